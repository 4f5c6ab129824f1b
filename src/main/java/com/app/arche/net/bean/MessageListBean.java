/*
 * Builds a page of messages from a response object whose listdata holds either one message object
 * or an array of them. Paging counters are read from pagination.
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

/**
 *  message got list.获取的消息列表
 */

public class MessageListBean implements Parser {
    public List<MessageBean> list = new ArrayList<>();
    public int total;
    public int current;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jobj = (JSONObject) dataObject;
            Object dataObj = jobj.opt("listdata");
            // A single object is accepted as a one-item list, so callers get the same list shape
            // either way.
            if (dataObj instanceof JSONObject) {
                MessageBean messageBean = new MessageBean();
                messageBean.parse(dataObj, null);
                list.add(messageBean);
            } else if (dataObj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) dataObj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Array slots that are not objects still add a MessageBean, which stays empty
                    // because its parse skips non-objects.
                    JSONObject jj = jsonArray.optJSONObject(i);
                    MessageBean messageBean = new MessageBean();
                    messageBean.parse(jj, null);
                    list.add(messageBean);
                }
            }

            JSONObject paginationJSON = jobj.optJSONObject("pagination");
            if (paginationJSON != null) {
                // Both counters stay 0 when pagination is missing, and optInt also gives 0 for a
                // non-numeric value.
                total = paginationJSON.optInt("total");
                current = paginationJSON.optInt("current");
            }
        }
    }
}
