/*
 * Parses a page of comments: "list" as one object or an array of CommentBean entries, plus the
 * total, current and all counts from "pagination". Entries are appended to the existing list in
 * server order.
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

public class CommentListBean implements Parser, Serializable {
    public int all;
    public int total;
    public int current;
    public List<CommentBean> list = new ArrayList<>();

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if(obj == null || !(obj instanceof JSONObject) ) return;
        JSONObject jsonObject = (JSONObject)obj;
        Object listObj = jsonObject.opt("list");
        // A single object under "list" is treated as a one-element list.
        if(listObj instanceof JSONObject){
            CommentBean commentBean = new CommentBean();
            commentBean.parse((JSONObject)listObj, null);
            list.add(commentBean);
        }else if(listObj instanceof JSONArray){
            JSONArray commentArrayList = (JSONArray)listObj;
            for (int i =0; i < commentArrayList.length();i++){
                JSONObject commentObj = commentArrayList.optJSONObject(i);
                CommentBean commentBean = new CommentBean();
                commentBean.parse(commentObj, null);
                list.add(commentBean);
            }
        }
        // Without "pagination", all, total and current remain 0.
        JSONObject pagerObj = jsonObject.optJSONObject("pagination");
        if(pagerObj!=null){
            this.total = pagerObj.optInt("total");
            this.current = pagerObj.optInt("current");
            this.all = pagerObj.optInt("all");
        }
    }
}
