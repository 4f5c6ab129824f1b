/*
 * Reads the unread message count and the newest message from one response object.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUnReadBean implements Parser {
    public int unreadnum;
    public MessageBean messageBean;
    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) dataObject;
            String unReadNum = jsonObject.optString("unreadnum");
            // The count is read as a string, so an empty value or the text "null" leaves unreadnum
            // at 0. For example, "5" gives 5, while non-numeric text makes parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(unReadNum) && !"null".equals(unReadNum)) {
                unreadnum = Integer.parseInt(unReadNum);
            }

            JSONObject messageJson = jsonObject.optJSONObject("newmsg");
            // messageBean stays null when newmsg is missing.
            if (null != messageJson) {
                messageBean = new MessageBean();
                messageBean.parse(messageJson, null);
            }
        }
    }
}
