/*
 * Attaches this fragment's listener to the hosting BaseMusicActivity's PlayBackStateManger while
 * started, and replays the current session state to it on each start.
 */
package com.lanrirel.audioplayer.ui;

import android.support.v4.app.Fragment;

import com.lanrirel.audioplayer.playback.PlaybackStateListener;
import com.lanrirel.audioplayer.service.PlayBackStateManger;

public abstract class BaseMusicFragment extends Fragment {
    PlaybackStateListener mListener;

    protected PlaybackStateListener getPlayBackStateListener() {
        return null;
    }

    /**
     * Assumes the host is a BaseMusicActivity; any other host fails with a ClassCastException.
     */
    public PlayBackStateManger getPlayBackStateManger() {
        return ((BaseMusicActivity) getActivity()).getPlayBackStateManger();
    }

    public void stopSeekbarUpdate() {
        getPlayBackStateManger().stopSeekbarUpdate();
    }

    public void scheduleSeekbarUpdate() {
        getPlayBackStateManger().scheduleSeekbarUpdate();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is fetched once and reused on later starts, so the same object is added and
        // removed each time.
        if (mListener == null) {
            mListener = getPlayBackStateListener();
        }
        if (mListener != null && getActivity() != null && getActivity() instanceof BaseMusicActivity) {
            ((BaseMusicActivity) getActivity()).addPlayBackStateListener(mListener);
            ((BaseMusicActivity) getActivity()).syncPlayerBackState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListener != null && getActivity() != null && getActivity() instanceof BaseMusicActivity) {
            ((BaseMusicActivity) getActivity()).removePlayBackStateListener(mListener);
        }
    }
}
