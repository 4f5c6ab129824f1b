/*
 * Holds one message record parsed from a JSON object: flat string fields plus an optional sender
 * profile under fromuserinfo. parse is the only writer. MessageListBean calls it for each list
 * item, and MessageUnReadBean calls it for the newest message.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean implements Parser {
    public String mid;
    public String uid;
    public String type;
    public String title;
    public String content;
    public String status;
    public String addtime;
    public String cateid;
    public String otherid;
    public String fromuid;
    public String is_delete;
    public String imgurl;
    public String smalldata;
    public UserBean userBean;
    public String is_commentdelete;
    public String commentdeletedesc;


    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // A null or non-object argument leaves every field null; for an object, missing keys
        // become empty strings.
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jobj = (JSONObject) dataObject;
            mid = jobj.optString("mid");
            uid = jobj.optString("uid");
            type = jobj.optString("type");
            title = jobj.optString("title");
            content = jobj.optString("content");
            status = jobj.optString("status");
            addtime = jobj.optString("addtime");
            cateid = jobj.optString("cateid");
            otherid = jobj.optString("otherid");
            fromuid = jobj.optString("fromuid");
            is_delete = jobj.optString("is_delete");
            imgurl = jobj.optString("imgurl");
            smalldata = jobj.optString("smalldata");
            is_commentdelete = jobj.optString("is_commentdelete");
            commentdeletedesc = jobj.optString("commentdeletedesc");

            // userBean is set only when fromuserinfo is a JSONObject. It stays null for messages
            // without a sender profile, so callers must check it.
            Object userJs = jobj.opt("fromuserinfo");
            if (null != userJs && userJs instanceof JSONObject) {
                JSONObject userJson = (JSONObject)userJs;
                userBean = new UserBean();
                userBean.parse(userJson, null);
            }
        }
    }
}
