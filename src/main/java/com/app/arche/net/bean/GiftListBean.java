/*
 * Builds the gift list from a JSON array, parsing each element as a GiftBean and keeping only
 * those whose "ishow" is "y" in any case.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GiftListBean implements Parser{

    public List<GiftBean> gifts = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONArray)) return;

        for (int i = 0; i<((JSONArray) dataObject).length(); i++) {
            GiftBean gift = new GiftBean();
            // A non-object element makes GiftBean.parse return early, so its ishow stays null and
            // the entry is dropped.
            gift.parse(((JSONArray)dataObject).optJSONObject(i), gson);
            if ("y".equalsIgnoreCase(gift.ishow)) {
                gifts.add(gift);
            }
        }
    }

}
