package com.app.arche.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.app.arche.model.PushBean;
import com.app.arche.ui.PushTransferActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tapped push notification: builds its PushBean from the notification and its extra fields and
 * hands it to PushTransferActivity, which opens the screen it names.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || bundle == null) {
            return;
        }
        PushBean pushBean = new PushBean();
        pushBean.notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        pushBean.notifyTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        pushBean.notifyMessage = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extra)) {
            try {
                pushBean.parse(new JSONObject(extra));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PushTransferActivity.start(context, pushBean);
    }
}
