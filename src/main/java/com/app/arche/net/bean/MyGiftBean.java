/*
 * Describes one income or gift entry: ten flat string fields read with optString, plus up to four
 * optional nested objects. liveinfo, musicinfo and userinfo each produce a bean only when present,
 * so mLiveBean, mMusicInfo and mUserBean may be null independently; from giftinfo only the name is
 * kept. MyGiftListBean creates one of these per list element.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftBean implements Parser, Serializable {
    public String id;
    public String uid;
    public String incometype;
    public String incomeid;
    public String fromuid;
    public String incomenum;
    public String desc;
    public String addtime;
    public String cashtype;
    public String cashnum;


    /**
     * Filled only from giftinfo.name; stays null when the response has no giftinfo object, and is
     * empty when that object lacks name.
     */
    public String giftName;

    public LiveBean mLiveBean;
    public MusicInfo mMusicInfo;

    public UserBean mUserBean;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        // Scalar fields are read first and are set even when none of the nested objects exist.
        JSONObject json = (JSONObject) object;
        id = json.optString("id");
        uid = json.optString("uid");
        incometype = json.optString("incometype");
        incomeid = json.optString("incomeid");
        fromuid = json.optString("fromuid");
        incomenum = json.optString("incomenum");
        desc = json.optString("desc");
        addtime = json.optString("addtime");
        cashtype = json.optString("cashtype");
        cashnum = json.optString("cashnum");

        JSONObject liveinfo = json.optJSONObject("liveinfo");
        if (liveinfo != null) {
            mLiveBean = new LiveBean();
            mLiveBean.parse(liveinfo, null);
        }
        JSONObject musicinfo = json.optJSONObject("musicinfo");
        if (musicinfo != null) {
            mMusicInfo = new MusicInfo();
            mMusicInfo.parse(musicinfo, null);
        }

        JSONObject userinfo = json.optJSONObject("userinfo");
        if (userinfo != null) {
            mUserBean = new UserBean();
            mUserBean.parse(userinfo, null);
        }

        JSONObject giftinfo = json.optJSONObject("giftinfo");
        if (giftinfo != null) {
            giftName = giftinfo.optString("name");
        }
    }
}
