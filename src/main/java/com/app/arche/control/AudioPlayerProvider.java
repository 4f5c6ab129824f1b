/*
 * Supplies app-specific storage and settings to the audio player library: base URL, player screen,
 * play history, the saved queue, the repeat mode and lookups of downloaded or cached files. Queue
 * saving keeps an in-memory copy so an unchanged queue is not written again, and it unsubscribes
 * any pending save before starting a new one. The repeat mode is cached in a field, where -1 means
 * not yet known, and is persisted in SharedPreferences.
 */
package com.app.arche.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;
import android.text.TextUtils;

import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.db.MusicInfo;
import com.app.arche.db.MusicListInfo;
import com.app.arche.db.MusicRecentInfo;
import com.app.arche.download.cache.CacheManager;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.ui.RadioActivity;
import com.lanrirel.audioplayer.BaseAudioPlayerProvider;
import com.lanrirel.audioplayer.utils.QueueHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class AudioPlayerProvider implements BaseAudioPlayerProvider {
    private Context mContext;
    /**
     * Copy of the last saved queue, used only to detect an unchanged queue in saveQueue; getQueue
     * reads storage instead.
     */
    List<QueueItem> mQueueItems = new ArrayList<>();

    /**
     * -1 means nothing saved in this instance yet, so getRepeatMode falls back to preferences and
     * the first saveRepeatMode always writes.
     */
    private int mCurrentRepeatMode = -1;

    public AudioPlayerProvider(Context context){
        mContext = context;
    }


    private Subscription mSavePlayerListSubscribe;

    @Override
    public String getBaseUrl() {
        return ApiConstant.BASE_URL;
    }

    @Override
    public Class<?> getMusicPlayerActivity() {
        return RadioActivity.class;
    }






    /**
     * 自定义 保存播放历史
     */
    @Override
    public void savePlayHistory(MediaMetadataCompat metadata) {
        //最近播放 列表
        MusicRecentInfo.saveRecentInfo(metadata);
    }

    /**
     * des 自定义 存入对应队列
     *
     * @param queue 队列
     */
    @Override
    public void saveQueue(List<QueueItem> queue) {
        // Work happens only when QueueHelper.equals reports a difference; a null or empty queue
        // clears the copy and is still passed to MusicListInfo.saveQueue.
        if(!QueueHelper.equals(queue, mQueueItems)){

            mQueueItems.clear();
            if(queue != null && !queue.isEmpty()) {
                mQueueItems.addAll(queue);
            }

            // Unsubscribes the earlier save so only the save for the latest queue stays
            // subscribed.
            if(mSavePlayerListSubscribe != null && !mSavePlayerListSubscribe.isUnsubscribed()){
                mSavePlayerListSubscribe.unsubscribe();
            }

            mSavePlayerListSubscribe = MusicListInfo.saveQueue(queue);
        }
    }

    @Override
    public QueueItem getLastPlayHitory() {
        MusicInfo musicInfo = MusicRecentInfo.findLastMusic();
        // Returns null when no recent record exists.
        return musicInfo == null ? null : musicInfo.toQueueItem(musicInfo.queueId);

    }

    @Override
    public List<QueueItem>  getQueue() {

        return MusicInfo.toQueueItems(MusicListInfo.listAllMusic());
    }

    /**
     * 保存循环播放模式
     *
     * @param repeatMode 循环播放模式
     */
    @Override
    public void saveRepeatMode(int repeatMode) {


        // Writes only on a change; commit writes synchronously on the calling thread.
        if (mCurrentRepeatMode != repeatMode) {
            mCurrentRepeatMode = repeatMode;
            SharedPreferences sp = mContext.getSharedPreferences("AUDIO_PLAYER_SP_NAME", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("KEY_REPEAT_MODE_EXTRA", repeatMode);
            edit.commit();
        }

    }

    /**
     * 获取循环播放模式
     *
     * @return
     */
    @Override
    public int getRepeatMode() {
        if (mCurrentRepeatMode == -1) {
            // The stored value, default 0, is not copied into the field here, so preferences are
            // read on every call until saveRepeatMode runs.
            return mContext.getSharedPreferences("AUDIO_PLAYER_SP_NAME", Context.MODE_PRIVATE).getInt("KEY_REPEAT_MODE_EXTRA", 0);
        } else {
            return mCurrentRepeatMode;
        }
    }

    @Override
    public String getDownloadedMusicPath(QueueItem queueItem) {
        if(queueItem != null) {
            return MusicDownloadInfo.getDownloadedFileUriStr( MusicInfo.build(queueItem));
        }
        return null;
    }

    @Override
    public String getCacheMusicPath(Context context, String mid) {
        if(!TextUtils.isEmpty(mid)){
            // Returns null for an empty id; otherwise uses the application context rather than the
            // caller's.
            return CacheManager.getCacheExistsUriStr(context.getApplicationContext(), mid);
        }
        return null;
    }

    @Override
    public void startCacheDownload(Context context, String musicId, String url) {
        // An empty musicId starts no download.
        if(!TextUtils.isEmpty(musicId)){
            Context applicationContext = context.getApplicationContext();
            CacheManager cacheManager = CacheManager.getInstance(applicationContext);
            cacheManager.download(musicId, url);
        }
    }
}
