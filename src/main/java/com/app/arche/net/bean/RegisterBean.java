/*
 * Reads the mobile number, uid and access token from a registration response object; each absent
 * key yields an empty string and non-object input leaves all three null.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class RegisterBean implements Parser {

    public String mobile;
    public String uid;
    public String access_token;


    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        mobile = json.optString("mobile");
        uid = json.optString("uid");
        access_token = json.optString("access_token");
    }


}
