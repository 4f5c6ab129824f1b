/*
 * Reads a JSON array of hot search words into a public list, keeping the array order.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 热门搜索词: data is an array of words.
 */
public class SearchHotBean implements Parser {
    public List<String> hotList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (!(object instanceof JSONArray)) {
            return;
        }
        JSONArray json = (JSONArray) object;
        for (int i = 0; i < json.length(); i++) {
            // optString converts an entry that is not a string to text instead of failing, so each
            // array entry adds exactly one word.
            hotList.add(json.optString(i));
        }
    }
}
