/*
 * Plays one remote audio track at a time through a single shared instance, tagged by a URL and an
 * id (did), and reports progress, completion, errors and stops to registered listeners. playUrl
 * either resumes the paused current track or releases the old player and prepares a new one on a
 * background thread. onPrepared then calls play, which starts playback and schedules updateThread
 * on the handler to push position, URL and id to listeners every 100 ms. Pause, stop, completion
 * and error cancel that polling. stop(true) also calls stop on every listener and clears the list,
 * while stop(false) keeps listeners for the next track.
 */
package com.app.arche.control;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * des 音频播放管理类
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Created lazily by getInstance on first use and then reused for every caller.
     */
    private static AudioPlayer mInstance;


    public MediaPlayer mediaPlayer;


    public boolean isPause = false;

    private String mMediaUrl;
    private String mBackupDid;

    /**
     * Listeners are compared by reference; stop(true) empties this list, so a caller must register
     * again after a full stop.
     */
    private List<OnAudioPlayNotifyListener> mLisnerList = new ArrayList<>();

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new AudioPlayer();
        }
        return mInstance;
    }

    /**
     * A null listener or one already in the list (same reference, not equals) is ignored; returns
     * this so calls can be chained.
     */
    public AudioPlayer addListener(OnAudioPlayNotifyListener listener) {
        if (listener != null) {
            boolean result = false;
            for (int i = 0; i < mLisnerList.size(); i++) {
                if (listener == mLisnerList.get(i)) {
                    result = true;
                    break;
                }
            }
            if (!result) {
                mLisnerList.add(listener);
            }
        }
        return this;
    }

    public void removeListener(OnAudioPlayNotifyListener listener) {
        mLisnerList.remove(listener);
    }

    public void removeAllListener() {
        mLisnerList.clear();
    }

    /**
     * Returns 1 when both arguments match the current track and it is playing, 2 when they match
     * but it is not playing (paused or still preparing), and 0 for empty arguments, no player or
     * another track.
     */
    public int checkSmapleAudio(String audioUrl, String did) {
        if (!TextUtils.isEmpty(audioUrl) && !TextUtils.isEmpty(did)
                && mediaPlayer != null
                && audioUrl.equals(mMediaUrl)
                && did.equals(mBackupDid)) {
            if (mediaPlayer.isPlaying()) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;

    }

    /**
     * 播放指定链接
     *
     * @param mediaUrl 链接
     */
    public void playUrl(final String mediaUrl, String did) {
        if (!TextUtils.isEmpty(mediaUrl)) {

            // For the current track: nothing happens while it plays, and it resumes if paused; if
            // it is still preparing, control falls through and the track is loaded again from
            // scratch.
            if (did != null && did.equals(mBackupDid) && mediaUrl.equals(mMediaUrl)) {
                if (mediaPlayer == null || mediaPlayer.isPlaying()) {
                    return;
                } else if (isPause) {
                    play();
                    return;
                }
            }


            // Releases the previous player but keeps listeners, so the caller that registered
            // before playUrl still gets progress for the new track.
            stop(false);

            // These are set before the thread starts because progress callbacks report both
            // values.
            mMediaUrl = mediaUrl;
            mBackupDid = did;
            // The local reference lets the thread and postLoadError act on this exact player even
            // if a later playUrl has already replaced mediaPlayer.
            final MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            // prepareAsync returns at once and playback begins in onPrepared. Exceptions here are
            // logged and reported to listeners through onError if the player is still current.
            new Thread() {
                @Override
                public void run() {
                    try {
                        player.setDataSource(mediaUrl);
                        player.setOnBufferingUpdateListener(AudioPlayer.this);
                        player.setOnPreparedListener(AudioPlayer.this);
                        player.setOnCompletionListener(AudioPlayer.this);
                        player.setOnErrorListener(AudioPlayer.this);
                        player.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        postLoadError(player);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        postLoadError(player);
                    } catch (IOException e) {
                        e.printStackTrace();
                        postLoadError(player);
                    }
                }
            }.start();

        }
    }


    /**
     * Runs on the handler's thread, and the identity check drops a load failure from a player that
     * was already replaced or released, so it cannot stop a newer track.
     */
    private void postLoadError(final MediaPlayer player) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == player) {
                    onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    /**
     * 播放
     */
    public void play() {
        isPause = false;
        MusicClickManager.pausePlay();
        // Requires a prepared, non-null mediaPlayer; it is reached only from onPrepared and from
        // the paused-resume path in playUrl.
        mediaPlayer.start();
        handler.post(updateThread);
    }


    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            isPause = true;
            handler.removeCallbacks(updateThread);
            // A player that is not playing yet, for example one still preparing, cannot be paused,
            // so it is stopped fully instead; that call notifies and clears listeners and resets
            // isPause to false.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                stop(true);
            }
            MusicClickManager.resumePlay();
        }
    }

    /**
     * 停止其他界面音乐
     */
    public void stopOther(OnAudioPlayNotifyListener listener) {
        // Calls stop on each registered listener except the given one, compared by reference; the
        // list itself is left unchanged.
        OnAudioPlayNotifyListener tmp;
        for (int i = 0; i < mLisnerList.size(); i++) {
            tmp = mLisnerList.get(i);
            if (tmp != listener) {
                tmp.stop();
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        stop(true);
    }

    /**
     * The player is released and the track fields are reset before any listener is notified, so
     * listeners that query this class see no current track.
     */
    public void stop(boolean clearListener) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
        isPause = false;
        handler.removeCallbacks(updateThread);

        mMediaUrl = null;
        mBackupDid = null;
        if (clearListener) {

            MusicClickManager.resumePlay();

            for (int i = 0; i < mLisnerList.size(); i++) {
                OnAudioPlayNotifyListener tmp = mLisnerList.get(i);
                tmp.stop();
            }
            mLisnerList.clear();
        }
    }


    @Override
    public void onPrepared(MediaPlayer player) {
        play();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Listeners receive onCompletion first and then, through stop(), their stop callback,
        // after which the list is cleared.
        for (int i = 0; i < mLisnerList.size(); i++) {
            mLisnerList.get(i).onCompletion();
        }
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        for (int i = 0; i < mLisnerList.size(); i++) {
            mLisnerList.get(i).onError();
        }
        stop();
        return false;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {
    }

    /**
     * A Handler built without a Looper binds to the thread that creates this instance, so
     * getInstance must first run on a looper thread such as the main thread.
     */
    Handler handler = new Handler();
    // 定时通知播放进度
    Runnable updateThread = new Runnable() {
        public void run() {
            // Reschedules itself only while a player exists and is not paused; once either fails,
            // polling ends. Three seconds of playback give about 30 onProgress calls per listener.
            if (mediaPlayer != null && !isPause) {
                int currentTime = mediaPlayer.getCurrentPosition();
                for (int i = 0; i < mLisnerList.size(); i++) {
                    mLisnerList.get(i).onProgress(currentTime, mMediaUrl, mBackupDid);
                }
                handler.postDelayed(updateThread, 100);
            }
        }
    };


    public interface OnAudioPlayNotifyListener {
        void onCompletion();

        void onError();

        void onProgress(int position, String url, String did);

        void stop();

    }


}
