/*
 * Holds the mobile number and code id returned after a verification code is requested; parse
 * copies both as strings.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  http result send mobile end to get vertify code's bean.
 *  发送验证码发送的手机号结构体
 */

public class MobileEndBean implements Parser {
    public String mobile;
    public String codeid;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Non-object input leaves both fields null, and missing keys give empty strings.
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) dataObject;
            mobile = jsonObject.optString("mobile");
            codeid = jsonObject.optString("codeid");
        }
    }
}
