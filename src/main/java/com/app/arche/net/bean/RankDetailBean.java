/*
 * Holds one song's placement in a ranking: ranking id, song id, score, lock flag and time as
 * strings, plus a MusicInfo parsed from the nested musicinfo object when present. The ranking list
 * beans discard entries whose musicInfo stays null.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜 类型下的音频信息
 */
public class RankDetailBean implements Parser {

    public String id;
    public String rank_id;
    public String song_id;
    public String score;

    public String islock;
    public String addtime;

    public MusicInfo musicInfo;
    /**
     * parse never sets isKind; it keeps its default false unless other code assigns it.
     */
    public boolean isKind;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        id = json.optString("id");
        rank_id = json.optString("rank_id");
        song_id = json.optString("song_id");
        score = json.optString("score");
        islock = json.optString("islock");
        addtime = json.optString("addtime");

        JSONObject musicJson = json.optJSONObject("musicinfo");
        if (musicJson != null) {
            musicInfo = new MusicInfo();
            musicInfo.parse(musicJson, null);
        }
    }
}
