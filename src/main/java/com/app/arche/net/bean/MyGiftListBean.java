/*
 * Parses a gift list that arrives either as a bare JSON array or as an object with datalist and
 * pagination, appending one MyGiftBean per element to mGiftList. Only the object form carries
 * paging counters; the array form leaves them at their initial values.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftListBean implements Parser, Serializable {

    /**
     * Starting values of 1 survive the bare-array form, which then looks like page 1 of 1.
     */
    public int total = 1;
    public int current = 1;
    public int all = 1;
    public List<MyGiftBean> mGiftList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null) {
            return;
        }

        if (object instanceof JSONArray) {
            JSONArray json = (JSONArray) object;
            for (int i = 0; i < json.length(); i++) {
                JSONObject musicJson = json.optJSONObject(i);
                MyGiftBean info = new MyGiftBean();
                info.parse(musicJson, null);
                mGiftList.add(info);
            }
        } else if (object instanceof JSONObject) {
            JSONObject dataJSon = (JSONObject) object;

            JSONArray json = dataJSon.optJSONArray("datalist");

            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject musicJson = json.optJSONObject(i);
                    MyGiftBean info = new MyGiftBean();
                    info.parse(musicJson, null);
                    mGiftList.add(info);
                }
            }

            JSONObject pJson = dataJSon.optJSONObject("pagination");
            if (pJson != null) {
                // optInt returns 0 for an absent or non-numeric key, so a pagination object
                // missing total replaces the default 1 with 0.
                total = pJson.optInt("total");
                current = pJson.optInt("current");
                all = pJson.optInt("all");
            }
        }

    }
}
