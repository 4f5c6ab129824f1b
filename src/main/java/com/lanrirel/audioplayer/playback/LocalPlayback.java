/*
 * Plays one queue item at a time through a single MediaPlayerWrapper. It picks a source in this
 * order: a downloaded file from the provider, then a cached path, then a URL that MusicUrlProvider
 * resolves asynchronously and that is streamed through the HttpProxyCacheServer. Calls to play,
 * pause, seekTo and stop change mState, and the MediaPlayer callbacks (prepared, seek complete,
 * info, completion, error) move it on and report each change through Callback. Audio focus is
 * requested on play and kept in mAudioFocus; configMediaPlayerState combines it with
 * mPlayOnFocusGain to start, seek, duck or pause. mCurrentMediaId, mCurrentQueueId and
 * mCurrentPosition remember the item and offset, so playing the same item again resumes it instead
 * of reloading.
 */
package com.lanrirel.audioplayer.playback;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lanrirel.audioplayer.BaseAudioPlayerProvider;
import com.lanrirel.audioplayer.BaseMusicApplication;
import com.lanrirel.audioplayer.R;
import com.lanrirel.audioplayer.RadioConstants;
import com.lanrirel.audioplayer.service.MusicService;
import com.lanrirel.audioplayer.service.PlayBackStateManger;
import com.lanrirel.audioplayer.utils.LogHelper;
import com.lanrirel.audioplayer.utils.NetworkHelper;

import java.io.IOException;

/**
 * 包含音频焦点的基本媒体播放控制类，实现对本地的下載文件和网络文件的播放支持
 */

public class LocalPlayback implements Playback, AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener{

    /**
     * Built in the constructor with MAX_CACHE_SIZE. setDataSource uses it to check whether a
     * remote URL is already cached and to replace that URL with the proxy URL that is actually
     * played.
     */
    private HttpProxyCacheServer mCacheServer;

    // 音频焦点状态
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    /**
     * Focus levels kept in mAudioFocus. configMediaPlayerState pauses at AUDIO_NO_FOCUS_NO_DUCK,
     * plays at VOLUME_DUCK under AUDIO_NO_FOCUS_CAN_DUCK, and plays at VOLUME_NORMAL under
     * AUDIO_FOCUSED.
     */
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    // 减高状态的音量
    public static final float VOLUME_DUCK = 0.2F;
    // 正常状态音量
    public static final float VOLUME_NORMAL = 1.0F;

    /**
     * The last percent passed to onBufferingUpdate. updateBufferPosition sends it to the callback
     * again. stop and a full release set it back to 0.
     */
    private int mCurrentBufferPercent;
    // 当前所处的状态
    private int mState;
    // 如果请求失去焦点, 并获得焦点之后就重新开始播放
    private boolean mPlayOnFocusGain;
    private Callback mCallback;
    private final Context mContext;
    private volatile boolean mAudioNoisyReceiverRegistered;
    /**
     * The last known playback offset. It is returned when the player reports none, and
     * configMediaPlayerState uses it as the seek target before resuming.
     */
    private volatile int mCurrentPosition;
    /**
     * Identify the item last passed to play. play compares both the queue id and the media id with
     * them to choose between resuming and reloading. The URL listener drops any result whose media
     * id no longer matches.
     */
    private volatile String mCurrentMediaId;
    private volatile long mCurrentQueueId;
    /**
     * Read from the player in onPrepared, and 0 until then. It is reset when the media changes or
     * the player is released. onCompletion uses it to tell a real end from an early stop.
     */
    private int mDuration;

    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
    private MediaPlayerWrapper mMediaPlayer;
    private Visualizer mMVisualizer;
    private String mSource;
    /**
     * play resets this to 0, and onCompletion retries only while it is still 0, so each play
     * allows one retry of an early-ended stream.
     */
    private int mRetryCount = 0;

    private BaseAudioPlayerProvider mAudioPlayerProvider;

    private final AudioManager mAudioManager;
    private MusicUrlProvider mMusicUrlProvider;

    // 保持Wi-Fi锁定, 这是为了防止当Wifi在断开运行的时候打开Wifi,
    // 在我们的APP中，流媒体的文件资源通常存在于网络上
    private final WifiManager.WifiLock mWifiLock;

