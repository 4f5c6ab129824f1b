/*
 * Fills list with one MusicInfo per element of a top-level JSON array, in array order; any other
 * input leaves list untouched.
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

public class MusicListByMidBean implements Parser, Serializable {

    public List<MusicInfo> list = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONArray)) {
            return;
        }
        JSONArray json = (JSONArray) object;
        for (int i = 0; i < json.length(); i++) {
            // Every element yields an appended entry, unlike the datalist branch of MusicListBean,
            // which filters on musicInfo.
            JSONObject musicJson = json.optJSONObject(i);
            MusicInfo info = new MusicInfo();
            info.parse(musicJson, null);
            list.add(info);
        }
    }
}
