/*
 * Collects the img string of each object in a JSON array into imgs, in array order.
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

public class MusicPosterListBean implements Parser {

    public List<String> imgs = new ArrayList<>();
    public List<String> titles = new ArrayList<>();


    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        // instanceof is false for null, so this also covers a null argument; an empty array
        // returns below with imgs left empty.
        if (!(object instanceof JSONArray)) {
            return;
        }

        JSONArray array = (JSONArray) object;
        if (array == null || array.length() <= 0) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException for a non-object element, ending parse with
            // earlier images already added; a missing img key adds an empty string.
            JSONObject obj = array.getJSONObject(i);
            imgs.add(obj.optString("img"));
        }
    }
}
