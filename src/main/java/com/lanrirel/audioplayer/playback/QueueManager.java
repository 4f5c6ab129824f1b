package com.lanrirel.audioplayer.playback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanrirel.audioplayer.utils.LogHelper;
import com.lanrirel.audioplayer.utils.QueueHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps two lists of the same items: mOriginQueue in the order they were added, and mPlayingQueue
 * in the order they are played, which is shuffled in mode 2. mCurrentIndex always indexes
 * mPlayingQueue.
 */
public class QueueManager {
    private Context mContext;
    private MetadataUpdateListener mListener;
    private Resources mResources;
    // 播放队列
    private List<MediaSessionCompat.QueueItem> mPlayingQueue;
    // 保存初始队列备份
    private List<MediaSessionCompat.QueueItem> mOriginQueue;
    private int mCurrentIndex;

    private SimpleTarget<Bitmap> mSimpleTarget;
    // 播放模式: 0/1 按原顺序播放, 2 随机播放
    private int mRepeatMode = 0;
    public QueueManager(@NonNull Context context, @NonNull Resources resources,
                        @NonNull MetadataUpdateListener listener) {
        mContext = context;
        this.mListener = listener;
        this.mResources = resources;
        // Each single call on these lists is synchronized. A sequence of calls, such as a remove
        // followed by an add, is not atomic.
        mPlayingQueue = Collections.synchronizedList(new ArrayList<MediaSessionCompat.QueueItem>());
        mOriginQueue = Collections.synchronizedList(new ArrayList<MediaSessionCompat.QueueItem>());
        mCurrentIndex = 0;
    }

