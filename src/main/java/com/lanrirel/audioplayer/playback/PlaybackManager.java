/*
 * Translates media-session commands, media-button presses and player callbacks into calls on a
 * Playback and a QueueManager, and reports results through PlaybackServiceCallback. The inner
 * MediaSessionCallback handles transport controls and string-keyed custom actions that edit the
 * queue, and most of its paths end in handlePlayRequest or handleStopRequest. The Playback reports
 * completion, status changes, errors, buffering and waveform data back here, and each status
 * change or error rebuilds a PlaybackStateCompat in updatePlaybackState. Headset-button presses
 * are counted per key code in a shared map by a lazily created Handler and acted on only after a
 * quiet delay.
 */
package com.lanrirel.audioplayer.playback;

import android.content.Intent;
import android.content.res.Resources;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanrirel.audioplayer.R;
import com.lanrirel.audioplayer.service.MusicService;
import com.lanrirel.audioplayer.utils.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackManager implements Playback.Callback {
	/**
	 * Quiet period in milliseconds after the last button release before the counted presses are
	 * acted on.
	 */
	private static final int MEDIA_BUTTON_DOUBLE_CLICK_DELAY_TIME = 500;
	/**
	 * Marker in Message.arg1 telling the handler to increment the press count instead of acting on
	 * it; the delayed messages are sent empty, so their arg1 is 0 and never matches this value.
	 */
	private static final int ARG1_INCREASE_COUNT = -1010101;
	private Playback mPlayback;
	private PlaybackServiceCallback mServiceCallback;
	private QueueManager mQueueManager;
	private Resources mResources;
	private MediaSessionCallback mMediaSessionCallback;
	/**
	 * Press count per key code, written and read only inside the handler's handleMessage, and
	 * removed for a key once its delayed message is handled.
	 */
	private Map<Integer, Integer> mMediaButtonCount = new HashMap<>();
	/**
	 * Created on first use by getMediaPlayPauseHandler; the no-argument Handler binds to the
	 * looper of the thread that creates it.
	 */
	private Handler mHandler;

	public PlaybackManager(PlaybackServiceCallback serviceCallback, Resources resources,
	                       QueueManager queueManager, Playback playback) {
		mServiceCallback = serviceCallback;
		mResources = resources;
		mQueueManager = queueManager;
		mMediaSessionCallback = new MediaSessionCallback();
		mPlayback = playback;
		// Registers this manager to receive completion, status, error, buffering and visualizer
		// callbacks from the player.
		mPlayback.setCallback(this);
	}

	public Playback getPlayback() {
		return mPlayback;
	}

	public MediaSessionCompat.Callback getMediaSessionCallback() {
		return mMediaSessionCallback;
	}

	public void handlePlayRequest() {
		LogHelper.d("handlePlayRequest: mState=" + mPlayback.getState());
		MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();

		// With no current item nothing happens, and the service is not told that playback started.
		if (currentMusic != null) {
			// The service is notified before play is called on the player.
			mServiceCallback.onPlaybackStart();

			mPlayback.play(currentMusic);
		}
	}

	public void handlePauseRequest() {
		LogHelper.d("handlePauseRequest: mState=" + mPlayback.getState());

		// Pausing when not playing does nothing, so the service gets no extra stop notification.
		if (mPlayback.isPlaying()) {
			mPlayback.pause();
			mServiceCallback.onPlaybackStop();
		}
	}

	public void handleStopRequest() {
		LogHelper.d("handleStopRequest: mState=" + mPlayback.getState());

		mPlayback.stop(true);
		mServiceCallback.onPlaybackStop();
		// Passing null publishes the player's own state rather than an error state.
		updatePlaybackState(null);
	}

	public void handleReleaseRequest() {
		LogHelper.d("handleReleaseRequest");

		mPlayback.release();
		mServiceCallback.onPlaybackStop();
		updatePlaybackState(null);
	}

	public void updatePlaybackState(String error) {
		LogHelper.d("updatePlaybackState, playback state=" + mPlayback.getState());
		long position = 0L;
		// Position stays 0 when the player is not connected.
		if (mPlayback != null && mPlayback.isConnected()) {
			position = mPlayback.getCurrentStreamPosition();
		}

		PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
				.setActions(getAvailableActions());

		setCustomAction(stateBuilder);

		int state = mPlayback.getState();

		// If there is an error message, send it to the playback state:
		if (error != null) {
			stateBuilder.setErrorMessage(error);
			state = PlaybackStateCompat.STATE_ERROR;
		}
		// Speed 1.0 with an elapsed-realtime timestamp lets clients extrapolate the current
		// position from this snapshot.
		stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());

		int duration = mPlayback.getDuration();
		// The full duration is reported as the buffered position; a duration of 0 or less leaves
		// it unset.
		if (duration > 0) {
			stateBuilder.setBufferedPosition(duration);
		}

		MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
		if (currentMusic != null) {
			stateBuilder.setActiveQueueItemId(currentMusic.getQueueId());
		}

		mServiceCallback.onPlaybackStateUpdated(stateBuilder.build());

		// A notification is requested only for playing or paused; error, stopped and other states
		// are published without one.
		if (state == PlaybackStateCompat.STATE_PLAYING
				|| state == PlaybackStateCompat.STATE_PAUSED) {
			mServiceCallback.onNotificationRequired();
		}

		// Only the off-shelf error string triggers recovery: the failing item is removed, then
		// either the emptied queue is cleared and playback stopped, or the remaining queue is
		// refreshed and the new current item played. Any other error message is only published.
		if (currentMusic != null && !TextUtils.isEmpty(error)) {
			if (mResources.getString(R.string.radio_error_off_shelf).equals(error)) {
				mQueueManager.deleteQueue(currentMusic.getQueueId());
				if (mQueueManager.getCurrentQueueSize() == 0) {
					mQueueManager.clearQueue();
					handleStopRequest();
				} else {
					mQueueManager.updateQueueComplete();
					mQueueManager.updateMetadata();
					handlePlayRequest();
				}
			}
		}
	}

	private void setCustomAction(PlaybackStateCompat.Builder stateBuilder) {
	}

	private long getAvailableActions() {
		// Play/pause, play from id or search and both skips are always offered; pause is added
		// while playing and play otherwise.
		long actions =
				PlaybackStateCompat.ACTION_PLAY_PAUSE
						| PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
						| PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
						| PlaybackStateCompat.ACTION_SKIP_TO_NEXT
						| PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
		if (mPlayback.isPlaying()) {
			actions |= PlaybackStateCompat.ACTION_PAUSE;
		} else {
			actions |= PlaybackStateCompat.ACTION_PLAY;
		}
		return actions;
	}

	@Override
	public void onCompletion() {
		// In repeat-one mode the position is not advanced, so the same item starts again;
		// otherwise it moves forward by one before play is requested.
		if (mQueueManager.getRepeatMode() != PlaybackStateCompat.REPEAT_MODE_ONE) {
			mQueueManager.skipQueuePosition(1);
		}
		handlePlayRequest();
		mQueueManager.updateMetadata();
	}

	@Override
	public void onBufferingUpdate(int percent) {
		Bundle bundle = new Bundle();
		// The buffering percentage is forwarded to session clients as a custom session event.
		bundle.putInt("KEY_BUFFER_PERCENT_EXTRA", percent);
		mServiceCallback.onSessionEvent("SESSION_EVENT_BUFFER_UPDATE", bundle);
	}

	@Override
	public void onPlaybackStatusChanged(int state) {
		updatePlaybackState(null);
	}

	@Override
	public void onError(String error) {
		updatePlaybackState(error);
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
	}

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("KEY_VISUALIZER_EXTRA", bytes);
		mServiceCallback.onSessionEvent("SESSION_EVENT_VISUALIZER_UPDATE", bundle);
	}

	private Handler getMediaPlayPauseHandler() {
		if (mHandler == null) {
			mHandler = new Handler() {
				// Counts button presses; after the delay one press toggles play/pause,
				// two skip to next and three or more skip to previous.
				@Override
				public void handleMessage(Message msg) {
					// An increment message only bumps the count; the later delayed message for the
					// same key code reads and clears it. Example: two releases within 500 ms leave
					// a count of 2 when the delayed message arrives, so the next track is played.
					if (msg.arg1 == ARG1_INCREASE_COUNT) {
						if (mMediaButtonCount.containsKey(msg.what)) {
							mMediaButtonCount.put(msg.what, mMediaButtonCount.get(msg.what) + 1);
						} else {
							mMediaButtonCount.put(msg.what, 1);
						}
					} else if (mMediaSessionCallback != null && mPlayback != null) {
						// A missing entry gives a count of 0, which is handled the same as a
						// single press.
						int count = 0;
						if (mMediaButtonCount.containsKey(msg.what)) {
							count = mMediaButtonCount.get(msg.what);
						}
						if (count > 1 && count <= 2) {
							mMediaSessionCallback.onSkipToNext();
						} else if (count > 2) {
							mMediaSessionCallback.onSkipToPrevious();
						} else {
							// For a single press, playing pauses and any other state starts
							// playback.
							if (mPlayback.getState() == PlaybackStateCompat.STATE_PLAYING) {
								mMediaSessionCallback.onPause();
							} else {
								mMediaSessionCallback.onPlay();
							}
						}
						// Removing the entry makes the next press start a fresh count.
						mMediaButtonCount.remove(msg.what);
					}
				}
			};
		}
		return mHandler;
	}

	public interface PlaybackServiceCallback {
		void onPlaybackStart();

		void onNotificationRequired();

		void onPlaybackStop();

		void onPlaybackStateUpdated(PlaybackStateCompat newState);

		void onSessionEvent(String sessionEvent, Bundle extras);
	}

	private class MediaSessionCallback extends MediaSessionCompat.Callback {
		@Override
		public void onPlay() {
			LogHelper.d("play");

			handlePlayRequest();
		}

		@Override
		public void onSkipToQueueItem(long queueId) {
			LogHelper.d("OnSkipToQueueItem:" + queueId);

			// The item is chosen by queue id, then played.
			mQueueManager.setCurrentQueueItem(queueId);
			handlePlayRequest();
		}

		@Override
		public void onSeekTo(long position) {
			LogHelper.d("onSeekTo:", position);
			mPlayback.seekTo((int) position);
			// Seeking while paused or stopped also starts playback through handlePlayRequest.
			if (!mPlayback.isPlaying()) {
				handlePlayRequest();
			}
		}

		@Override
		public void onPause() {
			LogHelper.d("pause. current state=" + mPlayback.getState());

			handlePauseRequest();
		}

		@Override
		public void onStop() {
			LogHelper.d("stop. current state=" + mPlayback.getState());

			handleStopRequest();
		}

		@Override
		public void onSkipToNext() {
			LogHelper.d("skipToNext");

			// skipQueuePosition returns false when it cannot move; metadata is refreshed on both
			// branches, then playback either continues or stops.
			if (mQueueManager.skipQueuePosition(1)) {
				mQueueManager.updateMetadata();
				handlePlayRequest();
			} else {
				// no more song
				mQueueManager.updateMetadata();
				handleStopRequest();
			}
		}

		@Override
		public void onSkipToPrevious() {
			LogHelper.d("onSkipToPrevious");

			if (mQueueManager.skipQueuePosition(-1)) {
				mQueueManager.updateMetadata();
				handlePlayRequest();
			} else {
				// there is no song
				mQueueManager.updateMetadata();
				handleStopRequest();
			}
		}

		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			LogHelper.d("onPlayFromMediaId", mediaId, extras);

			// A null or empty id starts from the first queue item.
			if (!TextUtils.isEmpty(mediaId)) {
				//play = set current queue item + handle play request
				mQueueManager.setCurrentQueueItem(mediaId);
			} else {
				//only play request
				mQueueManager.setCurrentQueueIndex(0);
			}
			handlePlayRequest();
		}

		@Override
		public void onCustomAction(String action, Bundle extras) {
			LogHelper.d("onCustomAction: ", action, extras);

			if (extras != null) {
				// The class loader is set so parcelable QueueItem values in the bundle can be
				// unmarshalled.
				extras.setClassLoader(MediaSessionCompat.QueueItem.class.getClassLoader());
			}
			// Both lookups run for every action though only some cases use them; each yields null
			// when extras is null.
			List<MediaSessionCompat.QueueItem> queueList = getMusicList(extras);
			MediaSessionCompat.QueueItem queueItem = getQueueItem(extras);

			switch (action) {
				case "ACTION_QUEUE_SET":
					if (queueList != null) {
						mQueueManager.setCurrentQueue(queueList);
					}
					break;
				case "ACTION_QUEUE_ADD":
					if (queueList != null) {
						mQueueManager.addQueue(queueList);
					}
					break;
				case "ACTION_QUEUE_ADD_COMPLETED":
					mQueueManager.updateQueueComplete();
					break;
				case "ACTION_QUEUE_SET_CURRENT":
					// If the item is not found the queue falls back to index 0; the new current
					// item is started at once only when something is already playing.
					boolean hasQueueItem = mQueueManager.setCurrentQueueItem(queueItem);
					if (!hasQueueItem) {
						// use default 0
						mQueueManager.setCurrentQueueIndex(0);
					}
					if (mPlayback.isPlaying()) {
						handlePlayRequest();
					}
					break;
				case "ACTION_GET_BUFFER_PERCENT":
					if (mPlayback.isPlaying()) {
						mPlayback.updateBufferPosition();
					}
					break;
				case "ACTION_RECORD_AUDIO_PERMISSION_GRANTED":
					mPlayback.notifyRecordAudioPermissionGranted();
					break;
				case "ACTION_NOTIFY_NON_WIFI_DIALOG_GRANTED":
					// Sets a process-wide flag in MusicService before retrying play.
					MusicService.gIgnoreNonWifiNotifyDialog = true;
					handlePlayRequest();
					break;
				case "ACTION_QUEUE_CLEAR":
					mQueueManager.clearQueue();
					handleStopRequest();
					break;
				case "ACTION_SET_REPEAT_MODE":
					int repeateMode = mQueueManager.getRepeatMode();
					// Without the mode key in extras this is -1.
					int newRepeatMode = getMode(extras);
					mQueueManager.setRepeatMode(newRepeatMode);
					boolean updateMetadata = getUpdateMetadata(extras);
					if (updateMetadata) {
						// Metadata is refreshed only when the caller asked for it and the mode
						// enters or leaves REPEAT_MODE_ALL; for example ALL to ONE refreshes, ONE
						// to NONE does not.
						if (newRepeatMode != PlaybackStateCompat.REPEAT_MODE_ALL
								&& repeateMode == PlaybackStateCompat.REPEAT_MODE_ALL
								|| newRepeatMode == PlaybackStateCompat.REPEAT_MODE_ALL
								&& repeateMode != PlaybackStateCompat.REPEAT_MODE_ALL) {
							mQueueManager.updateMetadata();
						}
					}
					break;
				case "ACTION_QUEUE_ADD_LAST":
					if (queueItem != null) {
						mQueueManager.addQueueIfNoExist(queueItem);
						mQueueManager.randomQueueIfNeeded();
						mQueueManager.updateQueueComplete();
						mQueueManager.updateMetadata();
					}
					break;
				case "ACTION_QUEUE_ADD_NEXT":
					if (queueItem != null) {
						mQueueManager.addNextItemIfNoExist(queueItem);
						mQueueManager.updateQueueComplete();
						// if player is stop, play current queue item
						if (!mPlayback.isPlaying()) {
							// The added item becomes current and starts; while playing, only
							// metadata is refreshed so the current track keeps going.
							mQueueManager.setCurrentQueueItem(queueItem);
							handlePlayRequest();
						} else {
							mQueueManager.updateMetadata();
						}
					}
					break;
				case "ACTION_QUEUE_ADD_IF_NO_EXIST":
					if (queueItem != null) {
						mQueueManager.addQueueIfNoExist(queueItem);
						mQueueManager.randomQueueIfNeeded();
						mQueueManager.updateQueueComplete();
						mQueueManager.updateMetadata();
					}
					break;
				case "ACTION_QUEUE_DELETE":
					// Without a queue id in extras this action does nothing.
					if (extras != null && extras.containsKey("KEY_QUEUE_ID_EXTRA")) {
						mQueueManager.deleteQueue(extras.getLong("KEY_QUEUE_ID_EXTRA"));
						if (mQueueManager.getCurrentQueueSize() == 0) {
							// no more song
							mQueueManager.clearQueue();
							handleStopRequest();
						} else {
							mQueueManager.updateQueueComplete();
							mQueueManager.updateMetadata();
							if (mPlayback.isPlaying()) {
								// playing
								handlePlayRequest();
							}
						}
					}
					break;
			}
		}

		private List<MediaSessionCompat.QueueItem> getMusicList(Bundle extras) {
			List<MediaSessionCompat.QueueItem> mInfos = null;
			if (extras != null) {
				mInfos = extras.getParcelableArrayList("KEY_QUEUE_ITEM_LIST_EXTRA");
				// An empty list becomes null, so callers treat it like a missing list and leave
				// the queue unchanged.
				if (mInfos != null && mInfos.isEmpty()) {
					mInfos = null;
				}
			}
			return mInfos;
		}

		private MediaSessionCompat.QueueItem getQueueItem(Bundle extras) {
			MediaSessionCompat.QueueItem queueItem = null;
			if (extras != null) {
				queueItem = extras.getParcelable("KEY_QUEUE_ITEM_EXTRA");
			}
			return queueItem;
		}

		private int getMode(Bundle extras) {
			int mode = -1;
			if (extras != null && extras.containsKey("KEY_REPEAT_MODE_EXTRA")) {
				mode = extras.getInt("KEY_REPEAT_MODE_EXTRA");
			}
			return mode;
		}

		private boolean getUpdateMetadata(Bundle extras) {
			boolean update = false;
			if (extras != null && extras.containsKey("KEY_UPDATE_METADATA")) {
				update = extras.getBoolean("KEY_UPDATE_METADATA", false);
			}
			return update;
		}

		@Override
		public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
			boolean result = true;
			if (mediaButtonEvent != null) {
				String action = mediaButtonEvent.getAction();
				if (Intent.ACTION_MEDIA_BUTTON.equals(action)
						&& mediaButtonEvent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
					KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					if (ke != null && (ke.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
							|| ke.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
						// Only release events are counted; key-down events for these two keys are
						// consumed without action and result stays true.
						if (ke.getAction() == KeyEvent.ACTION_UP) {
							// Cancelling the pending delayed message and re-sending it restarts
							// the 500 ms window, so each release inside it extends the sequence.
							getMediaPlayPauseHandler().removeMessages(ke.getKeyCode());
							Message increase = Message.obtain();
							increase.what = ke.getKeyCode();
							increase.arg1 = ARG1_INCREASE_COUNT;
							// The increment is queued before the delayed message, so the press is
							// counted before any decision is made.
							getMediaPlayPauseHandler().sendMessage(increase);
							getMediaPlayPauseHandler().sendEmptyMessageDelayed(ke.getKeyCode(), MEDIA_BUTTON_DOUBLE_CLICK_DELAY_TIME);
						}
					} else {
						// Other keys fall back to the default media-button handling.
						result = super.onMediaButtonEvent(mediaButtonEvent);
					}
				} else {
					result = super.onMediaButtonEvent(mediaButtonEvent);
				}
			} else {
				result = super.onMediaButtonEvent(mediaButtonEvent);
			}
			return result;
		}
	}
}
