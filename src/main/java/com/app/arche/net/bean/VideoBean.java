/*
 * Holds one video's metadata read from a JSON object, with every field, counts and times included,
 * kept as the text optString returns. A missing key gives an empty string, and a null or
 * non-object input leaves all fields null. VideoListBean and VideoDetailBean build their entries
 * through this class.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBean implements Parser, Serializable {
    public String vid;
    public String instro;
    public String title;
    public String playtime;
    public String coverpic;
    public String playnum;
    public String likenum;
    public String commitnum;
    public String uid;
    public String addtime;
    public String status;
    public String islike;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject json = (JSONObject) dataObject;
            this.vid = json.optString("vid");
            this.instro = json.optString("instro");
            this.title = json.optString("title");
            this.playtime = json.optString("playtime");
            this.coverpic = json.optString("coverpic");
            this.playnum = json.optString("playnum");
            this.likenum = json.optString("likenum");
            this.commitnum = json.optString("commitnum");
            this.uid = json.optString("uid");
            this.addtime = json.optString("addtime");
            this.status = json.optString("status");
            this.islike = json.optString("islike");
        }
    }
}
