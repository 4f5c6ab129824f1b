/*
 * Parses a JSON array of songs picked during a live show into LiveSong entries, one per array
 * slot, in array order. The outer parse hands each raw slot to LiveSong.parse, which fills fields
 * only when the slot is a JSONObject. LiveSong is a non-static inner class, so each instance holds
 * a reference to the enclosing list bean.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  live got song list bean.直播中点的歌曲列表的Bean
 */

public class LiveSongListBean implements Parser {
    public List<LiveSong> mLiveSongs = new ArrayList<>();

    public LiveSongListBean() {
    }

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Anything other than a JSONArray, including null, leaves mLiveSongs unchanged.
        if (dataObject != null && dataObject instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) dataObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                LiveSong liveSong = new LiveSong();
                // A slot that is not an object still adds a LiveSong, whose fields all stay null
                // because the inner parse skips non-objects.
                liveSong.parse(jsonArray.get(i), gson);
                mLiveSongs.add(liveSong);
            }
        }
    }

    // 直播歌曲 bean
    public class LiveSong implements Parser {
        public String id;        // 主键id
        public String lid;       // 直播id
        public String mid;       // 音乐id
        public String ordernum;  // 排序号
        public String addtime;   // 添加时间
        public String title;     // 音乐标题
        public String lyric;     // 歌词

        public LiveSong() {
        }

        @Override
        public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
            // A non-object argument leaves every field null; for an object, missing keys become
            // empty strings.
            if (dataObject != null && dataObject instanceof JSONObject) {
                id = ((JSONObject) dataObject).optString("id");
                lid = ((JSONObject) dataObject).optString("lid");
                mid = ((JSONObject) dataObject).optString("mid");
                ordernum = ((JSONObject) dataObject).optString("ordernum");
                addtime = ((JSONObject) dataObject).optString("addtime");
                title = ((JSONObject) dataObject).optString("title");
                lyric = ((JSONObject) dataObject).optString("lyric");
            }
        }
    }
}
