/*
 * Parses another user's profile page. The "otheruserinfo" object becomes userBean, "userrelation"
 * is kept as raw text, and the "userwork" object supplies both the works list and its total count.
 * Works are parsed straight into MusicInfo, with no wrapper bean, and are appended to userWorkList
 * in array order.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOtherBean implements Parser, Serializable {

    public UserBean userBean;
    public String userrelation;
    public List<MusicInfo> userWorkList = new ArrayList<>();

    public int all;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject instanceof JSONObject) {
            JSONObject jsonoObj = (JSONObject) dataObject;

            // userBean stays null when "otheruserinfo" is missing or is not an object.
            JSONObject userInfo = jsonoObj.optJSONObject("otheruserinfo");
            if (userInfo != null) {
                userBean = new UserBean();
                userBean.parse(userInfo, null);
            }
            userrelation = jsonoObj.optString("userrelation");

            JSONObject workObj = jsonoObj.optJSONObject("userwork");
            if (workObj != null) {
                JSONArray array = workObj.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject child = array.optJSONObject(i);
                        MusicInfo musicInfo = new MusicInfo();
                        musicInfo.parse(child, null);
                        userWorkList.add(musicInfo);
                    }
                }
                JSONObject pagination = workObj.optJSONObject("pagination");
                if (pagination != null) {
                    // all accepts a number or numeric text. Empty text and any other type, such as
                    // a Double, leave it unchanged, while non-numeric text makes Integer.parseInt
                    // throw NumberFormatException. Unlike SearchResultListBean, the text "null" is
                    // not special-cased here, so it also throws.
                    Object allObj = pagination.opt("all");
                    if (allObj instanceof Integer) {
                        all = (int) allObj;
                    } else if (allObj instanceof String) {
                        String allStr = (String) allObj;
                        if (!TextUtils.isEmpty(allStr)) {
                            all = Integer.parseInt(allStr);
                        }
                    }
                }
            }

        }
    }
}
