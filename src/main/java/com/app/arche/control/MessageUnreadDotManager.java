package com.app.arche.control;

import android.text.TextUtils;

import com.app.arche.db.UserInfo;
import com.app.arche.net.bean.MessageBean;
import com.app.arche.net.http.Http;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.RxBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Polls the unread messages (c=msg&a=getUnread) while a user is logged in: keeps the newest
 * message and writes the count into the stored user's msgureadnum, which the mine tab's dot reads,
 * and posts the count as "dot_update" (MainActivity's tab dot and the mine tab's message row).
 * Login starts it, logout and an expired token stop it.
 */
public class MessageUnreadDotManager {
    private static final long PERIOD_SECONDS = 60;
    private static MessageUnreadDotManager sInstance;

    /** The newest message, null when there is none or polling is stopped. */
    public MessageBean messageBean;
    private Subscription mSubscription;

    public static MessageUnreadDotManager instance() {
        if (sInstance == null) {
            sInstance = new MessageUnreadDotManager();
        }
        return sInstance;
    }

    public void start() {
        stop();
        mSubscription = Observable.interval(0, PERIOD_SECONDS, TimeUnit.SECONDS)
                .map(i -> SharedPreferencesUtil.getToken())
                .filter(token -> !TextUtils.isEmpty(token))
                .concatMap(token -> Http.getService().requestMessageUnread(token)
                        .compose(new NetTransformer<>())
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(bean -> {
                    messageBean = bean.messageBean;
                    UserInfo userInfo = UserInfo.getUserInfo();
                    if (userInfo != null) {
                        userInfo.msgureadnum = String.valueOf(bean.unreadnum);
                        userInfo.update();
                    }
                    RxBus.get().post("dot_update", bean.unreadnum);
                }, Throwable::printStackTrace);
    }

    public void stop() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        messageBean = null;
    }
}
