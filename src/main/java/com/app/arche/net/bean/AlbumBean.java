/*
 * Fills an album record from a JSON object, mostly as strings. like_num is read as an int, and the
 * "islike" flag is turned into a boolean. A null or non-object input leaves the defaults in place:
 * null strings, zero like count and islike false.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumBean implements Parser, Serializable {
    public String id;
    public String album_desc;
    public String title;
    public String create_uid;
    public String cover_pic;
    public String addtime;
    public String status;
    public int like_num;
    public String share_num;
    public String comment_num;
    public String musicnum;

    /**
     * 这个专辑是否是用户喜欢的
     */
    public boolean islike = false;

    public String instro;//介绍信息

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if(obj == null || !(obj instanceof JSONObject)) return;
        JSONObject data  = (JSONObject)obj;
        this.id   = data.optString("id");
        this.album_desc = data.optString("album_desc");
        this.title = data.optString("title");
        this.create_uid = data.optString("create_uid");
        this.cover_pic = data.optString("cover_pic");
        this.addtime = data.optString("addtime");
        this.status = data.optString("status");
        // optInt yields 0 when the key is missing or not numeric.
        this.like_num = data.optInt("like_num");
        this.share_num = data.optString("share_num");
        this.comment_num = data.optString("comment_num");
        this.musicnum = data.optString("musicnum");
        this.instro = data.optString("instro");
        // Only "y" or "Y" counts as liked; any other value, including a missing key, gives false.
        this.islike = "y".equalsIgnoreCase(data.optString("islike"));
    }

}
