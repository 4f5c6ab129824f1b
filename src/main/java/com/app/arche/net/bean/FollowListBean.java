/*
 * Collects the users from a follow list response as UserBean entries, plus paging counters. Each
 * record is parsed through FollowBean, and only its other-user part is kept.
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

public class FollowListBean implements Parser {
    public int total, current, all;
    public List<UserBean> list = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;
        JSONObject json = (JSONObject) dataObject;
        Object obj = json.opt("listdata");
        // "list" is consulted only when "listdata" is absent. Either key may hold a single object,
        // treated as a one-record list, or an array.
        if (obj == null) obj = json.opt("list");
        if (obj instanceof JSONObject) {
            FollowBean bean = new FollowBean();
            bean.parse(obj, null);
            if (bean.mOtherUserInfo != null) list.add(bean.mOtherUserInfo);
        } else if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                FollowBean bean = new FollowBean();
                bean.parse(child, null);
                // Records with neither user block are skipped, so list can be shorter than the
                // array.
                if (bean.mOtherUserInfo != null) list.add(bean.mOtherUserInfo);
            }
        }
        JSONObject pagination = json.optJSONObject("pagination");
        if (pagination != null) {
            this.total = pagination.optInt("total");
            this.current = pagination.optInt("current");
            // "all" may arrive as a number or as text: 12 and "12" both give 12. Other types leave
            // all unchanged, and non-numeric text throws NumberFormatException.
            obj = pagination.opt("all");
            if (obj instanceof Integer) {
                this.all = (int) obj;
            } else if (obj instanceof String) {
                this.all = Integer.parseInt((String) obj);
            }
        }
    }
}
