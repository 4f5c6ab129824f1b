/*
 * Plays one video described by a DynamicBean in a full-window IjkPlayerView, with a close button
 * that ends the screen. The static launch entry checks the network first and, on a mobile
 * connection, asks for consent before starting the activity with the bean as the "dynamic" extra.
 * When the views are set up, configViews reads that extra, loads the cover image into the player's
 * thumbnail and starts playback. The lifecycle, key, back and configuration callbacks are then
 * passed on to the player.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.dl7.player.media.IjkPlayerView;
import com.brilator.BrilaTorApp.R;

/**
 * @desc  视频播放窗口类
 */

public class ShowVideoActivity extends BaseActivity {
    @BindView(R.id.player_view)
    IjkPlayerView mPlayerView;
    @BindView(R.id.given_cancel_btn)
    ImageView mCloseImageView;
    private String coverUrl, mediaUrl;
    private DynamicBean mDynamicBean;

    /**
     * Starts at once when the user already accepted mobile data or no mobile connection is
     * reported; otherwise the start waits for the no-Wi-Fi dialog, and confirming it sets the
     * global flag so later calls skip the dialog while it stays true.
     */
    public static void launch(final Context context, final DynamicBean dynamicBean) {
        if (MyApplication.gIgnoreNonWifi || !NetworkUtils.isMobileNetConnected(context)) {
            Intent intent = new Intent();
            intent.putExtra("dynamic", dynamicBean);
            intent.setClass(context, ShowVideoActivity.class);
            context.startActivity(intent);
        } else {
            DialogHelper.showCommonNoWifiDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.gIgnoreNonWifi = true;
                    Intent intent = new Intent();
                    intent.putExtra("dynamic", dynamicBean);
                    intent.setClass(context, ShowVideoActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_showvideo;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The key "dynamic" must match the one launch writes; if the extra is absent, mediaUrl
            // and coverUrl stay null.
            mDynamicBean = (DynamicBean) intent.getSerializableExtra("dynamic");
            if (mDynamicBean != null) {
                mediaUrl = mDynamicBean.media_url;
                coverUrl = mDynamicBean.cover_pic;
            }
        }
        Glide.with(this).load(coverUrl)//加载预览图
                .fitCenter()
                .into(mPlayerView.mPlayerThumb);
        // The media URL is passed both as the video path and as the source, and start() begins
        // playback right after setup.
        mPlayerView.init()
                .enableOrientation()
                .setOnlyPlayVideo(true)
                .setTitle(mDynamicBean.title)
                .setVideoPath(mDynamicBean.media_url)
                .setVideoSource(null, mDynamicBean.media_url, null, null, null)
                .start();
        // Collect and share taps only write a log line.
        mPlayerView.setICollectAndShareListener(new IjkPlayerView.ICollectAndShareListener() {
            @Override
            public void onCollectClicked(ImageView img) {
                Log.i(TAG, "收藏了");
            }

            @Override
            public void OnShareClicked(ImageView img) {
                Log.i(TAG, "分享了");
            }
        });
        mCloseImageView.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayerView != null)
            mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null)
            mPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerView != null)
            mPlayerView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the first chance at volume keys; only when it returns false does the
        // default key handling run.
        return mPlayerView.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerView != null)
            mPlayerView.configurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the player does not consume the back press.
        if (!mPlayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
