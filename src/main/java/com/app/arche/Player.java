/*
 * Wraps playback commands for a media session. Each public method looks up the
 * MediaControllerCompat attached to the given activity and, if there is one, calls a standard
 * transport control or sends a custom action string with a Bundle of extras; with no controller
 * attached the call does nothing. playAll chains the private helpers in a fixed order: replace the
 * queue in chunks of at most SUB_LIST_COUNT, set the repeat mode, signal that adding is complete,
 * then start playback. The single instance is held in MyApplication.mPlayer.
 */
package com.app.arche;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.lanrirel.audioplayer.utils.LogHelper;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class Player {
    /**
     * Largest number of queue items sent in one custom action; longer queues are split by subList
     * into chunks of this size.
     */
    private static final int SUB_LIST_COUNT = 200;

    /**
     * Returns the instance created in MyApplication.onCreate, so it is null if called before that
     * runs.
     */
    public static Player getInstans() {
        return MyApplication.mPlayer;
    }

    /**
     * A null or empty list returns early and leaves the current queue untouched. Otherwise the
     * order is fixed: all queue chunks go out first, then the repeat mode with updateMetadata
     * false, then ACTION_QUEUE_ADD_COMPLETED to close the load, and only then playFromMediaId. An
     * empty mediaId gets an error toast instead of playback.
     */
    public void playAll(FragmentActivity activity, @NonNull String mediaId, List<MusicInfo> musicInfos, int repeatMode) {
        LogHelper.d("playAll", mediaId, musicInfos, repeatMode);
        if (musicInfos == null || musicInfos.isEmpty()) {
            return;
        }
        //本地数据设置进播放队列
        setPlayerQueue(activity, MusicInfo.toQueueItems(musicInfos));
        setRepeatMode(activity, repeatMode, false);
        addQueueCompleted(activity);
        playFromMediaId(activity, mediaId);
    }


    /**
     * Sends the item under KEY_QUEUE_ITEM_EXTRA with ACTION_QUEUE_ADD_LAST. The three add methods
     * differ only in their action string, and each builds the item with toQueueItem(-10L).
     */
    public void addLastPlayerQueue(FragmentActivity activity, MusicInfo musicInfo) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("KEY_QUEUE_ITEM_EXTRA", musicInfo
                    .toQueueItem(-10L));
            controller.getTransportControls().sendCustomAction("ACTION_QUEUE_ADD_LAST", extras);
        }
    }

    public void addPlayerQueueIfNoExist(FragmentActivity activity, MusicInfo musicInfo) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("KEY_QUEUE_ITEM_EXTRA", musicInfo
                    .toQueueItem(-10L));
            controller.getTransportControls().sendCustomAction("ACTION_QUEUE_ADD_IF_NO_EXIST", extras);
        }
    }

    public void addNextPlayerQueue(FragmentActivity activity, MusicInfo musicInfo) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("KEY_QUEUE_ITEM_EXTRA", musicInfo
                    .toQueueItem(-10L));
            controller.getTransportControls().sendCustomAction("ACTION_QUEUE_ADD_NEXT", extras);
        }
    }

    /**
     * Resumes whatever item the session has as current; no item is chosen here.
     */
    public void play(FragmentActivity activity) {
        LogHelper.d("play");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().play();
        }
    }

    public void play(FragmentActivity activity, MusicInfo musicInfo) {
        LogHelper.d("play", musicInfo);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            // Three-way choice. A positive queueId skips to that queue entry. A queueId of 0 or
            // less falls back to playing by musicid. If musicid is also empty, an error toast is
            // shown instead.
            if (musicInfo.queueId > 0) {
                controller.getTransportControls().skipToQueueItem(musicInfo.queueId);
            } else if (TextUtils.isEmpty(musicInfo.musicid)) {
                ToastManager.toast(R.string.toast_error_music_data);
            } else {
                controller.getTransportControls().playFromMediaId(musicInfo.musicid, null);
            }
        }
    }

    public void playFromMediaId(FragmentActivity activity, String mediaId) {
        LogHelper.d("play", mediaId);
        // An empty or null id is rejected before the controller is looked up, so the toast appears
        // even when no controller is attached.
        if (TextUtils.isEmpty(mediaId)) {
            ToastManager.toast(R.string.toast_error_music_data);
        } else {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null) {
                controller.getTransportControls().playFromMediaId(mediaId, null);
            }
        }
    }

    public void skipToQueueItem(FragmentActivity activity, MediaSessionCompat.QueueItem queueItem) {
        LogHelper.d("skipToQueueItem", queueItem.getQueueId());
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().skipToQueueItem(queueItem.getQueueId());
        }
    }

    public void pause(FragmentActivity activity) {
        LogHelper.d("pause");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().pause();
        }
    }

    public void seekTo(FragmentActivity activity, long pos) {
        LogHelper.d("seekTo");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().seekTo(pos);
        }
    }

    public void skipToPrevious(FragmentActivity activity) {
        LogHelper.d("skipToPrevious");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().skipToPrevious();
        }
    }

    public void skipToNext(FragmentActivity activity) {
        LogHelper.d("skipToNext");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().skipToNext();
        }
    }

    /**
     * updateMetadata travels in the same Bundle as the mode; playAll passes false.
     */
    public void setRepeatMode(FragmentActivity activity, int repeatMode, boolean updateMetadata) {
        LogHelper.d("setRepeatMode");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            Bundle extra = new Bundle();
            extra.putInt("KEY_REPEAT_MODE_EXTRA", repeatMode);
            extra.putBoolean("KEY_UPDATE_METADATA", updateMetadata);
            controller.getTransportControls().sendCustomAction("ACTION_SET_REPEAT_MODE", extra);
        }
    }

    /**
     * Only the queue id is sent, so the caller's QueueItem must carry the id that the session's
     * queue uses.
     */
    public void delete(FragmentActivity activity, MediaSessionCompat.QueueItem queueItem) {
        LogHelper.d("delete", queueItem.getQueueId());
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            Bundle queueBundle = new Bundle();
            queueBundle.putLong("KEY_QUEUE_ID_EXTRA", queueItem.getQueueId());
            controller.getTransportControls().sendCustomAction("ACTION_QUEUE_DELETE", queueBundle);
        }
    }

    public void clearQueue(FragmentActivity activity) {
        LogHelper.d("clearQueue");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().sendCustomAction("ACTION_QUEUE_CLEAR", null);
        }
    }

    /**
     * Returns 0 when there is no controller, the queue is null or the queue is empty; otherwise
     * returns the controller's current queue length.
     */
    public int getQueueSize(FragmentActivity activity) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            List<MediaSessionCompat.QueueItem> queueItems = controller.getQueue();
            if (queueItems != null && !queueItems.isEmpty()) {
                return queueItems.size();
            }
        }
        return 0;
    }

    /**
     * Despite its name, this returns nothing. It only sends ACTION_GET_BUFFER_PERCENT, so any
     * answer has to arrive by some path other than this call.
     */
    public void getBufferPercent(FragmentActivity activity) {
        LogHelper.d("getBufferProgress");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().sendCustomAction("ACTION_GET_BUFFER_PERCENT", null);
        }
    }

    public void notifyRecordAudioPermissionGranted(FragmentActivity activity) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().sendCustomAction("ACTION_RECORD_AUDIO_PERMISSION_GRANTED", null);
        }
    }

    public void notifyPlayWithNonWifyGranted(FragmentActivity activity) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().sendCustomAction("ACTION_NOTIFY_NON_WIFI_DIALOG_GRANTED", null);
        }
    }


    /**
     * Returns false when no controller is attached; otherwise passes the current playback state to
     * the overload below.
     */
    public boolean isStateErroWithNoWify(FragmentActivity activity) {
        boolean result = false;
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            PlaybackStateCompat state = controller.getPlaybackState();
            result = isStateErroWithNoWify(activity, state);
        }
        return result;
    }

    public boolean isStateErroWithNoWify(Activity activity, PlaybackStateCompat state) {
        // True only for STATE_ERROR whose error message equals the radio_error_no_wifi text as
        // resolved from this activity's resources. The message and the resource string must
        // therefore match exactly in the current locale. A null state gives false.
        if (state != null && state.getState() == PlaybackStateCompat.STATE_ERROR && activity.getResources().getString(R.string.radio_error_no_wifi).equals(state.getErrorMessage())) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input sends nothing. Up to 200 items go out as one ACTION_QUEUE_SET. Larger
     * queues are split: the first chunk replaces the queue through this same method, and the rest
     * are appended with ACTION_QUEUE_ADD. For 450 items, 200 are set, then 200 and 50 are added.
     */
    private void setPlayerQueue(FragmentActivity activity, ArrayList<MediaSessionCompat.QueueItem> queueItems) {
        if (queueItems == null || queueItems.isEmpty()) return;
        if (queueItems.size() > SUB_LIST_COUNT) {
            List<ArrayList<MediaSessionCompat.QueueItem>> queueItemsList = subList(queueItems, SUB_LIST_COUNT);
            for (int i = 0; i < queueItemsList.size(); i++) {
                if (i == 0) {
                    // The recursion stops after one level, because each chunk holds at most
                    // SUB_LIST_COUNT items and so takes the else branch.
                    setPlayerQueue(activity, queueItemsList.get(i));
                } else {
                    addPlayerQueue(activity, queueItemsList.get(i));
                }
            }
        } else {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null) {
                Bundle extras = new Bundle();
                extras.putParcelableArrayList("KEY_QUEUE_ITEM_LIST_EXTRA", queueItems);
                controller.getTransportControls().sendCustomAction("ACTION_QUEUE_SET", extras);
            }
        }

    }

    /**
     * Appends to the existing session queue instead of replacing it; only called for the chunks
     * after the first.
     */
    private void addPlayerQueue(FragmentActivity activity, ArrayList<MediaSessionCompat.QueueItem> queueItems) {
        LogHelper.d("addPlayerQueue", queueItems.size());
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            Bundle extras = new Bundle();
            extras.putParcelableArrayList("KEY_QUEUE_ITEM_LIST_EXTRA", queueItems);
            controller.getTransportControls().sendCustomAction("ACTION_QUEUE_ADD", extras);
        }
    }

    /**
     * Sent once after every chunk has gone out, marking the end of a multi-part queue load.
     */
    private void addQueueCompleted(FragmentActivity activity) {
        LogHelper.d("updatePlayerQueue");
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().sendCustomAction("ACTION_QUEUE_ADD_COMPLETED", null);
        }
    }

    /**
     * Splits the list into consecutive slices of subCount items. For 450 items with 200, pageCount
     * is 2 and the remainder is 50, giving slices [0,200), [200,400) and [400,450). A list no
     * longer than subCount is returned uncopied as the only element. Null input or a non-positive
     * subCount yields an empty list.
     */
    private List<ArrayList<MediaSessionCompat.QueueItem>> subList(ArrayList<MediaSessionCompat.QueueItem> queueItems, int subCount) {
        List<ArrayList<MediaSessionCompat.QueueItem>> resList = new ArrayList<ArrayList<MediaSessionCompat.QueueItem>>();
        if (queueItems == null || subCount <= 0) return resList;
        int countTotal = queueItems.size();
        if (countTotal <= subCount) {
            resList.add(queueItems);
        } else {
            int pageCount = countTotal / subCount;
            int listEndCount = countTotal % subCount;
            List<MediaSessionCompat.QueueItem> interceptList = null;
            for (int i = 0; i < pageCount; i++) {
                interceptList = queueItems.subList(i * subCount, i * subCount + subCount);
                // Copied into a new ArrayList because subList returns a view backed by the
                // original list, and putParcelableArrayList requires an ArrayList.
                resList.add(new ArrayList<MediaSessionCompat.QueueItem>(interceptList));
            }
            if (listEndCount > 0) {// 表示需要再多加一个集合才够所有数据
                // The tail starts at countTotal - listEndCount, which equals pageCount * subCount,
                // so no item is skipped or repeated.
                interceptList = queueItems.subList(countTotal - listEndCount, countTotal);
                resList.add(new ArrayList<MediaSessionCompat.QueueItem>(interceptList));
            }
        }
        return resList;
    }

}
