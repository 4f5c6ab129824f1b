// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player): only the completion
// listener type that IjkPlayerView takes (one method, so lambdas fit it).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
