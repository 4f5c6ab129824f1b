/*
 * Parses a paged video list. "listdata" may be either one object or an array, and both forms are
 * normalized into list. total and current are then read from "pagination" and stay 0 when it is
 * absent.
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

public class VideoListBean implements Parser, Serializable {
    public int total;
    public int current;
    public List<VideoBean> list = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject json = (JSONObject) dataObject;
            // A lone object becomes a one-item list, while a missing key or any other type adds
            // nothing. Entries are appended, so parsing the same instance again repeats them.
            Object obj = json.opt("listdata");
            if (obj instanceof JSONObject) {
                VideoBean bean = new VideoBean();
                bean.parse(obj, null);
                list.add(bean);
            } else if (obj instanceof JSONArray) {
                JSONArray array = (JSONArray) obj;
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element still adds an empty VideoBean, which keeps list aligned
                    // with the array.
                    JSONObject child = array.optJSONObject(i);
                    VideoBean bean = new VideoBean();
                    bean.parse(child, null);
                    list.add(bean);
                }
            }
            JSONObject pagination = json.optJSONObject("pagination");
            if (pagination != null) {
                total = pagination.optInt("total");
                current = pagination.optInt("current");
            }
        }
    }
}
