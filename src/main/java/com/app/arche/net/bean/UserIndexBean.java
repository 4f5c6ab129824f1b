/*
 * Parses a user home-page payload into the user profile, three song lists and an optional message
 * summary, each taken from its own top-level key. The "fav", "play" and "upload" sections share
 * one shape: an object whose "datalist" array holds song entries. Each entry goes through
 * MusicBean, and only its musicInfo is kept. mUserBean and mMessageBean stay null when their
 * sections are absent, and the lists append across repeated parse calls.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIndexBean implements Parser, Serializable {
    public UserBean mUserBean;
    public MessageBean mMessageBean;
    public List<MusicInfo> favList = new ArrayList<>();
    public List<MusicInfo> playList = new ArrayList<>();
    public List<MusicInfo> uploadList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject instanceof JSONObject) {
            JSONObject jsonoObj = (JSONObject) dataObject;
            // 用户信息
            JSONObject infoJson = jsonoObj.optJSONObject("userinfo");
            if (infoJson != null) {
                mUserBean = new UserBean();
                mUserBean.parse(infoJson, null);
            }
            // 收藏歌曲
            JSONObject favJson = jsonoObj.optJSONObject("fav");
            if (favJson != null) {
                JSONArray array = favJson.optJSONArray("datalist");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject child = array.optJSONObject(i);
                        // Each entry is wrapped by a MusicBean. Entries whose musicInfo comes back
                        // null are skipped, so favList holds no null items.
                        MusicBean musicBean = new MusicBean();
                        musicBean.parse(child, null);
                        if (musicBean.musicInfo != null) {
                            favList.add(musicBean.musicInfo);
                        }
                    }
                }
            }
            // 播放歌曲
            JSONObject playJson = jsonoObj.optJSONObject("play");
            if (playJson != null) {
                JSONArray array = playJson.optJSONArray("datalist");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject child = array.optJSONObject(i);
                        // Same handling as the fav section, here filling playList.
                        MusicBean musicBean = new MusicBean();
                        musicBean.parse(child, null);
                        if (musicBean.musicInfo != null) {
                            playList.add(musicBean.musicInfo);
                        }
                    }
                }
            }
            // 上传歌曲
            JSONObject uploadJson = jsonoObj.optJSONObject("upload");
            if (uploadJson != null) {
                JSONArray array = uploadJson.optJSONArray("datalist");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject child = array.optJSONObject(i);
                        // Same handling again, here filling uploadList; a change to the shared
                        // section shape has to be made in all three loops.
                        MusicBean musicBean = new MusicBean();
                        musicBean.parse(child, null);
                        if (musicBean.musicInfo != null) {
                            uploadList.add(musicBean.musicInfo);
                        }
                    }
                }
            }
            // 消息
            Object msgObj = jsonoObj.opt("msg");
            if (msgObj instanceof JSONObject) {
                JSONObject msgJson = (JSONObject) msgObj;
                mMessageBean = new MessageBean();
                mMessageBean.parse(msgJson, null);
            }
        }
    }
}
