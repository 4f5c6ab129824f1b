// Stand-in for the KSY player's IMediaPlayer (com.ksyun.media.player): the state the app reads in
// its callbacks and the listener interfaces it implements. See KSYTextureView for what is reported.
package com.ksyun.media.player;

public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();

    long getCurrentPosition();

    long getDuration();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnMessageListener {
        void onMessage(IMediaPlayer mp, String name, String info, double number);
    }
}
