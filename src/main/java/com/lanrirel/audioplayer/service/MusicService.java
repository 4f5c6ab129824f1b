/*
 * Runs the music player as a media browser service. onCreate builds the media session, the
 * QueueManager and the PlaybackManager, restores the saved queue and registers one receiver for
 * notification commands, lock-screen reports and screen-off. PlaybackManager reports start, stop
 * and state changes here, and QueueManager reports metadata, queue and repeat-mode changes; the
 * service passes these to the session and saves the queue, repeat mode and history through the
 * provider. The notification is built from the latest metadata and playback state, held in the
 * foreground while playing or buffering, and removed on stop or none.
 */
package com.lanrirel.audioplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.lanrirel.audioplayer.BaseAudioPlayerProvider;
import com.lanrirel.audioplayer.BaseMusicApplication;
import com.lanrirel.audioplayer.R;
import com.lanrirel.audioplayer.playback.LocalPlayback;
import com.lanrirel.audioplayer.playback.PlaybackManager;
import com.lanrirel.audioplayer.playback.QueueManager;
import com.lanrirel.audioplayer.ui.LockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's service: owns the media session, the queue and the local playback, restores the
 * last queue on start, keeps the media notification, saves the play history and shows the lock
 * screen when the screen goes off during playback.
 */