    /**
     * The provider must be non-null here, because its base URL is read to build the
     * MusicUrlProvider. The Wi-Fi lock is not reference counted, so a single release in
     * relaxResources undoes all the acquire calls made while playing.
     */
    public LocalPlayback(Context context, BaseAudioPlayerProvider provider) {
        this.mContext = context;
        this.mAudioPlayerProvider = provider;
        mCacheServer = new HttpProxyCacheServer.Builder(mContext)
                .maxCacheSize(RadioConstants.MAX_CACHE_SIZE)
                .build();
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.mWifiLock = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL, "audio_player_lock");
        this.mWifiLock.setReferenceCounted(false);
        this.mState = PlaybackStateCompat.STATE_NONE;
        this.mMusicUrlProvider = new MusicUrlProvider(mAudioPlayerProvider.getBaseUrl(), mUrlProviderListener);
    }

    @Override
    public void start() {

    }

    /**
     * Clears the remembered item, so the next play of a real item counts as changed and loads from
     * scratch. relaxResources(true) drops the player, so setDataSource will create a new one.
     */
    @Override
    public void stop(boolean notifyListeners) {
        // 重置数据
        mCurrentPosition = 0;
        mCurrentMediaId = null;
        mCurrentQueueId = 0;
        mCurrentBufferPercent = 0;
        mSource = null;
        // 放弃音频焦点并解除接口注册
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        // 释放资源
        relaxResources(true);
        mState = PlaybackStateCompat.STATE_NONE;

        // 通知监听者状态变化
        if (notifyListeners && mCallback != null) {
            mCallback.onPlaybackStatusChanged(mState);
        }
    }

    @Override
    public void release() {
        stop(true);
    }


    /**
     * Every change made through here reaches the callback. handleError assigns mState directly and
     * reports only through onError.
     */
    @Override
    public void setState(int state) {
        mState = state;
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged(mState);
        }
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    // 当前是否正在播放音乐
    @Override
    public boolean isPlaying() {
        // Also counts as playing when a player exists and a start is pending on focus return, so
        // the noisy receiver can still pause such a session.
        return isPlayingState() || (mMediaPlayer != null && (mMediaPlayer.isPlaying() || mPlayOnFocusGain));
    }

    private boolean isPlayingState() {
        return PlayBackStateManger.isPlayingState(mState);
    }

    /**
     * Prefers the live player position. When there is no player, or it reports 0 or less, the
     * stored value is returned; for example, with no player a stored 42000 comes back as is.
     */
    @Override
    public int getCurrentStreamPosition() {
        if (mMediaPlayer != null) {
            int position = mMediaPlayer.getCurrentPosition();
            if (position > 0) {
                return position;
            }
        }
        return mCurrentPosition;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public void updateLastKnownStreamPosition() {
        mCurrentPosition = getCurrentStreamPosition();
    }

    /**
     * Sends the last percent again with a null player argument, which onBufferingUpdate never
     * reads.
     */
    @Override
    public void updateBufferPosition() {
        onBufferingUpdate(null, mCurrentBufferPercent);
    }

    @Override
    public void play(MediaSessionCompat.QueueItem item) {
        // 开始播放
        mRetryCount = 0;
        // 设置开始在后台开始播放的状态
        mPlayOnFocusGain = true;
        // 请求获得音频焦点
        tryToGetAudioFocus();
        // 注册耳机拔出的广播
        registerAudioNoisyReceiver();
        String mediaId = item.getDescription().getMediaId();
        long queueId = item.getQueueId();
        // 判断媒体与队列是否改变
        boolean mediaHasChanged = !(mCurrentQueueId == queueId && TextUtils.equals(mediaId, mCurrentMediaId));
        // 初始化数据
        if (mediaHasChanged) {
            // A new item starts from 0, and its duration stays unknown until onPrepared.
            mDuration = 0;
            mCurrentPosition = 0;
            mCurrentMediaId = mediaId;
            mCurrentQueueId = queueId;
        }

        // 如果当前的歌曲没有播放完成，暂停了就继续播放
        if (!mediaHasChanged) {
            // For the same item still waiting for its URL, CONNECTING is announced again and the
            // running lookup is left alone. For the same item with a source and a player that can
            // play, configMediaPlayerState starts or resumes it under the current focus. Anything
            // else falls through and reloads.
            if (mState == PlaybackStateCompat.STATE_CONNECTING) {
                setState(PlaybackStateCompat.STATE_CONNECTING);
                return;
            } else if (!TextUtils.isEmpty(mSource) && mMediaPlayer != null && mMediaPlayer.canPlay()) {
                // 这样的方式也就是直接播放，如果不能播放就继续执行下面的代码
                configMediaPlayerState();
                return;
            }
        }

        // 重新加载之前停止上一次的操作（同一首歌连接中时不停，它的查找继续）
        mMusicUrlProvider.stop();
        // 不能播放，、重置并释放资源
        mSource = null;
        // 释放资源，但保留 MediaPlayer
        relaxResources(false);
        // reset keeps the player object but drops its old source, so setDataSource can load a new
        // one. The relaxResources(false) call above has already released the Wi-Fi lock.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }

        // A downloaded file is looked up only when storage read permission is granted and the
        // context is a MusicService whose application is a BaseMusicApplication. Otherwise the
        // provider's cache path is tried next.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && mContext instanceof MusicService) {
            if (((MusicService) mContext).getApplication() instanceof BaseMusicApplication && mAudioPlayerProvider != null) {
                mSource = mAudioPlayerProvider.getDownloadedMusicPath(item);
            }
        }

        if (TextUtils.isEmpty(mSource)) {
            mSource = mAudioPlayerProvider.getCacheMusicPath(mContext, mediaId);
        }

        if (!TextUtils.isEmpty(mSource)) {
            // Provider paths are passed as local, so they skip the proxy and its online check.
            setDataSource(mSource, true);
        } else {
            if (NetworkHelper.isOnline(mContext)) {
                // Off Wi-Fi, the lookup starts only when MusicService.gIgnoreNonWifiNotifyDialog
                // is set; otherwise playback stops with the no-Wi-Fi error. With no network at
                // all, the no-network error is raised.
                if (!MusicService.gIgnoreNonWifiNotifyDialog && !NetworkHelper.isWifiConnected(mContext)) {
                    handleError(R.string.radio_error_no_wifi, "非Wifi网络下停止播放音乐");
                } else {
                    // The URL arrives later in mUrlProviderListener, which acts on it only while
                    // the state is still CONNECTING for this media id.
                    mMusicUrlProvider.start(mediaId);
                    setState(PlaybackStateCompat.STATE_CONNECTING);
                    mWifiLock.acquire();
                }
            } else {
                handleError(R.string.radio_error_no_network, null);
            }
        }
    }

    /**
     * Loads a source into a new or reset player and starts preparing it asynchronously. The state
     * stays BUFFERING until onPrepared takes over.
     */
    private void setDataSource(String source, boolean isLocal) {
        createMediaPlayerIfNeeded();
        mMediaPlayer.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSource = source;

        if (TextUtils.isEmpty(mSource)) {
            handleError(R.string.radio_error_no_res,"source empty");
            return;
        }

        if (!isLocal) {
            // A remote URL is refused while offline unless the proxy already holds it; after that
            // check the player receives the proxy URL instead.
            if (!mCacheServer.isCached(mSource) && !NetworkHelper.isOnline(mContext)) {
                handleError(R.string.radio_error_no_network, null);
                return;
            }
            mSource = mCacheServer.getProxyUrl(mSource);
        }

        // Spaces are escaped, so "a b.mp3" becomes "a%20b.mp3".
        if (mSource != null) mSource = mSource.replaceAll(" ", "%20");
        LogHelper.d("source: " + mSource);

        try {
            // If setting the source fails, handleError runs and nothing is prepared or locked.
            mMediaPlayer.setDataSource(mSource);

        } catch (IOException ex){
            ex.printStackTrace();
            handleError(R.string.radio_error, ex.getMessage());

            return;
        }
        mMediaPlayer.prepareAsync();
        mWifiLock.acquire();
        setState(PlaybackStateCompat.STATE_BUFFERING);

    }

    /**
     * Pausing while CONNECTING also cancels the URL lookup through relaxResources(false), so the
     * next play of the same item reloads it. The player itself is kept for resuming.
     */
    @Override
    public void pause() {
        LogHelper.d(this, "pause called");

        // 如果只是暂停了当前的播放，并没有释放支援
        if (mMediaPlayer != null && mMediaPlayer.isStarted()) {
            mMediaPlayer.pause();
            // 记录当前播放了多久
            updateLastKnownStreamPosition();
        }

        relaxResources(false);
        setState(PlaybackStateCompat.STATE_PAUSED);
        unregisterAudioNoisyReceiver();
    }

    /**
     * If the wrapper accepts the seek, the state becomes BUFFERING and onSeekComplete starts
     * playback. If it refuses, the target is only stored, and configMediaPlayerState seeks there
     * on the next start. With no player, nothing happens and the target is not stored.
     */
    @Override
    public void seekTo(int position) {
        LogHelper.d(this, "seekTo called with ", position);
        boolean result;
        if (mMediaPlayer != null) {
            result = mMediaPlayer.seekTo(position);
            if (result){
                setState(PlaybackStateCompat.STATE_BUFFERING);
                registerAudioNoisyReceiver();
                mWifiLock.acquire();
            } else {
                mCurrentPosition = position;
            }
        }
    }

    @Override
    public void notifyRecordAudioPermissionGranted() {

    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Sets the fallback offset, which is also the target configMediaPlayerState seeks to on the
     * next start.
     */
    @Override
    public void setCurrentStreamPosition(int pos) {
        this.mCurrentPosition = pos;
    }

    /**
     * 尝试获取音频焦点
     */
    private void tryToGetAudioFocus() {
        // Any answer other than granted leaves mAudioFocus at no-focus, so configMediaPlayerState
        // pauses instead of playing.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // 已经获取到音频焦点
            mAudioFocus = AUDIO_FOCUSED;
        } else {
            mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * 放弃音频焦点
     */
    private void giveUpAudioFocus() {
        // mAudioFocus is cleared only when the abandon request is granted.
        if (mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * 重新配置 MediaPlayer 的状态
     */
    private void configMediaPlayerState() {
        LogHelper.d("configMediaPlayerState","LocalPlayback state:", mState, "MediaPlayer state: ",  mMediaPlayer != null ? mMediaPlayer.getState() : "null");

        // Without focus the player is paused, and pause also unregisters the noisy receiver. With
        // ducking focus the volume drops to 0.2 and playback can still start.
        if (mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            // 没有获取到音频焦点，暂停
            pause();
        } else {
            registerAudioNoisyReceiver();
            if (mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                // 获取焦点降低音量即可
                if (mMediaPlayer != null) {
                    mMediaPlayer.mMediaPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
                }
            }else {
                if (mMediaPlayer != null) {
                    //一般情况下都是这里
                    mMediaPlayer.mMediaPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
                }
            }

            // Acts only when a start is pending. While the URL is resolving or the player is
            // preparing, it reports BUFFERING and keeps the flag so onPrepared can come back here.
            // If the stored offset equals the player's, it starts at once (PLAYING); otherwise it
            // seeks (BUFFERING) and onSeekComplete starts playback. For example, stored 30000 with
            // the player at 0 leads to a seek. If start or seek fails, mState is reported
            // unchanged, but the pending flag is still cleared.
            if (mPlayOnFocusGain && mMediaPlayer != null) {
                if (mState == PlaybackStateCompat.STATE_CONNECTING
                        || mMediaPlayer.getState() == MediaState.Preparing) {
                    setState(PlaybackStateCompat.STATE_BUFFERING);
                }else {
                    if (!mMediaPlayer.isPlaying()) {
                        LogHelper.d("configMediaPlayerState startMediaPlayer. seeking to ", mCurrentPosition);
                        mWifiLock.acquire();
                        boolean start;
                        if (mCurrentPosition== mMediaPlayer.getCurrentPosition()) {
                            start = mMediaPlayer.start();
                            if (start) {
                                mState = PlaybackStateCompat.STATE_PLAYING;
                            }
                        } else {
                            start = mMediaPlayer.seekTo(mCurrentPosition);
                            if (start) {
                                mState = PlaybackStateCompat.STATE_BUFFERING;
                            }
                        }
                        setState(mState);
                        mPlayOnFocusGain = false;
                    }
                }
            }
        }
    }

    /**
     * 当音频焦点变化的回调
     * @param focusChange audio focus change
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        LogHelper.d("onAudioFocusChange. focusChange=", focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // 获取焦点
            mAudioFocus = AUDIO_FOCUSED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // A transient loss that allows ducking keeps playing quietly. Any other loss pauses
            // through configMediaPlayerState. mPlayOnFocusGain is set when a non-duck loss hits
            // while playing, so a later AUDIOFOCUS_GAIN resumes.
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            mAudioFocus = canDuck ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

            // 如果我们正在播放，必须留在播放状态（左后会继续播放）
            if (isPlayingState() && !canDuck) {
                mPlayOnFocusGain = true;
            }
        } else {
            LogHelper.e( "onAudioFocusChange: Ignoring unsupported focusChange: ", focusChange);
        }
        // Runs for every focus event, including ignored ones, so volume and play or pause are
        // applied again from mAudioFocus.
        configMediaPlayerState();
    }


    /**
     * A seek started by seekTo or configMediaPlayerState leaves the state at BUFFERING, so
     * finishing it starts playback. A seek that finishes in another state, such as PAUSED, only
     * refreshes the position and reports the state again.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogHelper.d("onSeekComplete from MediaPlayer:", mp.getCurrentPosition());
        updateLastKnownStreamPosition();
        if (mState == PlaybackStateCompat.STATE_BUFFERING) {
            registerAudioNoisyReceiver();
            mMediaPlayer.start();
            mState = PlaybackStateCompat.STATE_PLAYING;
        }
        setState(mState);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        LogHelper.d("Media player onCompletion from MediaPlayer");

        // A track counts as finished when the source is empty, does not point at the local cache
        // proxy host, or stopped within 1000 of the duration. For example, with a duration of
        // 200000, stopping at 199500 counts as finished, while a proxied stop at 120000 is treated
        // as a dropped connection.
        if (mMediaPlayer != null) {
            mMediaPlayer.setState(MediaState.PlaybackCompleted);
        }

        // 通过本地缓存代理播放且提前结束时，视为中断并重试
        if (TextUtils.isEmpty(mSource) || !mSource.contains("127.0.0.1") || player.getCurrentPosition() >= getDuration() - 1000) {
            // 播放完毕记住将当前播放位置归零
            mCurrentPosition = 0;
            setState(PlaybackStateCompat.STATE_PAUSED);

            if (mCallback != null) {
                mCallback.onCompletion();
            }
        } else {
            // retry raises the count to 1, so a second early end, or an early end while offline,
            // becomes a no-network error.
            if (NetworkHelper.isOnline(mContext) && mRetryCount <= 0) {
                retry();
            } else {
                handleError(R.string.radio_error_no_network, null);
            }
        }
    }

    /**
     * Prepares the same proxy URL again from the position where playback stopped. The pending flag
     * makes configMediaPlayerState, called from onPrepared, seek back to that position and resume.
     */
    private void retry() {
        try {
            mRetryCount++;
            mCurrentPosition = getCurrentStreamPosition();
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mSource);
            mPlayOnFocusGain = true;
            mMediaPlayer.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        }  catch (Exception e) {
            handleError(R.string.radio_error, e.getMessage());
        }
    }

    /**
     * 准备完成之后的回调
     * @param player mp
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // If the user paused while the player was preparing, configMediaPlayerState is skipped and
        // the prepared player is left until the next play.
        LogHelper.d("onPrepared","LocalPlayback state:", mState, "MediaPlayer state: ",  mMediaPlayer != null ? mMediaPlayer.getState() : "null");
        mMediaPlayer.setState(MediaState.Prepared);
        mDuration = mMediaPlayer.getDuration();
        // Sources that start with "file" are reported as 100% buffered at once.
        if (mSource != null && mSource.startsWith("file")) {
                onBufferingUpdate(player, 100);
        }

        if (mState != PlaybackStateCompat.STATE_PAUSED) {
            configMediaPlayerState();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean willHandler = true;
        // The end of buffering switches to PLAYING only while the state is still BUFFERING, so a
        // pause during a stall is not undone. Returning false leaves other info codes unhandled.
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                setState(PlaybackStateCompat.STATE_BUFFERING);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (mState == PlaybackStateCompat.STATE_BUFFERING) {
                    setState(PlaybackStateCompat.STATE_PLAYING);
                }
                break;
            default:
                willHandler = false;
                break;
        }
        return willHandler;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogHelper.d("Media player onBufferingUpdate: " + percent);
        mCurrentBufferPercent = percent;
        if (mCallback != null) {
            mCallback.onBufferingUpdate(percent);
        }
    }

    /**
     * 播放错误,必须总是返回true ，这将以使不再调用onCompletion()方法
     * @param mp mp
     * @param what what
     * @param extra extra
     * @return true
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The message chosen depends only on connectivity; the what and extra values are only
        // logged.
        if (!NetworkHelper.isOnline(mContext)) {
            handleError(R.string.radio_error_no_network, null);
        } else {
            handleError(R.string.radio_error, "what=" + what + ", extra=" + extra);
        }
        return true;
    }

    /**
     * The player is released, which clears mSource and the duration, so the next play of the same
     * item reloads from position 0.
     */
    private void handleError(@StringRes int showError, String realErroMessage){
        if (!TextUtils.isEmpty(realErroMessage)) {
            LogHelper.e("Media player error: " + realErroMessage);
        }

        // 设置错误状态
        mState = PlaybackStateCompat.STATE_ERROR;
        mCurrentPosition = 0;
        relaxResources(true);
        if (mCallback != null) {
            mCallback.onError(mContext.getResources().getString(showError));
        }
    }

    /**
     * 确保 mMediaPlayer MediaPlayers 已经准备好了
     */
    private void createMediaPlayerIfNeeded() {
        LogHelper.d("createMediaPlayerIfNeeded. needed? ", (mMediaPlayer==null));
        // A new player gets a partial wake lock, and this object is set as all six of its
        // listeners. An existing player is only reset and keeps its listeners.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayerWrapper();
            mMediaPlayer.mMediaPlayer.setWakeMode(mContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnInfoListener(this);
        } else {
            // 重置mMediaPlayer 就能再次被使用
            mMediaPlayer.reset();
        }
    }

    /**
     * 释放 MediaPlayer、停止获取播放地址并释放 Wi-Fi 锁
     * @param releaseMediaPlayer as the name
     */
    private void relaxResources(boolean releaseMediaPlayer) {
        LogHelper.d("relaxResources. releaseMediaPlayer=", releaseMediaPlayer);
        // 停止后者暂停时，应该释放 MediaPlayer
        if (releaseMediaPlayer && mMediaPlayer != null) {
            mCurrentBufferPercent = 0;
            mDuration = 0;
            mSource = null;
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mMVisualizer != null) {
                mMVisualizer.setEnabled(false);
                mMVisualizer.setDataCaptureListener(null, 0, false, false);
                mMVisualizer = null;
            }
        }

        mMusicUrlProvider.stop();

        // 释放 Wi-Fi 锁
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * 注册一个广播:
     * -- 当耳机发出噪音自动暂停
     */
    private void registerAudioNoisyReceiver() {
        // The flag keeps the receiver registered at most once, since play, seekTo,
        // configMediaPlayerState and onSeekComplete all register it. Unregistering checks the flag
        // because unregistering a receiver that is not registered throws.
        if (!mAudioNoisyReceiverRegistered) {
            mContext.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    /**
     * 取消注册<本文件中任何先前注册的广播
     */
    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            mContext.unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * 广播，以接收结果在音频输出上事实上正在删除例如耳机断开时
     */
    private final BroadcastReceiver mAudioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // On headphone unplug, a playing session is paused by sending CMD_PAUSE to
                    // MusicService in an ACTION_CMD intent.
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        LogHelper.d("Headphones disconnected.");
                        if (isPlaying()) {
                            Intent i = new Intent(context, MusicService.class);
                            i.setAction("com.github.lanrirel.musicplayer.ACTION_CMD");
                            i.putExtra("CMD_NAME", "CMD_PAUSE");
                            mContext.startService(i);
                        }
                    }
                }
            };
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to MusicUrlProvider.
     */
    MusicUrlProvider.Listener mUrlProviderListener = new MusicUrlProvider.Listener() {
        @Override
        public void callBack(String mediaId, String musicUrl, boolean offShelf) {
            // Late results are dropped: the URL must belong to the current media id and arrive
            // while the state is still CONNECTING. A pause, stop or switch to another item in the
            // meantime discards it.
            if (mCurrentMediaId == null || !mCurrentMediaId.equals(mediaId)
                    || mState != PlaybackStateCompat.STATE_CONNECTING) {
                return;
            }

            // A URL that is found is streamed through the proxy and also passed to the provider to
            // download.
            if (!TextUtils.isEmpty(musicUrl)) {
                setDataSource(musicUrl, false);
                //下载本地
                mAudioPlayerProvider.startCacheDownload(mContext, mediaId, musicUrl);
            } else {
                // An off-shelf track reports its own error, on which PlaybackManager drops it.
                if (!offShelf) {
                    handleError(R.string.radio_error_no_res, "source empty");
                } else {
                    handleError(R.string.radio_error_off_shelf, null);
                }
            }
        }
    };

    private final IntentFilter mAudioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

}
