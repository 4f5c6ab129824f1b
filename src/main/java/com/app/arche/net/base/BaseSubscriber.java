/*
 * Base RxJava subscriber that turns every failure into an ApiException before passing it to the
 * subclass's onError(ApiException). When the device is offline, the message is replaced with the
 * offline text. Code 34 logs the user out on the UI thread, unless the login screen is showing.
 * Any other throwable is wrapped with code 1000 and a generic HTTP failure message.
 */
package com.app.arche.net.base;

import android.content.Context;

import com.app.arche.MyApplication;
import com.app.arche.control.AppManager;
import com.app.arche.control.MessageUnreadDotManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.net.exception.ApiException;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.RxBus;
import com.brilator.BrilaTorApp.R;

import rx.Subscriber;

/**
 * RxJava 的观察者
 * @param <T>
 */
public abstract class BaseSubscriber<T> extends Subscriber<T>{
    /**
     * Used only to look up the offline message string; the other lookups go through
     * MyApplication.gContext.
     */
    protected Context context;

    public BaseSubscriber(Context context) {
        this.context = context;
    }


    @Override
    public void onError(Throwable e) {
        if(e instanceof ApiException){
            ApiException apiException = ((ApiException)e);
            if (!NetworkUtils.isAvailable(MyApplication.gContext)) { //没网络
                apiException.message = context.getResources().getString(R.string.error_network_unavailable);
                // The static type ApiException selects the abstract overload, so this call does
                // not re-enter onError(Throwable).
                onError(apiException);
            }else {
                // 34: token 失效
                if (apiException.code == 34) {
                    // For code 34 with no current activity, nothing is delivered to the subclass
                    // at all.
                    BaseActivity activity = (BaseActivity) AppManager.getAppManager().currentActivity();
                    if (activity != null) {
                        if (activity instanceof LoginActivity) {
                            onError(apiException);
                        } else {
                            // Clears the stored token and user, stops the unread-dot manager,
                            // posts "logout", reopens the main screen and shows the server
                            // message; the subclass's onError is not called on this path.
                            activity.runOnUiThread(() -> {
                                SharedPreferencesUtil.cleatToken();
                                UserInfo.clear();
                                MessageUnreadDotManager.instance().stop();
                                RxBus.get().post("logout", 0);
                                MainActivity.launchForLoginDisable(activity);
                                ToastManager.toast(apiException.message);
                            });
                        }
                    }
                } else {
                    onError(apiException);
                }
            }
        }else{
            ApiException apiException = new ApiException(e, 1000);
            apiException.message = MyApplication.gContext.getResources().getString(R.string.error_http_fail);
            e.printStackTrace();
            onError(apiException);
        }
    }

    protected abstract void onError(ApiException e);

}
