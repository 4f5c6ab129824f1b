/*
 * Captures the single "imgurl" value from an upload response. A non-object input leaves imgurl
 * null, and a missing key gives an empty string.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageBean implements Parser {

    public String imgurl;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            imgurl = ((JSONObject) dataObject).optString("imgurl");
        }
    }
}
