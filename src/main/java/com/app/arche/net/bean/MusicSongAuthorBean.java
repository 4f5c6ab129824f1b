/*
 * Copies an author record's eight string fields from a JSON object with optString, so each absent
 * key becomes an empty string, while non-object input leaves every field null. MusicSongBean uses
 * uname from here to label the song's MusicInfo.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者信息
 */
public class MusicSongAuthorBean implements Parser, Serializable {

    public String id;
    public String uname;
    public String phone;
    public String uid;
    public String type;
    public String intro;
    public String company_info;
    public String addtime;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }

        // The object is cast anew for each field rather than held in a local; all eight reads see
        // the same JSONObject.
        id = ((JSONObject) object).optString("id");
        uname = ((JSONObject) object).optString("uname");
        phone = ((JSONObject) object).optString("phone");
        uid = ((JSONObject) object).optString("uid");
        type = ((JSONObject) object).optString("type");
        intro = ((JSONObject) object).optString("intro");
        company_info = ((JSONObject) object).optString("company_info");
        addtime = ((JSONObject) object).optString("addtime");


    }
}
