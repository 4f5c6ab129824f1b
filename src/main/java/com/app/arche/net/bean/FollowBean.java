/*
 * Parses one follow record's ids and flags, then builds the other party's UserBean from
 * "otheruserinfo" or, failing that, from "userinfo".
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowBean implements Parser {
    public String id, uid, otheruid, type, addtime, relation;
    /**
     * FollowListBean keeps only the records where this is non-null.
     */
    public UserBean mOtherUserInfo;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        JSONObject json = (JSONObject) dataObject;

        id = json.optString("musicid");
        uid = json.optString("uid");
        otheruid = json.optString("otheruid");
        type = json.optString("type");
        addtime = json.optString("addtime");
        relation = json.optString("relation");

        // "otheruserinfo" wins when both blocks are present, and its user gets this record's type
        // as relation. The "userinfo" fallback gets the record's relation field instead. With
        // neither block, mOtherUserInfo stays null.
        JSONObject userJson = json.optJSONObject("otheruserinfo");
        if (userJson != null) {
            mOtherUserInfo = new UserBean();
            mOtherUserInfo.parse(userJson, null);
            mOtherUserInfo.relation = type;
        } else {
            userJson = json.optJSONObject("userinfo");
            if (userJson != null) {
                mOtherUserInfo = new UserBean();
                mOtherUserInfo.parse(userJson, null);
                mOtherUserInfo.relation = relation;
            }
        }

    }
}
