package com.app.arche.control;

/**
 * Receives the counts an album or video detail screen hands back to the list row that opened it.
 */
public interface OnAlbumDetailCallbackListener {
    void OnAlbumDetailCallback(String commentNum, int likeNum);
}
