/*
 * Stores the last playback queue as Sugar ORM rows, each linking a saved MusicInfo to its queue
 * id. saveQueue replaces the whole stored queue on an IO thread. listAllMusic reads the queue back
 * into MusicInfo objects and restores their queue ids, because MusicInfo does not persist queueId
 * itself.
 */
package com.app.arche.db;

import android.support.v4.media.session.MediaSessionCompat;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 最后一次播放音频列表
 */
public class MusicListInfo extends SugarRecord {
    public String musicId;
    public long queueId;

    public MusicInfo listMusicInfo;// 列表里的音乐信息

    /**
     * Returns null, not an empty list, when the table has no rows; rows whose linked MusicInfo is
     * missing are skipped.
     */
    public static List<MusicInfo> listAllMusic() {
        List<MusicListInfo> musicListInfos = listAll(MusicListInfo.class);
        if (musicListInfos != null && !musicListInfos.isEmpty()) {
            List<MusicInfo> musicInfos = new ArrayList<>();
            for (MusicListInfo musicListInfo : musicListInfos) {
                if (musicListInfo != null && musicListInfo.listMusicInfo != null) {
                    musicListInfo.listMusicInfo.queueId = musicListInfo.queueId;
                    musicInfos.add(musicListInfo.listMusicInfo);
                }
            }
            return musicInfos;
        } else {
            return null;
        }
    }

    /**
     * Runs on the IO scheduler and returns the Subscription so a caller can cancel it. It first
     * deletes every stored row together with its linked MusicInfo, then emits the queue only if it
     * has items, so a null or empty queue just clears the table. Errors are swallowed.
     */
    public static Subscription saveQueue(final List<MediaSessionCompat.QueueItem> queueItems) {
        return Observable.create(new Observable.OnSubscribe<List<MediaSessionCompat.QueueItem>>() {
            @Override
            public void call(Subscriber<? super List<MediaSessionCompat.QueueItem>> subscriber) {
                List<MusicListInfo> musicListInfos = listAll(MusicListInfo.class);
                if (musicListInfos != null && !musicListInfos.isEmpty()) {
                    for (MusicListInfo info : musicListInfos) {
                        if (info.listMusicInfo != null) {
                            info.listMusicInfo.delete();
                        }
                        info.delete();
                    }
                }
                if (queueItems != null && !queueItems.isEmpty()) {
                    subscriber.onNext(queueItems);
                }
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<MediaSessionCompat.QueueItem>, Observable<MediaSessionCompat.QueueItem>>() {
            @Override
            public Observable<MediaSessionCompat.QueueItem> call(List<MediaSessionCompat.QueueItem> queueItems) {
                // Flattens the list so that each queue item is saved in its own onNext call.
                return Observable.from(queueItems);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<MediaSessionCompat.QueueItem>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MediaSessionCompat.QueueItem item) {
                MusicInfo musicMetaInfo = MusicInfo.build(item);
                MusicListInfo musicListInfo = new MusicListInfo();
                musicListInfo.listMusicInfo = musicMetaInfo;
                musicListInfo.musicId = musicMetaInfo.musicid;
                musicListInfo.queueId = musicMetaInfo.queueId;
                // The MusicInfo is saved before the row that links it, so the row can store the
                // related record's id.
                musicListInfo.listMusicInfo.save();
                musicListInfo.save();
            }

            @Override
            public void onStart() {
            }
        });
    }
}
