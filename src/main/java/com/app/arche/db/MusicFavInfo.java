/*
 * Favourite tracks, one row per musicId linking a stored MusicInfo.
 */
package com.app.arche.db;

import com.orm.SugarRecord;

/**
 * 音乐收藏列表
 */
public class MusicFavInfo extends SugarRecord {
    public String musicId;

    public MusicInfo facMusicInfo;// 喜欢的音乐信息
}
