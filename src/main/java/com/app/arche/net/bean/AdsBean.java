/*
 * Fills an ad record from a JSON object by copying top-level string fields, then reading the
 * image, ad type and target from a nested "extenddata" object. Any value that is not a JSONObject
 * leaves every field null. Missing keys become empty strings through optString.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsBean implements Parser, Serializable {
    public String did;
    public String pid;
    public String title;
    public String author;
    public String viewnum;
    public String data;
    public String addtime;
    public String status;

    /**
     * 扩展
     */
    public String ad_img;
    public String ad_type;
    public String idorurl;

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        // A null or non-object input returns early, so all fields stay null rather than empty.
        if(obj == null || !(obj instanceof JSONObject))return;
        JSONObject jObject = (JSONObject)obj;

        this.did = jObject.optString("did");
        this.pid    = jObject.optString("pid");
        this.title   = jObject.optString("title");//标题
        this.author   = jObject.optString("author");//作者
        this.viewnum = jObject.optString("viewnum");//次数
        this.data = jObject.optString("data");
        this.addtime = jObject.optString("addtime");
        this.status = jObject.optString("status");
        // Without "extenddata", ad_img, ad_type and idorurl stay null, while the top-level fields
        // are already set.
        JSONObject extendObj = jObject.optJSONObject("extenddata");
        if(extendObj != null){
            this.ad_img = extendObj.optString("ad_img");
            this.ad_type = extendObj.optString("ad_type");
            this.idorurl = extendObj.optString("idorurl");
        }
    }
}
