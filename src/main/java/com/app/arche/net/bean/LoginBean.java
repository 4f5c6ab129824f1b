/*
 * Holds the login response: account fields and an access token read by parse. transfor copies the
 * profile part into a UserInfo record.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.db.UserInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  login success bean.登录成功的Bean
 */

public class LoginBean implements Parser {
    public String name;
    public String uid;
    public String mobile;
    public String nickname;
    public String intro;
    public String headimgurl;
    public String access_token;

    public LoginBean() {
    }

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jsData = (JSONObject)dataObject;
            name = jsData.optString("name");
            uid = jsData.optString("uid");
            mobile = jsData.optString("mobile");
            nickname = jsData.optString("nickname");
            intro = jsData.optString("intro");
            headimgurl = jsData.optString("headimgurl");
            // optString gives "" when access_token is absent, so callers see an empty token rather
            // than null.
            access_token = jsData.optString("access_token");
        }
    }

    /**
     * Overwrites mobile, uid, nickname, intro and headimgurl on info; name and access_token are
     * not copied. A null info is ignored.
     */
    public void transfor(UserInfo info) {
        if (null != info) {
            info.mobile = mobile;
            info.uid =  uid;
            info.nickname = nickname;
            info.intro = intro;
            info.headimgurl = headimgurl;
        }
    }
}