public class MusicService extends MediaBrowserServiceCompat implements
        PlaybackManager.PlaybackServiceCallback, QueueManager.MetadataUpdateListener {

    /**
     * Set once the user agreed to stream over mobile data, for the life of the process.
     */
    public static boolean gIgnoreNonWifiNotifyDialog = false;

    /**
     * Broadcast action carried by the notification buttons; CMD_NAME holds which command.
     */
    private static final String ACTION_CMD = "com.github.lanrirel.musicplayer.ACTION_CMD";
    /**
     * Sent by the lock screen, with the boolean extra lock_screen, to report whether it is
     * showing.
     */
    private static final String ACTION_LOCK_SCREEN = "com.github.lanrirel.musicplayer.ACTION_LOCK_SCREEN";
    private static final String ACTION_SERVICE_DESTROY = "com.github.lanrirel.musicplayer.ACTION_SERVICE_DESTROY";
    private static final String CMD_NAME = "CMD_NAME";
    private static final String CMD_PAUSE = "CMD_PAUSE";
    // the notification's buttons
    private static final String CMD_PLAY = "CMD_PLAY";
    private static final String CMD_NEXT = "CMD_NEXT";
    private static final String CMD_PREV = "CMD_PREV";
    private static final String CMD_STOP = "CMD_STOP";
    private static final String CHANNEL_ID = "music_player";
    private static final int NOTIFICATION_ID = 0x6d75;
    // the service stops itself this long after playback stopped, unless playback starts again
    private static final int STOP_DELAY = 30000;

    private MediaSessionCompat mSession;
    private PlaybackManager mPlaybackManager;
    private QueueManager mQueueManager;
    private BaseAudioPlayerProvider mProvider;
    private MediaMetadataCompat mMetadata;
    private PlaybackStateCompat mPlaybackState;
    private PendingIntent mSessionActivity;
    private String mHistoryMediaId;
    private boolean mLockScreenShowing;
    private boolean mNotificationShown;
    private final Handler mHandler = new Handler();

    /**
     * Checks isPlaying when it runs, not when it was posted, so playback that started within the
     * delay keeps the service alive.
     */
    private final Runnable mDelayedStop = new Runnable() {
        @Override
        public void run() {
            if (!mPlaybackManager.getPlayback().isPlaying()) {
                stopSelf();
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CMD.equals(intent.getAction())) {
                handleCommand(intent.getStringExtra(CMD_NAME));
            } else if (ACTION_LOCK_SCREEN.equals(intent.getAction())) {
                // A missing extra counts as not showing.
                mLockScreenShowing = intent.getBooleanExtra("lock_screen", false);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Skipped when the lock screen is already up, so turning the screen off again does
                // not start it twice.
                if (!mLockScreenShowing && mPlaybackManager.getPlayback().isPlaying()) {
                    LockActivity.start(context);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The provider supplies the activity class, the saved queue, the repeat mode and the
        // history, so it must exist before anything below.
        mProvider = ((BaseMusicApplication) getApplication()).getAudioPlayerDBProvider(getApplicationContext());

        mSession = new MediaSessionCompat(this, "MusicService");
        setSessionToken(mSession.getSessionToken());
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Intent intent = new Intent(this, mProvider.getMusicPlayerActivity());
        // FLAG_IMMUTABLE is required for pending intents on Android 12 and later.
        mSessionActivity = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mSession.setSessionActivity(mSessionActivity);

        mQueueManager = new QueueManager(this, getResources(), this);
        // the playback must be given the service itself: it only plays downloaded files then
        LocalPlayback playback = new LocalPlayback(this, mProvider);
        mPlaybackManager = new PlaybackManager(this, getResources(), mQueueManager, playback);
        mSession.setCallback(mPlaybackManager.getMediaSessionCallback());

        // Runs after the PlaybackManager exists, and before updatePlaybackState, so the first
        // state is built with the restored queue in place.
        restoreLastQueue();
        mPlaybackManager.updatePlaybackState(null);

        // Registered last, because onReceive uses mPlaybackManager, which is only set above.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ACTION_LOCK_SCREEN);
        filter.addAction(ACTION_CMD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    private void restoreLastQueue() {
        int repeatMode = mProvider.getRepeatMode();
        List<MediaSessionCompat.QueueItem> queue = mProvider.getQueue();
        // With no saved queue, only the repeat mode is restored and nothing is selected.
        if (queue == null || queue.isEmpty()) {
            mQueueManager.setRepeatMode(repeatMode);
            return;
        }
        MediaSessionCompat.QueueItem last = mProvider.getLastPlayHitory();
        // The last history item picks the current song; with no history, null is passed and the
        // choice is left to QueueManager.
        mQueueManager.setCurrentQueue(queue, repeatMode, last == null ? null : last.getDescription().getMediaId());
        mQueueManager.updateQueueComplete();
        mQueueManager.updateMetadata();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent, which only keeps the service running.
        if (intent != null && ACTION_CMD.equals(intent.getAction())) {
            handleCommand(intent.getStringExtra(CMD_NAME));
        }
        return START_STICKY;
    }

    /**
     * A null or unknown command matches no branch and does nothing.
     */
    private void handleCommand(String command) {
        MediaSessionCompat.Callback callback = mPlaybackManager.getMediaSessionCallback();
        if (CMD_PAUSE.equals(command)) {
            callback.onPause();
        } else if (CMD_PLAY.equals(command)) {
            callback.onPlay();
        } else if (CMD_NEXT.equals(command)) {
            callback.onSkipToNext();
        } else if (CMD_PREV.equals(command)) {
            callback.onSkipToPrevious();
        } else if (CMD_STOP.equals(command)) {
            callback.onStop();
        }
    }

    private PendingIntent commandIntent(String command) {
        Intent intent = new Intent(ACTION_CMD).setPackage(getPackageName()).putExtra(CMD_NAME, command);
        // The request code differs per command because extras do not tell pending intents apart.
        // With one code, FLAG_UPDATE_CURRENT would make every button send the last command built.
        return PendingIntent.getBroadcast(this, command.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // The receiver goes first so that no command or screen-off event reaches the playback
        // while it is being torn down.
        unregisterReceiver(mReceiver);
        mPlaybackManager.handleStopRequest();
        // Drops a pending mDelayedStop as well, so stopSelf cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        removeNotification();
        mSession.release();
        sendBroadcast(new Intent(ACTION_SERVICE_DESTROY));
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, and onLoadChildren always answers with an empty list,
        // so clients get nothing to browse and use the session token for control.
        return new BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    // PlaybackManager.PlaybackServiceCallback

    @Override
    public void onPlaybackStart() {
        // Cancels a pending self-stop, so a stop followed by play within 30 s keeps the service.
        mSession.setActive(true);
        mHandler.removeCallbacks(mDelayedStop);
        // started as well as bound, so playback goes on when the screens unbind
        startService(new Intent(getApplicationContext(), MusicService.class));
    }

    @Override
    public void onPlaybackStop() {
        mHandler.removeCallbacks(mDelayedStop);
        // Any earlier pending stop is removed first, so only one self-stop is ever queued and the
        // delay counts from the latest stop.
        mHandler.postDelayed(mDelayedStop, STOP_DELAY);
        // false keeps the notification on screen but lets the user swipe it away.
        stopForeground(false);
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        // the error text goes out unchanged: the screens compare it with radio_error_no_wifi
        mPlaybackState = newState;
        mSession.setPlaybackState(newState);
        int state = newState.getState();
        if (state == PlaybackStateCompat.STATE_PLAYING && mMetadata != null) {
            // metadata comes again and again for one song; its history and play count only once
            String mediaId = mMetadata.getDescription().getMediaId();
            // For example, song A playing, then paused, then resumed is saved once. A stop clears
            // mHistoryMediaId below, so playing A again afterwards is saved again.
            if (!TextUtils.equals(mediaId, mHistoryMediaId)) {
                mHistoryMediaId = mediaId;
                mProvider.savePlayHistory(mMetadata);
            }
        } else if (state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_STOPPED) {
            mHistoryMediaId = null;
            removeNotification();
        }
    }

    @Override
    public void onNotificationRequired() {
        updateNotification();
    }

    @Override
    public void onSessionEvent(String sessionEvent, Bundle extras) {
        mSession.sendSessionEvent(sessionEvent, extras);
    }

    // QueueManager.MetadataUpdateListener

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        mMetadata = metadata;
        mSession.setMetadata(metadata);
        // Metadata alone never makes a notification appear; it only refreshes one already shown.
        if (mNotificationShown) {
            updateNotification();
        }
    }

    @Override
    public void onMetadataRetrieveError() {
        // every caller publishes the playback state itself afterwards
    }

    @Override
    public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
        mSession.setQueue(newQueue);
        mSession.setQueueTitle(title);
        mProvider.saveQueue(newQueue);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        mProvider.saveRepeatMode(repeatMode);
        // the screens read the repeat mode from the session extras only
        Bundle extras = new Bundle();
        extras.putInt("KEY_REPEAT_MODE_EXTRA", repeatMode);
        mSession.setExtras(extras);
    }

    private void updateNotification() {
        PlaybackStateCompat state = mPlaybackState;
        // Both are needed to build the content and pick the buttons, so without either one no
        // notification is kept.
        if (mMetadata == null || state == null) {
            removeNotification();
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created once, on Android 8 and later, with low importance so updates make
        // no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.radio_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Buffering counts as playing, so the service stays in the foreground and shows pause
        // while a track loads.
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_music)
                .setContentTitle(mMetadata.getDescription().getTitle())
                .setContentText(mMetadata.getDescription().getSubtitle())
                .setLargeIcon(mMetadata.getDescription().getIconBitmap())
                .setContentIntent(mSessionActivity)
                .setDeleteIntent(commandIntent(CMD_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(R.drawable.uamp_ic_skip_previous_white_24dp, getString(R.string.radio_label_previous),
                        commandIntent(CMD_PREV))
                .addAction(playing ? R.drawable.uamp_ic_pause_white_24dp : R.drawable.uamp_ic_play_arrow_white_24dp,
                        getString(playing ? R.string.radio_label_pause : R.string.radio_label_play),
                        commandIntent(playing ? CMD_PAUSE : CMD_PLAY))
                .addAction(R.drawable.uamp_ic_skip_next_white_24dp, getString(R.string.radio_label_next),
                        commandIntent(CMD_NEXT))
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2))
                .build();
        mNotificationShown = true;
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // When paused, the service leaves the foreground but keeps the notification, and
            // notify posts the updated pause or play button.
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void removeNotification() {
        // The flag makes repeated calls cheap and leaves other notifications alone. Both
        // stopForeground(true) and cancel run, because the notification may be either the
        // foreground one or a plain posted one.
        if (mNotificationShown) {
            mNotificationShown = false;
            stopForeground(true);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }
}
