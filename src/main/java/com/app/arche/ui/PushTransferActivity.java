/*
 * Receives a PushBean and routes it to the right screen, then closes itself. start adds NEW_TASK
 * so it can be launched from a context that is not an activity. onCreate connects a MediaBrowser
 * to MusicService. Every connection outcome (connected, controller creation throwing
 * RemoteException, or failure) calls transfer and finishes. transfer opens the splash screen when
 * the app has no tracked activities, or hands the push to PushTransferHelper when a main activity
 * exists.
 */
package com.app.arche.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.app.AppCompatActivity;

import com.app.arche.control.AppManager;
import com.app.arche.control.PushTransferHelper;
import com.app.arche.model.PushBean;
import com.app.arche.widget.statusbar.StatusBarCompat;
import com.lanrirel.audioplayer.service.MusicService;

public class PushTransferActivity extends AppCompatActivity {

    protected MediaBrowserCompat mMediaBrowser;
    private PushBean mPushBean;

    public static void start(Context context, PushBean pushBean) {
        Intent starter = new Intent(context, PushTransferActivity.class);
        // Starting an activity from a non-Activity context, such as a receiver or service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("pushextra", pushBean);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPushBean = (PushBean) getIntent().getSerializableExtra("pushextra");
        StatusBarCompat.translucentStatusBar(this, true);
        // mConnectionCallback is declared further down, but field initialisers run before
        // onCreate, so it is already set here.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
        mMediaBrowser.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the activity pauses before the connection completes, isConnected is false and no
        // disconnect is made.
        if (mMediaBrowser != null && mMediaBrowser.isConnected()) {
            mMediaBrowser.disconnect();
        }
    }


    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        // The controller is attached to this activity before routing. If creating
                        // it throws, the push is still routed, so it is never dropped.
                        MediaControllerCompat mediaController = new MediaControllerCompat(
                                PushTransferActivity.this, mMediaBrowser.getSessionToken());
                        // 保存到媒体会话
                        MediaControllerCompat.setMediaController(PushTransferActivity.this, mediaController);
                        transfer(mPushBean);
                        finish();
                    } catch (RemoteException e) {
                        transfer(mPushBean);
                        finish();
                    }
                }

                @Override
                public void onConnectionFailed() {
                    super.onConnectionFailed();
                    transfer(mPushBean);
                    finish();
                }
            };


    private void transfer(PushBean pushBean) {
        // An empty activity stack is treated as the app not running, and the push goes through the
        // splash screen. When activities exist but none is the main activity, nothing is launched,
        // and the caller still finishes this activity.
        boolean isOffline = AppManager.getAppManager().activityStackSize() == 0;
        if (isOffline) {
            SplashActivity.launch(this, pushBean);
        } else if (AppManager.getAppManager().hasMainActivity()) {
            PushTransferHelper.jumpActivity(this, pushBean);
        }
    }
}