    public interface MetadataUpdateListener {
        void onMetadataChanged(MediaMetadataCompat metadata);
        void onMetadataRetrieveError();
        void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue);
        void onRepeatModeChanged(int repeatMode);
    }
    /**
     * An out-of-range index, including -1 from a failed lookup, is ignored, and no metadata is
     * published.
     */
    public void setCurrentQueueIndex(int index) {
        if (index >= 0 && index < mPlayingQueue.size()) {
            mCurrentIndex = index;
            updateMetadata();
        }
    }

    public boolean setCurrentQueueItem(MediaSessionCompat.QueueItem queueItem) {
        if (queueItem == null) {
            return false;
        }
        // Matches by queue id first, then by media id, so an item whose queue id is not on the
        // queue can still be selected.
        return setCurrentQueueItem(queueItem.getQueueId()) || setCurrentQueueItem(queueItem.getDescription().getMediaId());
    }

    public boolean setCurrentQueueItem(long queueId) {
        int index = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, queueId);
        setCurrentQueueIndex(index);
        return index >= 0;
    }


    public boolean setCurrentQueueItem(String mediaId) {
        LogHelper.d("setCurrentQueueItem", mediaId);
        int index = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, mediaId);
        setCurrentQueueIndex(index);
        return index >= 0;
    }

    /**
     * Only moves the index and does not publish metadata. On failure the current index stays
     * unchanged.
     */
    public boolean skipQueuePosition(int amount) {
        int index = getSkipQueuePosition(amount);
        boolean isSkipSuccess = false;
        if (index < 0) {
            LogHelper.e("Cannot increment queue index by ", amount,
                    ". Current=", mCurrentIndex, " queue length=", mPlayingQueue.size());
        } else {
            mCurrentIndex = index;
            isSkipSuccess = true;
        }
        return isSkipSuccess;
    }

    /**
     * Wraps by at most one step past either end. With size 5, current 4 and amount 1 gives 0, and
     * current 0 with amount -1 gives 4. With current 3 and amount 3, the 6 becomes 0, not 1.
     */
    public int getSkipQueuePosition(int amount) {
        int index = mCurrentIndex + amount;
        if (index < 0) {
            // skip backwards before the first song will cycle to the end of the queue
            index = mPlayingQueue.size() - 1;
        }
        if (index >= mPlayingQueue.size()) {
            // skip forwards when in last song will cycle back to start of the queue
            index = 0;
        }
        if (!QueueHelper.isIndexPlayable(index, mPlayingQueue)) {
            index = -1;
        }
        return index;
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        if (!QueueHelper.isIndexPlayable(mCurrentIndex, mPlayingQueue)) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    /**
     * A queue of one item has no next item here, even though skipping would wrap back onto the
     * same item.
     */
    public MediaSessionCompat.QueueItem getNextMusic() {
        MediaSessionCompat.QueueItem nextItem = null;
        if (getCurrentQueueSize() > 1) {
            int index = getSkipQueuePosition(1);
            if (index >= 0) {
                nextItem = mPlayingQueue.get(index);
            }
        }
        return nextItem;
    }
    public MediaSessionCompat.QueueItem getPreviousMusic() {
        MediaSessionCompat.QueueItem previousItem = null;
        if (getCurrentQueueSize() > 1) {
            int index = getSkipQueuePosition(-1);
            if (index >= 0) {
                previousItem = mPlayingQueue.get(index);
            }
        }
        return previousItem;
    }
    public int getCurrentQueueSize() {
        if (mPlayingQueue == null) {
            return 0;
        }
        return mPlayingQueue.size();
    }
    /**
     * Unlike the single-item adders, this assigns no queue ids and does not check for duplicates.
     */
    protected void addQueue(List<MediaSessionCompat.QueueItem> newQueue) {
        mOriginQueue.addAll(newQueue);
        mPlayingQueue.addAll(newQueue);
    }
    protected void addQueueLast(MediaSessionCompat.QueueItem queueItem) {
        if (queueItem != null) {
            MediaSessionCompat.QueueItem newQueueItem = createQueueIdIfNeed(queueItem);
            mOriginQueue.add(newQueueItem);
            mPlayingQueue.add(newQueueItem);
        }
    }
    /**
     * Duplicates are detected by media id, and only in the original queue.
     */
    protected void addQueueIfNoExist(MediaSessionCompat.QueueItem queueItem) {
        if (queueItem != null) {
            MediaSessionCompat.QueueItem newQueueItem = createQueueIdIfNeed(queueItem);
            // 检查队列中是否已存在该歌曲
            int originIndex = QueueHelper.getMusicIndexOnQueue(mOriginQueue,
                    newQueueItem.getDescription().getMediaId());
            if (originIndex < 0) {
                mOriginQueue.add(newQueueItem);
                mPlayingQueue.add(newQueueItem);
            }
        }
    }

    /**
     * The index follows the playing song. Removing an earlier item shifts it down by one. Removing
     * the current item leaves the index on the following song, or wraps it to 0 if the removed
     * song was last. Only that case republishes metadata.
     */
    protected void deleteQueue(long queueId) {
        int originIndex = QueueHelper.getMusicIndexOnQueue(mOriginQueue, queueId);
        if (originIndex >= 0) {
            mOriginQueue.remove(originIndex);
        }
        int composeIndex = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, queueId);
        if (composeIndex >= 0) {
            mPlayingQueue.remove(composeIndex);
            if (mCurrentIndex > composeIndex) {
                mCurrentIndex--;
            } else if (mCurrentIndex == composeIndex) {
                if (mCurrentIndex >= mPlayingQueue.size()) {
                    // 表示当前播放的歌曲被删除了，并且已经到了末尾
                    mCurrentIndex = 0;
                }
                updateMetadata();
            }
        }
    }
    /**
     * Inserts right after the current item in both lists. If no current item can be found, the new
     * item goes to the front.
     */
    protected void addNextItem(MediaSessionCompat.QueueItem queueItem) {
        MediaSessionCompat.QueueItem newQueueItem = createQueueIdIfNeed(queueItem);
        // 添加到原数列
        MediaSessionCompat.QueueItem currentItem = getCurrentMusic();
        if (currentItem != null) {
            int currentOnOriginIndex = QueueHelper.getMusicIndexOnQueue(mOriginQueue,
                    currentItem.getQueueId());
            if (currentOnOriginIndex >= 0) {
                mOriginQueue.add(currentOnOriginIndex + 1, newQueueItem);
            } else {
                // 正常情况不应该出现这种case,这里如果出现，那新增的歌曲就添加到最前面
                mOriginQueue.add(0, newQueueItem);
            }
        } else {
            // 正常情况不应该出现这种case,这里如果出现，那新增的歌曲就添加到最前面
            mOriginQueue.add(0, newQueueItem);
        }
        // 添加到播放数列
        if (QueueHelper.isIndexPlayable(mCurrentIndex, mPlayingQueue)) {
            mPlayingQueue.add(mCurrentIndex + 1, newQueueItem);
        } else {
            // 正常情况不应该出现这种case,这里如果出现，那新增的歌曲就添加到最前面
            mPlayingQueue.add(0, newQueueItem);
        }
    }
    /**
     * status 0 means add, 1 means it is already current or right after current, 2 means it existed
     * elsewhere and was moved.
     */
    protected void addNextItemIfNoExist(MediaSessionCompat.QueueItem queueItem) {
        MediaSessionCompat.QueueItem newQueueItem = createQueueIdIfNeed(queueItem);
        MediaSessionCompat.QueueItem currentItem = getCurrentMusic();
        int status = 0; // 表示不在队列中，需要添加
        // 检查队列中是否已存在该歌曲
        int curIndex = QueueHelper.getMusicIndexOnQueue(mOriginQueue, newQueueItem.getDescription().getMediaId());
        // 添加到原数列
        if (currentItem != null) {
            int index = QueueHelper.getMusicIndexOnQueue(mOriginQueue, currentItem.getQueueId());
            if (index >= 0) {
                if (curIndex == index || curIndex == index + 1) {
                    status = 1; // 表示歌曲已在队列，并且位置正确，不需要添加
                } else {
                    if (curIndex >= 0) {
                        // 表示歌曲已经在合适的队列，但是位置不对，需要调整位置，先移除，后添加
                        status = 2;
                        mOriginQueue.remove(curIndex);
                        // Removing an item before the current one shifts the current one down. For
                        // example, origin [A,B,C,D] with current C at 2: removing A gives [B,C,D],
                        // and adding at 2 gives [B,C,A,D].
                        if (curIndex < index) {
                            mOriginQueue.add(index, newQueueItem);
                        } else {
                            mOriginQueue.add(index + 1, newQueueItem);
                        }
                    } else {
                        // 歌曲没在合适的播放列表，直接添加
                        mOriginQueue.add(index + 1, newQueueItem);
                    }
                }
            } else {
                // 正常情况不应该出现这种case,这里如果出现，那新增的歌曲就添加到最前面
                mOriginQueue.add(0, newQueueItem);
            }
        } else {
            // 正常情况不应该出现这种case,这里如果出现，那新增的歌曲就添加到最前面
            mOriginQueue.add(0, newQueueItem);
        }
        // 添加到播放数列
        if (QueueHelper.isIndexPlayable(mCurrentIndex, mPlayingQueue)) {
            // Whether the item is already in place is judged on the original queue, so with status
            // 1 the playing order is left as it is.
            if (status != 1) {
                if (status == 2) {
                    // 歌曲已存在播放队列中，需要先移除，然后添加到合适的播放队列
                    int index = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, newQueueItem.getDescription().getMediaId());
                    if (index >= 0) {
                        mPlayingQueue.remove(index);
                        if (index < mCurrentIndex) {
                            mCurrentIndex--;
                        }
                    }
                }
                mPlayingQueue.add(mCurrentIndex + 1, newQueueItem);
            }
        } else {
            // 正常情况不应该出现这种case,这里如果出现，那新增的歌曲就添加到最前面
            mPlayingQueue.add(0, newQueueItem);
        }
    }
    /**
     * Set the current queue, keeping the current repeat mode.
     *
     * @param newQueue   The new queue to set
     */
    public void setCurrentQueue(List<MediaSessionCompat.QueueItem> newQueue) {
        setCurrentQueue(newQueue, mRepeatMode, null);
    }
    public void setCurrentQueue(List<MediaSessionCompat.QueueItem> newQueue, int repeatMode) {
        setCurrentQueue(newQueue, repeatMode, null);
    }
    /**
     * Set the current queue and optionally the current index and repeat mode.
     *
     * @param newQueue   The new queue to set
     * @param repeatMode 循环模式
     * @param initialMediaId The first item to set as current in the new queue
     */
    public void setCurrentQueue(List<MediaSessionCompat.QueueItem> newQueue, int repeatMode, String initialMediaId) {
        LogHelper.d("setCurrentQueue", newQueue, initialMediaId);
        // 新队列与原队列相同时保留原播放队列
        if (!QueueHelper.equals(mOriginQueue, newQueue)) {
            mOriginQueue.clear();
            mPlayingQueue.clear();
            mOriginQueue.addAll(newQueue);
            mPlayingQueue.addAll(newQueue);
        }
        // Must run before the index lookup, because it reorders mPlayingQueue.
        setRepeatMode(repeatMode);
        int index = 0;
        if (initialMediaId != null) {
            index = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, initialMediaId);
        }
        // An id that is not found falls back to the first item. No metadata is published here.
        mCurrentIndex = Math.max(index, 0);
    }
    /**
     * Negative modes are ignored without notifying the listener. Modes above 2 are stored and
     * reported but leave the order untouched.
     */
    public void setRepeatMode(int repeatMode) {
        if (repeatMode >= 0) {
            mRepeatMode = repeatMode;
            switch (mRepeatMode) {
                case 0:
                case 1: {
                    // 恢复原顺序
                    MediaSessionCompat.QueueItem currentItem = getCurrentMusic();
                    mPlayingQueue.clear();
                    mPlayingQueue.addAll(mOriginQueue);
                    if (currentItem != null) {
                        mCurrentIndex = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, currentItem.getDescription().getMediaId());
                    }
                    break;
                }
                case 2:
                    // 随机播放
                    randomQueueIfNeeded();
                    break;
            }
            mListener.onRepeatModeChanged(repeatMode);
        }
    }

    /**
     * The current item is captured before shuffling, so that the index still points to the same
     * track afterwards.
     */
    public void randomQueueIfNeeded() {
        MediaSessionCompat.QueueItem item = getCurrentMusic();
        if (mRepeatMode == 2) {
            Collections.shuffle(mPlayingQueue);
        }
        if (item != null) {
            mCurrentIndex = QueueHelper.getMusicIndexOnQueue(mPlayingQueue, item.getQueueId());
        }
    }
    /**
     * Publishes metadata at once without art. For http(s) icon URIs it then loads a 480x480 bitmap
     * and publishes again with it.
     */
    public void updateMetadata() {
        if (updateMetadata(null)) {
            MediaSessionCompat.QueueItem item = getCurrentMusic();
            String albumUri = item.getDescription().getIconUri() != null
                    ? item.getDescription().getIconUri().toString() : "";
            if (!TextUtils.isEmpty(albumUri) && albumUri.startsWith("http")) {
                // 网络图片
                final Long queueId = item.getQueueId();
                if (mSimpleTarget != null) {
                    // Clears the previous load so that a slow image for an earlier track is not
                    // delivered.
                    Glide.clear(mSimpleTarget);
                    mSimpleTarget = null;
                }
                mSimpleTarget = Glide.with(mContext)
                        .load(albumUri)
                        .asBitmap()
                        .override(480, 480)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                MediaSessionCompat.QueueItem currentItem = getCurrentMusic();
                                // The boxed queueId is unboxed here, so this is a numeric
                                // comparison. Art is only applied if the same track is still
                                // current when the image arrives.
                                if (currentItem != null && queueId == currentItem.getQueueId()) {
                                    updateMetadata(resource);
                                }
                            }
                        });
            }
        }
    }
    /**
     * Returns false and reports an error when there is no current item.
     */
    public boolean updateMetadata(Bitmap albumBitmap) {
        boolean result = true;
        MediaSessionCompat.QueueItem currentItem = getCurrentMusic();
        MediaSessionCompat.QueueItem nextItem = getNextMusic();
        MediaSessionCompat.QueueItem previousItem = getPreviousMusic();
        if (currentItem == null) {
            mListener.onMetadataRetrieveError();
            result = false;
        } else {
            MediaDescriptionCompat description = currentItem.getDescription();
            // The description's extras, media URI, title and subtitle must be non-null, or
            // building this throws.
            long duration = description.getExtras().getLong("KEY_DURATION_EXTRA");
            // A duration of zero or less is published as -1. Neighbour ids are -10 when there is
            // no neighbour, for example in a queue of one.
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.getMediaId())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                            description.getIconUri() != null ? description.getIconUri().toString() : "")
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumBitmap)
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, description.getMediaUri().toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, description.getTitle().toString())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration > 0 ? duration : -1)
                    .putString("1000", description.getExtras().getString("1000"))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, description.getSubtitle().toString())
                    .putString("KEY_COMMENT_NUM_EXTRA", description.getExtras().getString("KEY_COMMENT_NUM_EXTRA"))
                    .putLong("KEY_QUEUE_ID_EXTRA", currentItem.getQueueId())
                    .putLong("KEY_PREVIOUS_QUEUE_ID_EXTRA", previousItem == null ? -10 : previousItem.getQueueId())
                    .putLong("KEY_NEXT_QUEUE_ID_EXTRA", nextItem == null ? -10 : nextItem.getQueueId());
            mListener.onMetadataChanged(builder.build());
        }
        return result;
    }
    public void updateQueueComplete() {
        // The title is built from the playing order, but the listener receives the original order.
        mListener.onQueueUpdated(QueueHelper.buildQueueTitle(mPlayingQueue), mOriginQueue);
    }
    /**
     * The listener is sent null metadata and a null queue to signal that the queue is empty.
     */
    public void clearQueue() {
        mOriginQueue.clear();
        mPlayingQueue.clear();
        mCurrentIndex = 0;
        mListener.onMetadataChanged(null);
        mListener.onQueueUpdated(null, null);
    }
    // 如果需要，创建queueId
    private MediaSessionCompat.QueueItem createQueueIdIfNeed(MediaSessionCompat.QueueItem queueItem) {
        MediaSessionCompat.QueueItem newQueueItem = queueItem;
        // Only negative ids are replaced. Non-negative ids are kept even if they are already in
        // use.
        if (queueItem.getQueueId() < 0) {
            newQueueItem = new MediaSessionCompat.QueueItem(queueItem.getDescription(), createQueueId());
        }
        return newQueueItem;
    }
    /**
     * Returns one more than the largest id in the original queue, or 1 if it is empty. For
     * example, ids 3, 7 and 5 give 8.
     */
    private long createQueueId() {
        long queueId = 0;
        if (mOriginQueue != null && !mOriginQueue.isEmpty()) {
            for (MediaSessionCompat.QueueItem item : mOriginQueue) {
                if (item.getQueueId() > queueId) {
                    queueId = item.getQueueId();
                }
            }
        }
        queueId += 1;
        return queueId;
    }
}
