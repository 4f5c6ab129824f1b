/*
 * Parses a set of counters and a status, all kept as strings, together with comments from the
 * nested "comment" object and its "last_id".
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

public class LiveChangeDataBean implements Parser {

    public String likenum, onlinenum, status, backplaynum, ordernum, viewnum;

    /**
     * Stays "" when the response has no "comment" object; otherwise it takes that object's
     * "last_id", which is also "" when the key is missing.
     */
    public String last_id = "";

    /**
     * Appended to by parse without clearing.
     */
    public List<CommentBean> comments = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        this.likenum = ((JSONObject)dataObject).optString("likenum");
        this.onlinenum = ((JSONObject)dataObject).optString("onlinenum");
        this.status = ((JSONObject)dataObject).optString("status");
        this.backplaynum = ((JSONObject)dataObject).optString("backplaynum");
        this.ordernum = ((JSONObject)dataObject).optString("ordernum");
        this.viewnum = ((JSONObject)dataObject).optString("viewnum");

        JSONObject commentJson = ((JSONObject)dataObject).optJSONObject("comment");
        if (commentJson != null) {
            last_id = commentJson.optString("last_id");
            JSONArray commentArray = commentJson.optJSONArray("commentdata");
            if (commentArray != null && commentArray.length() > 0) {
                for (int i = 0; i < commentArray.length(); i ++) {
                    CommentBean commentBean = new CommentBean();
                    // Each raw element goes to CommentBean.parse as is, with the caller's Gson
                    // passed along, and comments are appended in array order.
                    commentBean.parse(commentArray.get(i), gson);
                    comments.add(commentBean);
                }
            }
        }
    }

}
