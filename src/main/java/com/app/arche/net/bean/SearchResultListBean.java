/*
 * Parses one page of search results in which users and songs share a single "listdata" array.
 * Entries are split by whether they carry a non-empty "uid": users go to userlist as UserBean, and
 * everything else goes to list as MusicInfo. The paging counters come from the "pagenation" object
 * and stay 0 when it is absent.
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

public class SearchResultListBean implements Parser, Serializable {
    public List<MusicInfo> list = new ArrayList<>();
    public List<UserBean> userlist = new ArrayList<>();

    public int current;
    public int total;
    public int all;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject dataJson = (JSONObject) dataObject;
            // 数据
            JSONArray array = dataJson.optJSONArray("listdata");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject child = array.optJSONObject(i);
                    String uid = child.optString("uid");
                    // An entry without a uid, or with an empty one, is treated as a song.
                    if (TextUtils.isEmpty(uid)) {
                        MusicInfo info = new MusicInfo();
                        info.parse(child, null);
                        list.add(info);
                    } else {
                        UserBean user = new UserBean();
                        user.parse(child, null);
                        user.uid = uid;
                        userlist.add(user);
                    }
                }
            }
            // 分页
            JSONObject child = dataJson.optJSONObject("pagenation");
            if (child != null) {
                current = child.optInt("current");
                total = child.optInt("total");

                // all may arrive as a number or as text, so its runtime type is checked before it
                // is converted.
                Object allObj = child.opt("all");
                if (allObj instanceof Integer)
                    all = (int) allObj;
                else if (allObj instanceof String) {
                    String allSt = (String) allObj;
                    // Empty text and the literal text "null" both give 0. Other text goes through
                    // Integer.parseInt, which throws NumberFormatException on non-digits. A value
                    // of any other type, such as a Double, leaves all unchanged.
                    if (TextUtils.isEmpty(allSt) || "null".equals(allSt))
                        all = 0;
                    else
                        all = Integer.parseInt(allSt);
                }
            }
        }
    }
}
