/*
 * Reads the fields of a posted dynamic from a JSON object as strings: title, type, content, cover,
 * media URL and play time. It uses optString, so missing keys become empty strings.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAddBean implements Parser, Serializable {
    public String title; //标题
    public String type; //类型  image music article
    public String content; //内容
    public String cover_pic;//封面
    public String media_url;
    public String play_time; //播放时间

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        // A null or non-object input leaves every field null.
        if (obj instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) obj;

            this.title = jsonObj.optString("title");
            this.content = jsonObj.optString("content");
            this.cover_pic = jsonObj.optString("cover_pic");
            this.media_url = jsonObj.optString("media_url");
            this.play_time = jsonObj.optString("play_time");
            this.type = jsonObj.optString("type");
        }
    }
}
