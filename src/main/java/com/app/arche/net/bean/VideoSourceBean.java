/*
 * Holds one playable source of a video, read as text fields from a JSON object. VideoDetailBean
 * builds its sourceList from these.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSourceBean implements Parser, Serializable {
    public String id;
    public String vid;
    public String videotype;
    public String videosize;
    public String videopath;
    public String videourl;
    public String addtime;
    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject json = (JSONObject) dataObject;
            // id is filled from the "musicid" key, not from "id", so a payload's own "id" value is
            // never read into this bean.
            this.id = json.optString("musicid");
            this.vid = json.optString("vid");
            this.videotype = json.optString("videotype");
            this.videosize = json.optString("videosize");
            this.videopath = json.optString("videopath");
            this.videourl = json.optString("videourl");
            this.addtime = json.optString("addtime");
        }
    }
}
