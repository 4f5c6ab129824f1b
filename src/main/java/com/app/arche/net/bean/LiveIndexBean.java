/*
 * Builds the live home page data from one response object. Show entries come from show_list, and
 * live entries come from both userlive and live_list.datalist, merged into one list. Paging
 * counters are read as well. Each section is read only when it is present with the expected JSON
 * type, and the lists are appended to, never reset.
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
 *  direct broadcasting index bean 直播首页的直播列表数据
 */

public class LiveIndexBean implements Parser, Serializable {
    public List<ShowBean> showList = new ArrayList<>();
    /**
     * Holds the userlive entries first, then the live_list entries, each in response order. The
     * two sources differ only in the flag passed to the LiveBean constructor.
     */
    public List<LiveBean> liveList = new ArrayList<>();

    /**
     * Copied from live_list.pagination; both counters stay 0 when that object is missing.
     */
    public int total;
    public int current;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject data = (JSONObject)dataObject;

            Object jsBody = data.opt("show_list");
            if (jsBody instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) jsBody).length(); i++) {
                    // Every array slot produces one ShowBean, so showList grows by the array
                    // length. Slots that are not objects hand null to ShowBean.parse.
                    JSONObject js = ((JSONArray) jsBody).optJSONObject(i);

                    ShowBean showBean = new ShowBean();
                    showBean.parse(js, null);
                    showList.add(showBean);
                }
            }

            Object liveUserBody = data.opt("userlive");
            if (liveUserBody instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) liveUserBody).length(); i++) {
                    JSONObject js = ((JSONArray) liveUserBody).optJSONObject(i);

                    LiveBean liveBean = new LiveBean(true);
                    liveBean.parse(js, null);
                    liveList.add(liveBean);
                }
            }

            Object jsBody2 = data.opt("live_list");
            if (jsBody2 instanceof JSONObject) {
                // datalist is read only inside a live_list object. A live_list sent as an array is
                // ignored entirely, pagination included.
                JSONArray jsonArray = ((JSONObject) jsBody2).optJSONArray("datalist");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.optJSONObject(i);
                        LiveBean liveBean = new LiveBean(false);
                        liveBean.parse(js, null);
                        liveList.add(liveBean);
                    }
                }

                JSONObject pagnitionJson = ((JSONObject) jsBody2).optJSONObject("pagination");
                if (pagnitionJson != null) {
                    total = pagnitionJson.optInt("total");
                    current = pagnitionJson.optInt("current");
                }
            }
        }

    }
}
