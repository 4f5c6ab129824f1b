/*
 * Connects to MusicService through a MediaBrowserCompat and relays the session's callbacks into
 * one PlayBackStateManger that subclasses and fragments listen on. onCreate builds the manager and
 * the browser, and onStart registers the subclass listener and connects. The connection callback
 * then installs a MediaControllerCompat, replays the current session state to the listeners and
 * marks the session connected. onStop undoes the listener, the connection and the controller
 * callback, and onDestroy stops the manager's scheduler. Subclasses tune behaviour through the
 * overridable hooks for progress monitoring, the listener and showing or hiding controls.
 */
package com.lanrirel.audioplayer.ui;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanrirel.audioplayer.R;
import com.lanrirel.audioplayer.playback.PlaybackStateListener;
import com.lanrirel.audioplayer.service.MusicService;
import com.lanrirel.audioplayer.service.PlayBackStateManger;

import java.util.List;

public abstract class BaseMusicActivity extends AppCompatActivity {

    protected MediaBrowserCompat mMediaBrowser;
    private PlayBackStateManger mPlayBackStateManger;
    private boolean mSessionConnected;
    private PlaybackStateListener mListener;
    /**
     * Receives live changes once connectToSession has registered it; each change refreshes control
     * visibility and is forwarded to the manager.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                    if (shouldShowControls()) {
                        showPlaybackControls();
                    } else {
                        hidePlaybackControls();
                    }
                    // An error whose message matches the no-wifi string resource opens the dialog
                    // hook; any other error message is shown as a short toast.
                    if (state != null && state.getState() == PlaybackStateCompat.STATE_ERROR) {
                        if (getResources().getString(R.string.radio_error_no_wifi).equals(state.getErrorMessage())) {
                            showNoWifiDialog();
                        } else {
                            Toast.makeText(BaseMusicActivity.this, state.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // notify is true here and false during the replay on connect, so listeners can
                    // tell a live change from a replayed one.
                    mPlayBackStateManger.updatePlaybackState(state, true);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    if (shouldShowControls()) {
                        showPlaybackControls();
                    } else {
                        hidePlaybackControls();
                    }
                    mPlayBackStateManger.updateMetadata(metadata);
                }

                @Override
                public void onExtrasChanged(Bundle extras) {
                    mPlayBackStateManger.updateRepeatMode(extras);
                }

                @Override
                public void onSessionEvent(String event, Bundle extras) {
                    // Session events carry their payload in extras under event-specific keys;
                    // events with other names are ignored.
                    switch (event) {
                        case "SESSION_EVENT_VISUALIZER_UPDATE":
                            if (extras.containsKey("KEY_VISUALIZER_EXTRA")) {
                                byte[] visualizerData = extras.getByteArray("KEY_VISUALIZER_EXTRA");
                                mPlayBackStateManger.updateVisualizer(visualizerData);
                            }
                            break;
                        case "SESSION_EVENT_BUFFER_UPDATE":
                            // A buffer event without the percent key is not forwarded.
                            if (extras.containsKey("KEY_BUFFER_PERCENT_EXTRA")) {
                                mPlayBackStateManger.updateBuffer(extras.getInt("KEY_BUFFER_PERCENT_EXTRA"));
                            }
                        default:
                            break;
                    }
                }

                @Override
                public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
                    super.onQueueChanged(queue);
                    mPlayBackStateManger.updateQueueList(queue);
                }
            };

    protected boolean getMusicControlEnable() {
        return true;
    }

    /**
     * Read only in onCreate to build the manager, so the choice holds for the whole activity; the
     * default false means no progress ticks.
     */
    protected boolean getProgressMonitorEnable() {
        return false;
    }

    /**
     * Called on every onStart; returning null registers nothing, since the manager ignores null
     * listeners.
     */
    protected PlaybackStateListener getPlayBackStateListener() {
        return null;
    }

    protected void showPlaybackControls() {
    }

    protected void hidePlaybackControls() {
    }

    public void showNoWifiDialog() {
    };

