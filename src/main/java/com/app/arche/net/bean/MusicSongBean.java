/*
 * Assembles one song's detail data from a JSON object holding optional musicinfo, authorinfo and
 * userinfo objects plus an islike flag. The nested beans are parsed in that order because later
 * steps patch the MusicInfo built first: its display name and its like state.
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

public class MusicSongBean implements Parser, Serializable {

    public MusicInfo musicInfo;
    public MusicSongAuthorBean authorBean;
    public UserBean userBean;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;

        JSONObject musicJson = json.optJSONObject("musicinfo");
        if (musicJson != null) {
            musicInfo = new MusicInfo();
            musicInfo.parse(musicJson, null);
        }

        JSONObject authorJson = json.optJSONObject("authorinfo");
        if (authorJson != null) {
            authorBean = new MusicSongAuthorBean();
            authorBean.parse(authorJson, gson);

            // The author's name wins: it overwrites whatever uname MusicInfo.parse produced, as
            // long as it is non-empty.
            if(musicInfo != null && !TextUtils.isEmpty(authorBean.uname)) {
                musicInfo.uname = authorBean.uname;
            }
        }

        JSONObject userJson = json.optJSONObject("userinfo");
        if (userJson != null) {
            userBean = new UserBean();
            userBean.parse(userJson, null);

            // The user's name is only a fallback, used when neither the music record nor the
            // author supplied one.
            if(musicInfo != null && TextUtils.isEmpty(musicInfo.uname)
                    && !TextUtils.isEmpty(userBean.uname)) {
                musicInfo.uname = userBean.uname;
            }
        }

        String isLike = json.optString("islike");
        if(musicInfo != null) {
            // Any value other than exactly y, including an absent key (an empty string from
            // optString), maps to 2, so isLike is 1 or 2 whenever musicInfo exists.
            if("y".equals(isLike)) {
                musicInfo.isLike = 1;
            }else {
                musicInfo.isLike = 2;
            }
        }

    }
}
