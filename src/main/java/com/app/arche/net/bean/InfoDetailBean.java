/*
 * Copies fifteen fields of an info detail record from a JSON object. Each is read as a string with
 * optString, so numbers such as viewnum arrive as text and missing keys become empty strings.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailBean implements Parser, Serializable {
    public String id;
    public String title;
    public String author;
    public String imgpic;
    public String media_id;
    public String cateid;
    public String secondtype;
    public String usedata;
    public String addtime;
    public String loaderwxtime;
    public String status;
    public String extenddata;
    /**
     * Held as text, so callers needing a count must parse it themselves and handle the empty
     * string.
     */
    public String viewnum;
    public String showurl;
    public String intro;


    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // When the input is missing or not a JSONObject, every field keeps its previous value,
        // which is null for a fresh instance.
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        JSONObject json = (JSONObject) dataObject;
        id = json.optString("id");
        title = json.optString("title");
        author = json.optString("author");
        imgpic = json.optString("imgpic");
        media_id = json.optString("media_id");
        cateid = json.optString("cateid");
        secondtype = json.optString("secondtype");
        usedata = json.optString("usedata");
        addtime = json.optString("addtime");
        loaderwxtime = json.optString("loaderwxtime");
        status = json.optString("status");
        extenddata = json.optString("extenddata");
        viewnum = json.optString("viewnum");
        showurl = json.optString("showurl");
        intro = json.optString("intro");

    }
}
