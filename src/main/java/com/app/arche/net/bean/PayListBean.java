/*
 * Reads recharge data: the amount string and a list of purchase options, each copied into a
 * PayInfo with title, goldnum and paynum. Options keep the JSON order, and a missing list leaves
 * mPayList empty while amoun is still set.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class PayListBean implements Parser, Serializable {

    public String amoun;
    public List<PayInfo> mPayList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        // The field amoun receives the JSON key amount.
        amoun = json.optString("amount");

        JSONArray payJson = json.optJSONArray("list");
        if (payJson == null) {
            return;
        }
        for (int i = 0; i < payJson.length(); i++) {
            JSONObject childJson = payJson.optJSONObject(i);
            PayInfo payInfo = new PayInfo();
            payInfo.title = childJson.optString("title");
            payInfo.goldnum = childJson.optString("goldnum");
            payInfo.paynum = childJson.optString("paynum");
            mPayList.add(payInfo);
        }
    }

    public class PayInfo implements Serializable {
        public String title;
        public String goldnum;
        public String paynum;
        /**
         * parse never sets isSelected, so every option starts unselected (false).
         */
        public boolean isSelected;
    }
}
