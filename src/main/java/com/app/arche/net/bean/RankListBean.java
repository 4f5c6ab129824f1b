/*
 * Turns a JSON array of ranking headers into RankBean objects in array order, with no filtering;
 * non-array input leaves list empty.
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

/**
 * 排行榜信息
 */
public class RankListBean implements Parser {
    public List<RankBean> list = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONArray)) {
            return;
        }
        JSONArray json = (JSONArray) object;
        for (int i = 0; i < json.length(); i++) {
            JSONObject childJson = json.optJSONObject(i);
            // Unlike the other ranking beans, an element that is not an object still adds a
            // RankBean, with every field null since its parse returns early.
            RankBean bean = new RankBean();
            bean.parse(childJson, null);
            list.add(bean);
        }
    }
}
