/*
 * Reads a version-check response into five text fields with optString, so a missing key becomes an
 * empty string. No interpretation of ismust happens here; it stays raw text.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionBean implements Parser, Serializable {
    public String version;
    public String ismust;
    public String describe;
    public String downurl;
    public String msg;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject json = (JSONObject) dataObject;
            this.version = json.optString("version");
            this.ismust = json.optString("ismust");
            this.describe = json.optString("describe");
            this.downurl = json.optString("downurl");
            this.msg = json.optString("msg");
        }
    }
}
