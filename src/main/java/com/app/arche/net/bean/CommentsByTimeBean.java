/*
 * Turns the "list" array of a JSON object into CommentBean objects, each parsed by CommentBean
 * itself and appended in array order to a public list that starts empty.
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
 * The comments of one time window of a playback ({list: [comment, ...]}).
 */
public class CommentsByTimeBean implements Parser {
    public List<CommentBean> mCommentBeanList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        // Input that is not an object, including null, leaves the list as it was instead of
        // throwing.
        if (!(obj instanceof JSONObject)) return;
        JSONArray list = ((JSONObject) obj).optJSONArray("list");
        if (list == null) return;
        for (int i = 0; i < list.length(); i++) {
            JSONObject commentObj = list.optJSONObject(i);
            // optJSONObject yields null for an entry that is not an object, so such entries are
            // skipped rather than parsed.
            if (commentObj == null) continue;
            CommentBean commentBean = new CommentBean();
            commentBean.parse(commentObj, gson);
            mCommentBeanList.add(commentBean);
        }
    }
}
