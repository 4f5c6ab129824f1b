/*
 * Turns one JSON object describing an album track into flat string fields plus an optional nested
 * MusicInfo. parse copies each scalar with optString, so absent keys become empty strings. It then
 * looks for the track details first under a top-level musicinfo object, and only if that is
 * missing under extenddata. The list beans in this package keep only entries whose musicInfo ended
 * up non-null.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑音频
 */
public class MusicBean implements Parser, Serializable {

    public String album_id;
    public String id;
    public String uid;
    public String mid;
    public String ordernum;
    public String addtime;
    public String did;
    public String pid;
    public String title;
    public String author;
    public String data;
    public MusicInfo musicInfo;
    public String status;
    public String type;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        album_id = json.optString("album_id");
        // The track id comes from the musicid key, not from id.
        id = json.optString("musicid");
        uid = json.optString("uid");
        mid = json.optString("mid");
        ordernum = json.optString("ordernum");
        addtime = json.optString("addtime");
        did = json.optString("did");
        pid = json.optString("pid");
        title = json.optString("title");
        author = json.optString("author");
        data = json.optString("data");
        addtime = json.optString("addtime");
        status = json.optString("status");
        type = json.optString("type");

        JSONObject musicJson = json.optJSONObject("musicinfo");
        if (musicJson != null) {
            musicInfo = new MusicInfo();
            musicInfo.parse(musicJson, null);
        }else {
            JSONObject extenddata = json.optJSONObject("extenddata");
            if(extenddata != null) {
                // optString yields an empty string for an absent key, so this fallback fills mid
                // whenever the top level had none; a non-empty top-level mid is kept.
                if(TextUtils.isEmpty(mid)) {
                    mid = extenddata.optString("mid");
                }
                JSONObject info = extenddata.optJSONObject("musicinfo");
                if (info != null) {
                    musicInfo = new MusicInfo();
                    musicInfo.parse(info, null);
                }
            }
        }
    }
}
