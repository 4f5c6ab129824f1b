/*
 * Parses a paged list response: each element of "datalist" becomes a DynamicBean in mList, and
 * "pagination" supplies total, current and all. Either key may be missing, and the list then stays
 * empty or the counters stay 0.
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

public class DynamicListBean implements Parser {
    /**
     * Appended to in "datalist" order and never cleared, so reusing one instance across pages
     * accumulates entries.
     */
    public List<DynamicBean> mList = new ArrayList<>();
    public int total;
    public int current;
    public int all;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        JSONObject dataJson = (JSONObject) dataObject;
        JSONArray array = dataJson.optJSONArray("datalist");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                DynamicBean info = new DynamicBean();
                info.parse(child, null);
                mList.add(info);
            }
        }

        JSONObject pagination = dataJson.optJSONObject("pagination");
        if (pagination != null) {
            // optInt yields 0 when a counter is missing or not numeric.
            total = pagination.optInt("total");
            current = pagination.optInt("current");
            all = pagination.optInt("all");
        }
    }
}
