/*
 * Holds one track's metadata as a Sugar ORM row and converts it between three forms: server JSON
 * via parse, Android media-session metadata and queue items via the build overloads, and back to
 * queue items via toQueueItem. play_time stores whole seconds as text, while the media-session
 * forms carry milliseconds, so each conversion multiplies or divides by 1000. toQueueItem writes
 * the extras keys "1000", "KEY_DURATION_EXTRA" and "KEY_COMMENT_NUM_EXTRA", and the queue-item
 * parse reads those same keys back.
 */
package com.app.arche.db;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicInfo extends SugarRecord implements Parser, Serializable {
    /* 音乐id */
    public String musicid = "";
    /* 播放地址 */
    public String play_url = "";
    /* 播放次数 */
    public String play_num;
    /* 分享次数 */
    public String share_num;
    /* 评论次数 */
    public String comment_num;
    /* 点赞次数 */
    public String like_num;
    /* 下载次数 */
    public String download_num;
    /* 是否版权所有 */
    public String copyright;
    /* 下载类型 */
    public String down_load_type;
    /* 背景音乐大图片 */
    public String cover_pic = "";
    /* 缩略图 */
    public String small_cover_pic = "";
    /* 音乐标题 */
    public String title = "";
    /* 音乐详情 */
    public String info;
    /* 音乐时长 */
    public String play_time;
    /* 创建时间 */
    public String create_time;
    /* 创建人id */
    public String create_uid;
    /* 创建人名称 */
    public String uname = "";
    /* 创建人手机号 */
    public String phone;
    /* 歌词 */
    public String lyric = "";
    /* 音乐类型 */
    public String styleid;
    /* 音乐类型name */
    public String musicstyle;
    /* 作者id */
    public String authorid;

    /**
     * Kept only in memory; Sugar ORM skips it.
     */
    @Ignore
    public int isLike;
    /**
     * Also not stored, so MusicListInfo and MusicRecentInfo keep their own queueId column and copy
     * it back here when loading.
     */
    @Ignore
    public long queueId = 0;


    /**
     * Fills fields only from a JSONObject and ignores any other input; the server's "id" key
     * becomes musicid. Android's org.json optString gives "" for a missing key and the text "null"
     * for a JSON null, which is why phone and uname are also checked against "null".
     */
    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null) {
            return;
        }
        if ((dataObject instanceof JSONObject)) {
            JSONObject jsonoObj = (JSONObject) dataObject;
            musicid = jsonoObj.optString("id");
            title = jsonoObj.optString("title");
            info = jsonoObj.optString("info");
            cover_pic = jsonoObj.optString("cover_pic");
            if (cover_pic == null) cover_pic = "";
            small_cover_pic = jsonoObj.optString("small_cover_pic");
            if (small_cover_pic == null) small_cover_pic = "";
            create_uid = jsonoObj.optString("create_uid");
            play_num = jsonoObj.optString("play_num");
            comment_num = jsonoObj.optString("comment_num");
            like_num = jsonoObj.optString("like_num");
            download_num = jsonoObj.optString("download_num");
            share_num = jsonoObj.optString("share_num");
            play_time = jsonoObj.optString("play_time");
            create_time = jsonoObj.optString("create_time");
            copyright = jsonoObj.optString("copyright");
            down_load_type = jsonoObj.optString("down_load_type");
            play_url = jsonoObj.optString("play_url");
            lyric = jsonoObj.optString("lyric");
            authorid = jsonoObj.optString("authorid");
            phone = jsonoObj.optString("phone");
            if (phone == null || "null".equals(phone)) phone = "";


            // The artist name prefers "player" and falls back to "uname"; if both are empty or
            // "null", it ends as "".
            uname = jsonoObj.optString("player");
            if (TextUtils.isEmpty(uname) || "null".equals(uname)) {
                uname = jsonoObj.optString("uname");
                if (TextUtils.isEmpty(uname) || "null".equals(uname)) uname = "";
            }
            styleid = jsonoObj.optString("styleid");
            musicstyle = jsonoObj.optString("musicstyle");
            if (TextUtils.isEmpty(musicstyle)) {
                musicstyle = jsonoObj.optString("stylename");
            }
        }
    }

    /**
     * Converts play_time from seconds to milliseconds, e.g. "215" gives 215000; a null or
     * non-numeric value gives 0.
     */
    public long getDuration() {
        long duration = 0;
        try {
            duration = Long.valueOf(play_time) * 1000;
        } catch (NumberFormatException e) {

        }
        return duration;
    }

    public static MusicInfo build(MediaMetadataCompat metadata) {
        MusicInfo musicInfo = new MusicInfo();
        return musicInfo.parse(metadata);
    }

    public static MusicInfo build(MediaSessionCompat.QueueItem queueItem) {
        MusicInfo musicInfo = new MusicInfo();
        return musicInfo.parse(queueItem);
    }

    /**
     * Missing string keys yield null in place of the field defaults. If reading the media id
     * fails, musicid keeps its default "". Duration is clamped at 0 and cut to whole seconds, e.g.
     * 215900 ms gives "215".
     */
    private MusicInfo parse(MediaMetadataCompat metadata) {
        try {
            musicid = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        } catch (OutOfMemoryError e) {

        }
        cover_pic = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        play_url = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        duration = duration < 0 ? 0 : duration;
        play_time = String.valueOf(duration / 1000);
        title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        lyric = metadata.getString("1000");
        uname = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        comment_num = metadata.getString("KEY_COMMENT_NUM_EXTRA");
        queueId = metadata.getLong("KEY_QUEUE_ID_EXTRA");
        return this;
    }

    /**
     * Rebuilds a track from a queue item such as one made by toQueueItem. Lyric, duration, cover
     * and comment count are read only when the description has extras. Without extras, play_time
     * stays null and cover_pic stays "". The queue id comes from the item itself.
     */
    private MusicInfo parse(MediaSessionCompat.QueueItem queueItem) {
        musicid = queueItem.getDescription().getMediaId();
        title = queueItem.getDescription().getTitle().toString();
        if (queueItem.getDescription().getMediaUri() != null) {
            play_url = queueItem.getDescription().getMediaUri().toString();
        }
        uname = queueItem.getDescription().getSubtitle().toString();
        if (queueItem.getDescription().getExtras() != null) {
            lyric = queueItem.getDescription().getExtras().getString("1000");
            long duration = queueItem.getDescription().getExtras().getLong("KEY_DURATION_EXTRA");
            duration = duration < 0 ? 0 : duration;
            play_time = String.valueOf(duration / 1000);
            if (queueItem.getDescription().getIconUri() != null) {
                cover_pic = queueItem.getDescription().getIconUri().toString();
            }
            comment_num = queueItem.getDescription().getExtras().getString("KEY_COMMENT_NUM_EXTRA");
        }
        queueId = queueItem.getQueueId();
        return this;
    }

    /**
     * Numbers items by list position, so queue ids run from 0 to size-1. A null or empty list
     * gives an empty list, not null.
     */
    public static ArrayList<MediaSessionCompat.QueueItem> toQueueItems(List<MusicInfo> musicStoreInfos) {
        ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
        if (musicStoreInfos != null && !musicStoreInfos.isEmpty()) {
            for (int i = 0; i < musicStoreInfos.size(); i++) {
                queueItems.add(musicStoreInfos.get(i).toQueueItem(i));
            }
        }
        return queueItems;
    }

    /**
     * Packs duration (seconds to milliseconds, 0 when play_time is not numeric), lyric and comment
     * count into extras. Null cover or play URLs become empty URIs. The given queueId is stored on
     * this object only when it is not negative, but the returned item always carries the given
     * value.
     */
    public MediaSessionCompat.QueueItem toQueueItem(long queueId) {
        Bundle bundle = new Bundle();
        try {
            bundle.putLong("KEY_DURATION_EXTRA", Long.valueOf(play_time) * 1000);
        } catch (Exception e) {
            bundle.putLong("KEY_DURATION_EXTRA", 0L);
        }
        bundle.putString("1000", lyric);
        bundle.putString("KEY_COMMENT_NUM_EXTRA", comment_num);
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(musicid).setTitle(title)
               .setSubtitle(uname).setIconUri(Uri.parse(cover_pic == null ? "" : cover_pic))
               .setMediaUri(Uri.parse(play_url == null ? "" : play_url))
               .setExtras(bundle);
        if (queueId >= 0) {
            this.queueId = queueId;
        }
        return new MediaSessionCompat.QueueItem(builder.build(), queueId);
    }

    /**
     * Two tracks match by musicid alone; a null argument never matches.
     */
    public boolean isSameMusic(MusicInfo info) {
        if (info == null) {
            return false;
        } else if (info.musicid.equals(this.musicid)) {
            return true;
        } else {
            return false;
        }
    }
}
