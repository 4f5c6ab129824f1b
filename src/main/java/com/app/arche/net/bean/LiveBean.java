/*
 * Represents one live broadcast parsed from a JSON object: string fields are copied with
 * optString, then a few values are normalized. The status helpers compare status against the four
 * state constants, and isMineLive checks create_uid against the logged-in user from UserInfo.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.db.UserInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBean implements Parser, Serializable {

    /**
     * Values the "status" field is compared against; any other value makes isLiving, isEnd,
     * isPlayback and isNoStart all false.
     */
    public static final String STATE_LIVE = "live";//直播中
    public static final String STATE_END = "end";//结束
    public static final String STATE_PLAYBACK = "playback";//录播
    public static final String STATE_NOSTART = "nostart";//未开始

    /**
     * likenum starts as "0", but parse overwrites it from the JSON.
     */
    public String id, intro, status, phone, create_time, create_uid, weixin, ispush, pushtime, realstarttime, realendtime,
            title, cover_pic, playbackurl, needfield, likenum = "0", viewnum, ordernum, start_time, musicdesc, backplaynum, liveupurl;
    public String livedownurl, isother, reserve, showadpic, showadurl;

    /**
     * Set only through the constructor and never read by this class; isMineLive works out
     * ownership from create_uid instead.
     */
    public boolean isMyLive = false;

    public LiveBean(boolean isMyLive) {
        this.isMyLive = isMyLive;
    }

    public LiveBean() {
    }

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        JSONObject json = (JSONObject) dataObject;

        id = json.optString("id");
        create_uid = json.optString("create_uid");
        title = json.optString("title");
        cover_pic = json.optString("cover_pic");
        status = json.optString("status");
        intro = json.optString("intro");
        phone = json.optString("phone");
        weixin = json.optString("weixin");
        playbackurl = json.optString("playbackurl");
        needfield = json.optString("needfield");
        ispush = json.optString("ispush");
        pushtime = json.optString("pushtime");
        likenum = json.optString("likenum");
        viewnum = json.optString("viewnum");
        ordernum = json.optString("ordernum");
        create_time = json.optString("create_time");
        start_time = json.optString("start_time");
        musicdesc = json.optString("musicdesc");
        backplaynum = json.optString("backplaynum");
        realstarttime = json.optString("realstarttime");
        realendtime = json.optString("realendtime");
        liveupurl = json.optString("liveupurl");
        livedownurl = json.optString("livedownurl");
        isother = json.optString("isother");
        reserve = json.optString("reserve");
        showadpic = json.optString("showadpic");
        showadurl = json.optString("showadurl");

        if (!TextUtils.isEmpty(showadurl) && showadurl.startsWith("www")) {
            showadurl = "http://" + showadurl;
        }

        if (viewnum == null) {
            viewnum = "0";
        }

        if (likenum == null) {
            likenum = "0";
        }
        if (backplaynum == null) {
            backplaynum = "0";
        }
        // The literal text "null" in realendtime is replaced with an empty string, so callers can
        // test for emptiness alone.
        if ("null".equals(realendtime)) {
            realendtime = "";
        }
    }

    public boolean isLiving() {
        return STATE_LIVE.equals(status);
    }

    public boolean isPlayback() {
        return STATE_PLAYBACK.equals(status);
    }

    public boolean isEnd() {
        return STATE_END.equals(status);
    }

    public boolean isMineLive() {
        // False when no user is logged in. Otherwise it compares the logged-in uid with
        // create_uid, which is empty if the JSON lacked that key.
        return UserInfo.getUserInfo() != null && UserInfo.getUserInfo().uid.equals(create_uid);
    }

    public boolean isNoStart() {
        return STATE_NOSTART.equals(status);
    }
}
