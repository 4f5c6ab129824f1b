package com.app.arche.control;

/**
 * Receives the comment count the comments screen hands back.
 */
public interface OnCommentCallbackListener {
    void onCommentCallback(int count);
}
