/*
 * Reads the single "iswx" value from a JSON object as a string. A null or non-object input leaves
 * it null.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWxBean implements Parser, Serializable {
    public String iswx;
    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if(obj==null || !(obj instanceof JSONObject)) return;
        JSONObject object = (JSONObject)obj;
        this.iswx = object.optString("iswx");
    }
}
