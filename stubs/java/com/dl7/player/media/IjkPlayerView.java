// Stand-in for the video player view (com.dl7.player.media.IjkPlayerView). It has no decoder and
// shows no video: it shows the cover (mPlayerThumb), the title and the like and share buttons,
// which call the ICollectAndShareListener, and keeps the source and whether it was started. The
// media length is unknown to it, so it never reports completion. Full screen follows the
// activity's orientation (configurationChanged); back leaves it. Volume keys set the music volume.
package com.dl7.player.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dl7.player.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkPlayerView extends FrameLayout {
    public interface ICollectAndShareListener {
        void onCollectClicked(ImageView img);

        void OnShareClicked(ImageView img);
    }

    public ImageView mPlayerThumb;
    public boolean mIsFullscreen;
    public boolean mIsAlwaysFullScreen;
    public boolean mIsForbidOrientation;
    /** Rotation turns nothing here; the activity's configuration decides full screen. */
    public OrientationEventListener mOrientationListener;

    private final TextView mTitle;
    private final ImageView mLike;
    private final ImageView mShare;
    private ICollectAndShareListener mCollectAndShare;
    private String mPath;
    private boolean mPlaying, mPausedPlaying;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPlayerThumb = new ImageView(context);
        addView(mPlayerThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mLike = new ImageView(context);
        mShare = new ImageView(context);
        buttons.addView(mLike);
        buttons.addView(mShare);
        setLikeView(false);
        setRepeatView(false);
        mLike.setOnClickListener(v -> {
            if (mCollectAndShare != null) mCollectAndShare.onCollectClicked(mLike);
        });
        mShare.setOnClickListener(v -> {
            if (mCollectAndShare != null) mCollectAndShare.OnShareClicked(mShare);
        });
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {}
        };
    }

    public IjkPlayerView init() { return this; }

    public IjkPlayerView enableOrientation() {
        mIsForbidOrientation = false;
        mOrientationListener.enable();
        return this;
    }

    public IjkPlayerView setOnlyPlayVideo(boolean onlyVideo) { return this; }

    public IjkPlayerView setDynamicDetailVideo(boolean dynamicDetail) { return this; }

    public IjkPlayerView setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public IjkPlayerView setVideoPath(String path) {
        mPath = path;
        return this;
    }

    /** The first non-empty source of the given qualities is the one kept. */
    public IjkPlayerView setVideoSource(String... sources) {
        for (String source : sources) {
            if (!TextUtils.isEmpty(source)) {
                mPath = source;
                break;
            }
        }
        return this;
    }

    public IjkPlayerView start() {
        // Playing is only a flag in this stub: it turns true when a source has been kept, and no
        // media is opened or decoded, unlike the library's view, which starts its player.
        mPlaying = !TextUtils.isEmpty(mPath);
        return this;
    }

    public boolean isPlaying() { return mPlaying; }

    public void reset() { mPlaying = mPausedPlaying = false; }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {}

    public void setICollectAndShareListener(ICollectAndShareListener listener) { mCollectAndShare = listener; }

    public void setLikeView(boolean liked) {
        mLike.setImageResource(liked ? R.mipmap.ic_player_liked : R.mipmap.ic_player_like);
    }

    public void setRepeatView(boolean repeated) {
        mShare.setImageResource(repeated ? R.mipmap.ic_player_shared : R.mipmap.ic_player_share);
    }

    public void setFocus() { requestFocus(); }

    public void onResume() {
        mPlaying = mPlaying || mPausedPlaying;
        mPausedPlaying = false;
    }

    public void onPause() {
        mPausedPlaying = mPlaying;
        mPlaying = false;
    }

    public void onDestroy() {
        reset();
        mOrientationListener.disable();
    }

    public void configurationChanged(Configuration config) {
        mIsFullscreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** In full screen, back returns to portrait and is consumed. */
    public boolean onBackPressed() {
        if (!mIsFullscreen || !(getContext() instanceof Activity)) return false;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIsFullscreen = false;
        return true;
    }

    public boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return false;
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return true;
    }
}
