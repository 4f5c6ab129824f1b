/*
 * Runs a third-party login through ShareSDK and reports the outcome to an OnLoginListener. Callers
 * set a platform name and a listener, then call login. login checks the platform, clears any
 * stored authorization and asks the SDK for the user's profile. The SDK callbacks for the
 * user-info action are packed into Messages and posted to a main-looper Handler, where
 * handleMessage turns them into listener calls and toasts. The platform and listener must be set
 * before login runs; a null platform reports an error at once.
 */
package com.app.arche.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.app.arche.control.ToastManager;

import java.util.HashMap;

public class LoginApi implements Handler.Callback {

    /**
     * Message codes that carry each SDK outcome from the callbacks to the switch in handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    private String platform;
    private Handler handler;
    private OnLoginListener loginListener;
    /**
     * Set only by login and read by handleMessage for toasts, so no message can arrive before
     * login has stored it.
     */
    private Context context;

    public LoginApi() {
        // Bound to the main looper so handleMessage runs on the UI thread, whatever thread the SDK
        // calls back on.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void login(Context context) {
        // Keeps the application context rather than the caller's, because it is held for toasts
        // shown after the SDK returns.
        this.context = context.getApplicationContext();

        if (platform == null) {
            if (null != loginListener) {
                loginListener.onError();
            }
        } else {
            ShareSDK.initSDK(context);
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat == null) {
                if (null != loginListener) {
                    loginListener.onError();
                }
                return;
            }
            // Every platform except SinaWeibo needs its client app to be valid; otherwise the
            // listener gets onError and the toast names the missing platform.
            if (!plat.isClientValid() && !platform.equals(SinaWeibo.NAME)) {
                if (null != loginListener) {
                    loginListener.onError();
                }
                ToastManager.toast("请安装"+platform);
                return;
            }
            // An account that is already authorized is removed before the user is fetched again.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
            plat.SSOSetting(false);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
                    // Only results of the user-info action are forwarded. The array packs the
                    // platform name and result map in the order that MSG_AUTH_COMPLETE unpacks
                    // them.
                    if(action==Platform.ACTION_USER_INFOR){
                        Message msg = new Message();
                        msg.what = MSG_AUTH_COMPLETE;
                        msg.arg2 = action;
                        msg.obj = new Object[]{plat.getName(),res};
                        handler.sendMessage(msg);
                    }

                }

                @Override
                public void onError(Platform plat, int action, Throwable t) {
                    if(action==Platform.ACTION_USER_INFOR){
                        Message msg = new Message();
                        msg.what = MSG_AUTH_ERROR;
                        msg.arg2 = action;
                        msg.obj = t;
                        handler.sendMessage(msg);
                    }
                    // The stack trace is printed for errors from every action, not only the
                    // forwarded user-info ones.
                    t.printStackTrace();
                }

                @Override
                public void onCancel(Platform plat, int action) {
                    if(action==Platform.ACTION_USER_INFOR){
                        Message msg = new Message();
                        msg.what = MSG_AUTH_CANCEL;
                        msg.arg2 = action;
                        msg.obj = plat;
                        handler.sendMessage(msg);
                    }
                }
            });
            // Starts the request with a null account; its result arrives only through the listener
            // set above.
            plat.showUser(null);
        }

    }

    /**
     * Runs on the main thread. Cancel and error both end in the listener's onError plus a toast;
     * completion hands the platform name and profile map to onLogin. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_AUTH_CANCEL:
                if (null != loginListener) {
                    loginListener.onError();
                }
                Toast.makeText(context, "取消授权", Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_ERROR:
                if (null != loginListener) {
                    loginListener.onError();
                }
                Throwable t = (Throwable) msg.obj;
                final String message = "caught error: " + t.getMessage();
                Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
                break;
            case MSG_AUTH_COMPLETE:
                Object[] objs = (Object[])msg.obj;
                String plat = (String)objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                boolean flag = false;
                if (null != loginListener) {
                    flag = loginListener.onLogin(plat, res);
                }
                break;
        }
        return false;
    }




}
