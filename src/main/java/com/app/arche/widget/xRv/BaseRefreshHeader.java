/*
 * Contract for a pull-to-refresh header: four state codes, move updates, release and completion
 * callbacks.
 */
package com.app.arche.widget.xRv;

interface BaseRefreshHeader {
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void onMove(float offSet);

    boolean releaseAction();

    void refreshComplete();
}
