/*
 * Reads one splash-screen entry from a JSON object. Every field is kept as text except
 * durationtime, which is converted to an int.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashBean implements Parser, Serializable {
    public String title;
    public String startimg;
    public int durationtime;
    public String isjump;
    public String adurl;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject json = (JSONObject) dataObject;
            this.title = json.optString("title");
            this.startimg = json.optString("startimg");
            this.title = json.optString("title");
            // durationtime is read as text so that an empty value can be skipped, which leaves
            // durationtime at its previous value (0 on a new bean). A JSON number such as 5
            // arrives as "5" and parses normally. Non-numeric text makes Integer.parseInt throw
            // NumberFormatException out of parse.
            String tdurationtime = json.optString("durationtime");
            if (!TextUtils.isEmpty(tdurationtime))
                this.durationtime = Integer.parseInt(tdurationtime);
            this.isjump = json.optString("isjump");
            this.adurl = json.optString("adurl");
        }
    }
}
