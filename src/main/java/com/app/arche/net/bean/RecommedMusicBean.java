/*
 * Collects recommended tracks from a JSON array, parsing each element as a MusicBean and keeping
 * only those that produced a MusicInfo.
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

public class RecommedMusicBean implements Parser {

    public List<MusicBean> list = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONArray)) {
            return;
        }
        JSONArray json = (JSONArray) object;

        for (int i = 0; i < json.length(); i++) {
            // getJSONObject throws JSONException on a non-object element, which ends parse with
            // the earlier items already in list.
            JSONObject child = json.getJSONObject(i);
            MusicBean info = new MusicBean();
            info.parse(child, null);
            if(info.musicInfo != null) {
                list.add(info);
            }
        }

    }
}