    /**
     * connect returns before the connection completes, so onConnected arrives later; a
     * RemoteException while building the controller leaves the controls hidden.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        connectToSession(mMediaBrowser.getSessionToken());
                    } catch (RemoteException e) {
                        hidePlaybackControls();
                    }
                }
            };

    public void addPlayBackStateListener(PlaybackStateListener playBackStateListener) {
        mPlayBackStateManger.addListener(playBackStateListener);
    }

    public void removePlayBackStateListener(PlaybackStateListener playBackStateListener) {
        mPlayBackStateManger.removeListener(playBackStateListener);
    }

    public PlayBackStateManger getPlayBackStateManger() {
        return mPlayBackStateManger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any fragment's onStart, which reaches this manager through
        // getPlayBackStateManger.
        mPlayBackStateManger = new PlayBackStateManger(getProgressMonitorEnable());
        mMediaBrowser = new MediaBrowserCompat(
                this,
                new ComponentName(this, MusicService.class),
                mConnectionCallback,
                null); // optional Bundle
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Controls start hidden until connectToSession learns the session's state.
        hidePlaybackControls();
        mListener = getPlayBackStateListener();
        mPlayBackStateManger.addListener(mListener);
        mMediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is fetched and added again in each onStart, so it is removed here to keep
        // one registration per start.
        mPlayBackStateManger.removeListener(mListener);
        mMediaBrowser.disconnect();
        // Cleared so syncPlayerBackState does nothing until the next connection completes.
        mSessionConnected = false;
        // The controller set on connect stays attached to the activity, so the callback is
        // unregistered to stop session events reaching the manager while stopped; any exception
        // from this is swallowed.
        if (MediaControllerCompat.getMediaController(this) != null) {
            try {
                MediaControllerCompat.getMediaController(
                        this).unregisterCallback(mMediaControllerCallback);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Controls show only when a controller exists, has both metadata and a playback state, and
     * that state counts as playing under PlayBackStateManger.isPlayingState.
     */
    protected boolean shouldShowControls() {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        return mediaController != null
                && mediaController.getMetadata() != null
                && mediaController.getPlaybackState() != null
                && PlayBackStateManger.isPlayingState(mediaController.getPlaybackState().getState());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayBackStateManger.onDestroy();
    }

    /**
     * Sets the controller on the activity before registering the callback, so shouldShowControls
     * and later getMediaController calls find it. The queue, metadata, repeat mode and state are
     * then replayed with notify false, and one progress update follows before the connected flag
     * and onSessionConnected.
     */
    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        MediaControllerCompat mediaController = new MediaControllerCompat(this, token);
        MediaControllerCompat.setMediaController(this, mediaController);
        mediaController.registerCallback(mMediaControllerCallback);
        if (shouldShowControls()) {
            showPlaybackControls();
        } else {
            hidePlaybackControls();
        }
        mPlayBackStateManger.updateQueueList(mediaController.getQueue());
        mPlayBackStateManger.updateMetadata(mediaController.getMetadata());
        mPlayBackStateManger.updateRepeatMode(mediaController.getExtras());
        // Also starts or stops the progress tick from the current state when monitoring is
        // enabled.
        mPlayBackStateManger.updatePlaybackState(mediaController.getPlaybackState(), false);
        mPlayBackStateManger.updateProgress();
        mSessionConnected = true;
        onSessionConnected();
    }

    /**
     * Called each time the session connects, after its state has gone to the listeners.
     */
    protected void onSessionConnected() {
    }

    /**
     * Gives listeners added later, such as a fragment started after the connection, the current
     * session state at once. Before a connection completes it does nothing, since connectToSession
     * replays the state itself.
     */
    public void syncPlayerBackState() {
        if (mSessionConnected) {
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
            if (mediaController != null) {
                mPlayBackStateManger.updateQueueList(mediaController.getQueue());
                mPlayBackStateManger.updateMetadata(mediaController.getMetadata());
                mPlayBackStateManger.updateRepeatMode(mediaController.getExtras());
                mPlayBackStateManger.updatePlaybackState(mediaController.getPlaybackState(), false);
                mPlayBackStateManger.updateProgress();
            }
        }
    }
}
