/*
 * Holds one show entry, read field by field from a JSON object. Each field is taken as text with
 * optString, so a missing key yields an empty string. The one-argument parse wraps the
 * two-argument one for callers that cannot handle JSONException, and isNostart reads the parsed
 * showstatus.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowBean implements Parser, Serializable {
    public String id;
    public String cover_pic;
    public String title;
    public String status;
    public String adress;
    public String ticket;
    public String buy_url;
    public String desc;
    public String area;
    public String create_time;
    public String start_time;

    public String showstatus;
    public String showstatusinfo;

    /**
     * The match ignores case, so "NoStart" also counts. A null showstatus, as on a bean that has
     * not been parsed, gives false.
     */
    public boolean isNostart() {
        return "nostart".equalsIgnoreCase(showstatus);
    }

    /**
     * Catches JSONException and only prints its stack trace, keeping whatever fields were already
     * set. ShowListBean uses this form.
     */
    public void parse (@Nullable Object dataObject) {
        try {
            parse(dataObject, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Anything other than a JSONObject, including null, leaves every field unchanged.
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject json = (JSONObject) dataObject;
            this.id = json.optString("id");
            this.cover_pic = json.optString("cover_pic");
            this.title = json.optString("title");
            this.status = json.optString("status");
            this.adress = json.optString("adress");
            this.ticket = json.optString("ticket");
            this.buy_url = json.optString("buy_url");
            this.desc = json.optString("desc");
            this.area = json.optString("area");
            this.create_time = json.optString("create_time");
            this.start_time = json.optString("start_time");
            this.showstatus = json.optString("showstatus");
            this.showstatusinfo = json.optString("showstatusinfo");
        }
    }
}
