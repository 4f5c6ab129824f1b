/*
 * Turns a detail response object into one DynamicBean from "info", a list of CommentBean parsed
 * from "comment.list", and paging counters from "comment.pagination". Each nested part is
 * optional. A missing "info" leaves dynamicBean null. A missing "comment" block leaves the list
 * empty and the counters at 0.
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

public class DynamicDetailBean implements Parser, Serializable {
    public DynamicBean dynamicBean;
    /**
     * Filled only by parse, which appends without clearing, so parsing twice into one instance
     * doubles the comments.
     */
    public List<CommentBean> mCommentList = new ArrayList<>();
    public int total;
    public int current;
    public int all;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Anything other than a JSONObject, including a JSONArray, is ignored and leaves every
        // field unchanged.
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        JSONObject dataJson = (JSONObject) dataObject;

        JSONObject infoJson = dataJson.optJSONObject("info");
        if (infoJson != null) {
            dynamicBean = new DynamicBean();
            dynamicBean.parse(infoJson, null);
        }

        JSONObject commentJson = dataJson.optJSONObject("comment");
        if (commentJson != null) {
            JSONArray array = commentJson.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject commentChild = array.optJSONObject(i);
                    CommentBean cmtBean = new CommentBean();
                    cmtBean.parse(commentChild, null);
                    mCommentList.add(cmtBean);
                }
            }

            JSONObject pagination = commentJson.optJSONObject("pagination");
            if (pagination != null) {
                total = pagination.optInt("total");
                current = pagination.optInt("current");
                all = pagination.optInt("all");
            }
        }
    }
}
