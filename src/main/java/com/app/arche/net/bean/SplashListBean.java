/*
 * Builds mList from a top-level JSON array of splash entries, one SplashBean per element. Unlike
 * the other beans here, it ignores a JSON object input.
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

public class SplashListBean implements Parser, Serializable {
    public List<SplashBean> mList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) dataObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for a non-object element, and SplashBean.parse ignores
                // null, so such a position still adds an empty bean.
                JSONObject child = jsonArray.optJSONObject(i);
                SplashBean bean = new SplashBean();
                bean.parse(child, null);
                mList.add(bean);
            }
        }
    }
}
