/*
 * Reads a batch of live status records from a JSON array into two maps keyed by live id. One map
 * keeps just the status string and the other keeps the full LiveStatus record. Each object entry
 * is written to both maps under the same key, so they stay in step.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  http result live status批量获取直播状态的Bean
 */

public class LiveStatusBean implements Parser {
    public Map<String, String> mStatus = new HashMap<>();
    public Map<String, LiveStatus> mFullStatus = new HashMap<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONArray) {
            if (((JSONArray) dataObject).length() > 0) {
                for (int i = 0; i < ((JSONArray) dataObject).length(); i++) {
                    JSONObject data = ((JSONArray) dataObject).optJSONObject(i);
                    if (null != data) {
                        // A repeated lid overwrites the earlier entry, so the last record wins. A
                        // missing lid is stored under the empty-string key.
                        mStatus.put(data.optString("lid"), data.optString("status"));
                        mFullStatus.put(data.optString("lid"), new LiveStatus().parse(data));
                    }
                }
            }
        }
    }

    public class LiveStatus {
        public String lid;
        public String status;
        public String backplaynum;
        public String ordernum;
        public String viewnum;

        /**
         * Returns this so the result can go straight into a map. A null argument yields a record
         * with every field null.
         */
        public LiveStatus parse(JSONObject jsonObject) {
            if (jsonObject != null) {
                lid = jsonObject.optString("lid");
                status = jsonObject.optString("status");
                backplaynum = jsonObject.optString("backplaynum");
                ordernum = jsonObject.optString("ordernum");
                viewnum = jsonObject.optString("viewnum");
            }

            return this;
        }
    }
}
