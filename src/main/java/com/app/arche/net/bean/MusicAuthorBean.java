/*
 * Holds one chart entry with its plain string fields. When extenddata is present, it also holds an
 * author id and the author's user profile.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  got music count boss's bean.
 *  获取点歌榜数据的Bean
 */

public class MusicAuthorBean implements Parser, Serializable {
    public String did;
    public String pid;
    public String title;
    public String author;
    public String viewnum;
    public String data;
    public String addtime;
    public String status;
    public String musicauthorid;
    public UserBean authorInfo;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jobj = (JSONObject) dataObject;
            did = jobj.optString("did");
            pid = jobj.optString("pid");
            title = jobj.optString("title");
            author = jobj.optString("author");
            viewnum = jobj.optString("viewnum");
            data = jobj.optString("data");
            addtime = jobj.optString("addtime");
            status = jobj.optString("status");
            JSONObject extenddataObjetc = jobj.optJSONObject("extenddata");
            // Without extenddata, musicauthorid and authorInfo stay null.
            if (extenddataObjetc != null) {
                musicauthorid = extenddataObjetc.optString("musicauthorid");
                JSONObject authorJson = extenddataObjetc.optJSONObject("authorinfo");
                // authorInfo is created whenever extenddata exists. If authorinfo is missing
                // inside it, UserBean.parse receives null.
                authorInfo = new UserBean();
                authorInfo.parse(authorJson, null);
            }
        }
    }
}
