/*
 * Parses a paged list of shows. Each entry in "list" becomes a ShowBean in ShowList, and the
 * "pagination" object fills the four counters; optInt leaves a counter at 0 when its key is
 * missing or not numeric. Entries are appended, so parsing into the same instance twice repeats
 * them.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowListBean implements Parser {
    public int current;
    public int total;
    public int all;
    public int each;
    public List<ShowBean> ShowList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) dataObject;
            JSONArray array = jsonObj.optJSONArray("list");
            JSONObject pageJsonObj = jsonObj.optJSONObject("pagination");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    ShowBean bean = new ShowBean();
                    JSONObject object = array.optJSONObject(i);
                    // A non-object entry still adds an empty ShowBean, so ShowList keeps one item
                    // per array position.
                    if (object != null) {
                        bean.parse(object);
                    }
                    ShowList.add(bean);
                }
            }
            if (pageJsonObj != null) {
                current = pageJsonObj.optInt("current");
                total = pageJsonObj.optInt("total");
                all = pageJsonObj.optInt("all");
                each = pageJsonObj.optInt("each");
            }
        }
    }
}
