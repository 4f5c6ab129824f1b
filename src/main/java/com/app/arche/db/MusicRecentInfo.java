/*
 * Keeps a recently played list as Sugar ORM rows, each holding a MusicInfo and the time it was
 * played. saveRecentInfo reports the play to the server when a login token exists. On an IO thread
 * it then replaces any earlier rows for the same music id with a fresh one stamped with the
 * current time. findLastMusic reads the newest row back.
 */
package com.app.arche.db;

import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.app.arche.MyApplication;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.orm.SugarRecord;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 最近使用列表
 */
public class MusicRecentInfo extends SugarRecord {
    public String musicId;
    public long queueId;

    public MusicInfo recentMusicInfo;// 最近播放的音乐
    public long playTime;// 播放时间

    /**
     * Sorts by PLAY_TIME, the column Sugar ORM makes from playTime, newest first, and limits the
     * result to one row. Returns null when the table is empty or that row's MusicInfo is missing,
     * and copies the row's queueId back because MusicInfo does not store it.
     */
    public static MusicInfo findLastMusic() {
        List<MusicRecentInfo> musicStoreDatas =
                find(MusicRecentInfo.class, null, null, null, "PLAY_TIME DESC", "1");
        if (musicStoreDatas != null && !musicStoreDatas.isEmpty()) {
            MusicInfo musicInfo = musicStoreDatas.get(0).recentMusicInfo;
            if (musicInfo == null) {
                return null;
            }
            musicInfo.queueId = musicStoreDatas.get(0).queueId;
            return musicInfo;
        } else {
            return null;
        }
    }

    public static void saveRecentInfo(MediaMetadataCompat metadata) {
        if (metadata != null) {
            // The play report is sent only when the token is non-empty, and its result and errors
            // are ignored. The local save below runs whether or not the report is sent.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {
                Http.getService().requestAddPlayDown(SharedPreferencesUtil.getToken(), "play",
                                                     metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                                                     "1")
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(new NetSubscriber<ObjectBean>(MyApplication.gContext) {
                        @Override
                        protected void onError(ApiException e) {
                        }

                        @Override
                        public void onNext(ObjectBean musicBean) {
                        }
                    });
            }
            Observable.just(metadata).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<MediaMetadataCompat>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(MediaMetadataCompat metadata) {
                    MusicInfo musicMetaInfo = MusicInfo.build(metadata);
                    // Deleting every earlier row for this music id, with its linked MusicInfo,
                    // keeps one entry per track and moves a replayed track to the top of the
                    // PLAY_TIME order.
                    List<MusicRecentInfo> musicRecentInfos =
                            find(MusicRecentInfo.class, "MUSIC_ID = ?", musicMetaInfo.musicid);
                    if (!musicRecentInfos.isEmpty()) {
                        for (MusicRecentInfo info : musicRecentInfos) {
                            if (info.recentMusicInfo != null) {
                                info.recentMusicInfo.delete();
                            }
                            info.delete();
                        }
                    }
                    MusicRecentInfo musicRecentInfo = new MusicRecentInfo();
                    musicRecentInfo.musicId = musicMetaInfo.musicid;
                    musicRecentInfo.queueId = musicMetaInfo.queueId;
                    musicRecentInfo.recentMusicInfo = musicMetaInfo;
                    musicRecentInfo.playTime = System.currentTimeMillis();
                    // Saving the MusicInfo first gives it an id for the row that links to it.
                    musicRecentInfo.recentMusicInfo.save();
                    musicRecentInfo.save();
                }
            });
        }
    }

}
