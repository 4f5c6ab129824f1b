/*
 * Builds a page of MusicInfo entries from a JSON object that carries its items either under
 * datalist, as wrapped MusicBean records, or under list, as bare MusicInfo records, plus optional
 * pagination counters. Parsed entries are appended to list, so calling parse twice on one instance
 * accumulates both results.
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

public class MusicListBean implements Parser, Serializable {

    public int current;
    public int total;
    public int all;
    public List<MusicInfo> list = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        // datalist takes precedence: when it is present the list key is never read, and wrapped
        // records whose MusicBean found no musicInfo are dropped.
        JSONArray array = json.optJSONArray("datalist");

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject musicJson = array.optJSONObject(i);
                MusicBean info = new MusicBean();
                info.parse(musicJson, null);
                if (info.musicInfo != null) {
                    list.add(info.musicInfo);
                }
            }
        } else {
            array = json.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject musicJson = array.optJSONObject(i);
                    MusicInfo info = new MusicInfo();
                    info.parse(musicJson, null);
                    list.add(info);
                }
            }
        }

        JSONObject pJson = json.optJSONObject("pagination");
        if (pJson != null) {
            // optInt yields 0 for a missing or non-numeric current or total.
            current = pJson.optInt("current");
            total = pJson.optInt("total");
            // "all" may arrive as a number or as a string
            Object object1 = pJson.opt("all");
            if(object1 instanceof Integer) {
                all = (int) object1;
            }else if(object1 instanceof String) {
                // For example "12" gives 12; a non-numeric string makes parseInt throw
                // NumberFormatException out of parse, and any other type, such as a Long or
                // Double, leaves all unchanged.
                all = Integer.parseInt((String) object1);
            }
        }
    }
}
