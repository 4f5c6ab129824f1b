/*
 * Turns the live-detail response object into its parts: the live record, the host's user record,
 * replay URL entries, push and pull stream URLs, and follow and reservation flags kept as raw
 * strings. The getters read the state that parse fills, so parse must run first. The boolean
 * helpers read the relation and reserve strings, and the setters rewrite them. A local follow or
 * reserve change therefore shows up in the helpers without another parse.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播详情接口里面包含了用户信息和回播地址
 */

public class LiveDetailsBean implements Parser {
    public String comment_last_id;
    public UserBean mUserInfo;
    public LiveBean mLiveBean;
    public List<BackplayUrlBean> mBackplayUrlList = new ArrayList<>();
    public String relation;//关注状态
    public String reserve;//预约状态

    public String liveupurl;//推流地址
    public String livedownurl;
    public String backplayurlother;
    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Both nested beans are created before the type check. After parse they are non-null even
        // when dataObject is null or not a JSONObject; in that case they stay unfilled.
        mLiveBean = new LiveBean(false);
        mUserInfo = new UserBean();

        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject jsonData = (JSONObject) dataObject;
            JSONObject jsonLiveDetail = jsonData.optJSONObject("livedetail");
            JSONObject jsonLiveUser = jsonData.optJSONObject("userinfo");
            JSONObject jsonPlayUrl = jsonData.optJSONObject("backplayurl");
            JSONObject jsonLiveUrl = jsonData.optJSONObject("liveurl");
            JSONObject commentJson = jsonData.optJSONObject("comment");

            // optString yields an empty string for a missing key, so these fields are never null
            // once a JSONObject was given.
            relation = jsonData.optString("relation");
            reserve = jsonData.optString("reserve");
            backplayurlother = jsonData.optString("backplayurlother");
            if (commentJson != null) {
                comment_last_id = commentJson.optString("last_id");
            }
            if (jsonLiveDetail != null) {
                mLiveBean.parse(jsonLiveDetail, gson);
                // This runs after mLiveBean.parse, so the top-level reserve value replaces
                // whatever the nested parse set.
                mLiveBean.reserve = reserve;
            }

            if (jsonLiveUser != null) {
                mUserInfo.parse(jsonLiveUser, null);
            }

            if (jsonPlayUrl != null) {
                JSONArray jsonDataArray = jsonPlayUrl.optJSONArray("data");
                // Array items that are not objects are skipped, so mBackplayUrlList can be shorter
                // than the JSON array.
                if (null != jsonDataArray && jsonDataArray instanceof JSONArray && jsonDataArray.length() > 0) {
                    for (int i = 0; i < jsonDataArray.length(); i++) {
                        JSONObject itemBackPlayUrlObject = jsonDataArray.optJSONObject(i);
                        if (itemBackPlayUrlObject != null) {
                            BackplayUrlBean backplayUrlBean = new BackplayUrlBean();
                            backplayUrlBean.parse(itemBackPlayUrlObject);
                            mBackplayUrlList.add(backplayUrlBean);
                        }
                    }
                }
            }

            if (jsonLiveUrl != null) {
                liveupurl = jsonLiveUrl.optString("liveupurl");
                livedownurl = jsonLiveUrl.optString("livedownurl");
            }
        }
    }

    /**
     * Picks backplayurlother when it is non-empty, else the first replay entry's realplayurl, else
     * null. For example, an empty backplayurlother with two entries returns the first entry's
     * realplayurl.
     */
    public String getPlaybackUrl() {
        return !TextUtils.isEmpty(backplayurlother) ? backplayurlother : (!mBackplayUrlList.isEmpty() ? mBackplayUrlList.get(0).realplayurl : null);
    }

    /**
     * True for "single" or "both" in any letter case; an empty or unknown relation counts as not
     * followed.
     */
    public boolean hasFollowd() {
        return "single".equalsIgnoreCase(relation) || "both".equalsIgnoreCase(relation);
    }

    public boolean hasBothFollowd() {
        return "both".equalsIgnoreCase(relation);
    }

    /**
     * Only "y" in any letter case counts as reserved; setReserve writes "y" or "n" to match.
     */
    public boolean hasReserve() {
        return "y".equalsIgnoreCase(reserve);
    }

    public void setReserve(boolean subscrib) {
        reserve = subscrib ? "y" : "n";
    }

    /**
     * Passing true stores "single", so an earlier "both" is lost and hasBothFollowd turns false.
     * Passing false stores "", which both follow checks treat as not followed.
     */
    public void setRelation(boolean followed) {
        relation = followed ? "single" : "";
    }
}
