/*
 * Callbacks through which a live video player reports stopping, playing, buffering, progress and
 * live completion.
 */
package com.app.arche.live;

public interface LivePlayListener {
    boolean onVideoStoped();
    //视频播放中
    void onVideoPlayed();
    //视频加载中
    void onVideoBuffering();
    //视频缓存比例
    void onProgressAndBufferChanged(long progress, int percent, long duration);
    //直播完成
    void onLiveComplete();
}
