/*
 * Parses a chart list that arrives in one of two shapes. One is a bare JSON array of entries; the
 * other is an object with a list array and pagination. Both shapes append MusicAuthorBean entries
 * to authorList, but only the object shape sets the counters.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  got music author list bean.
 *  点歌榜列表Bean
 */

public class MusicAuthorListBean implements Parser,Serializable {
    public List<MusicAuthorBean> authorList = new ArrayList<>();
    public int current;
    public int total;
    /**
     * Read from pagination.all; it stays 0 when that value is absent, empty or the text "null".
     */
    public int all;
    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null) {
            if (dataObject instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) dataObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every slot adds an entry, even one that is not an object; such an entry
                    // stays empty because its parse skips it.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    MusicAuthorBean musicAuthorBean = new MusicAuthorBean();
                    musicAuthorBean.parse(jsonObject, null);
                    authorList.add(musicAuthorBean);
                }
            } else if (dataObject instanceof JSONObject){
                JSONObject jsonObject = (JSONObject)dataObject;

                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        MusicAuthorBean musicAuthorBean = new MusicAuthorBean();
                        musicAuthorBean.parse(jsonObj, null);
                        authorList.add(musicAuthorBean);
                    }
                }

                JSONObject pagnationJson = jsonObject.optJSONObject("pagination");

                if (pagnationJson != null) {
                    current = pagnationJson.optInt("current");
                    total = pagnationJson.optInt("total");

                    // all is read as a string to accept the text "null", while current and total
                    // use optInt. For example, "12" gives 12 and "null" leaves 0.
                    String allCountTmp = pagnationJson.optString("all");
                    if (!TextUtils.isEmpty(allCountTmp) && !"null".equals(allCountTmp)) {
                        all = Integer.parseInt(allCountTmp);
                    }
                }
            }
        }
    }
}
