/*
 * Parses the music reward page: the rewarded track and its author, the reward count, the users who
 * gave rewards, the available recharge options, and the user's own amount. awardlist, musicinfo,
 * its userinfo and awardnum are read with getJSONObject. A response missing any of them makes
 * parse throw JSONException, leaving fields set before that point in place. Recharge options are
 * first gathered into a map keyed by position, then copied into mAwardList in numeric position
 * order.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  music award list bean.获取音乐奖励榜单的Bean
 */

public class MusicAwardBean implements Parser, Serializable {
    public MusicInfo musicInfo;
    public UserBean userBean;
    /**
     * Taken from award.usernum; it stays 0 when that value is empty or award is missing.
     */
    public int awardNum;
    /**
     * Top-level useramount, accepted as a JSON integer or a numeric string; other types leave it
     * at 0.
     */
    public int useramount;
    /**
     * Recharge options in position order "1", "2" and onward, keeping only those with a non-empty
     * coin value.
     */
    public List<AwardRechargeInfo> mAwardList = new ArrayList<>();
    /**
     * Only rewarders whose record carried a userinfo object.
     */
    public List<AwardUser> mUserList = new ArrayList<>();

    public MusicAwardBean() {
    }

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (null != dataObject && dataObject instanceof JSONObject) {
            JSONObject dataJs = (JSONObject)dataObject;
            JSONObject awardListJson = dataJs.getJSONObject("awardlist");
            if (awardListJson != null) {
                JSONObject musicInJson = awardListJson.getJSONObject("musicinfo");
                if (musicInJson != null) {
                    musicInfo = new MusicInfo();
                    musicInfo.parse(musicInJson, null);
                    // The author profile sits inside musicinfo, not beside it.
                    JSONObject authorInfo = musicInJson.getJSONObject("userinfo");
                    if (null != authorInfo) {
                        userBean = new UserBean();
                        userBean.parse(authorInfo, null);
                    }
                }
                Object awardObj = awardListJson.opt("award");
                if (null != awardObj && awardObj instanceof JSONObject) {
                    JSONObject awardJSON = (JSONObject) awardObj;
                    String usernum = awardJSON.optString("usernum");
                    if (!TextUtils.isEmpty(usernum)) {
                        // A non-numeric usernum makes parseInt throw NumberFormatException.
                        awardNum = Integer.parseInt(usernum);
                    }

                    JSONArray userListJSONArray = awardJSON.optJSONArray("userlist");
                    if (userListJSONArray != null) {
                        for (int i=0; i<userListJSONArray.length(); i++) {
                            JSONObject userListTmpJson = userListJSONArray.optJSONObject(i);
                            AwardUser user = new AwardUser();
                            user.parse(userListTmpJson, null);
                            // Entries without a userinfo object are dropped, so mUserList can be
                            // shorter than userlist.
                            if (user.userBean != null) {
                                mUserList.add(user);
                            }
                        }
                    }
                }
            }

            JSONObject awardListJSON = dataJs.getJSONObject("awardnum");
            if (null != awardListJSON) {
                Iterator<String> iter = awardListJSON.keys();
                HashMap<String, AwardRechargeInfo> awardMap = new HashMap<>();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // getString turns each value into text, so a numeric coin amount such as 6
                    // becomes "6".
                    String value = awardListJSON.getString(key);
                    AwardRechargeInfo info = new AwardRechargeInfo(key, value);
                    awardMap.put(key, info);
                }

                // 按位置 "1".."n" 的顺序取出充值项
                for (int i=1; i<=awardMap.size(); i++) {
                    // Keys are looked up as decimal strings. For example, keys "1", "2" and "3"
                    // with coins "6", "" and "30" keep positions 1 and 3. The lookup expects the
                    // keys to be exactly "1" through the map's size.
                    AwardRechargeInfo info = awardMap.get(i+"");
                    if (!TextUtils.isEmpty(info.coin)) {
                        mAwardList.add(info);
                    }
                }
            }

            Object useramountObject = dataJs.opt("useramount");
            // JSONObject holds small JSON numbers as Integer, so 12 takes the first branch and
            // "12" the second. A Long or Double value leaves useramount at 0.
            if (useramountObject instanceof Integer) {
                useramount = (int)useramountObject;
            } else if (useramountObject instanceof String) {
                useramount = Integer.parseInt((String) useramountObject);
            }
        }
    }

    /**
     * One rewarder record. It is a non-static inner class, so each instance holds a reference to
     * the enclosing MusicAwardBean.
     */
    public class AwardUser implements Serializable {
        public String id;
        public String uid;
        public String awardtype;
        public String awardnum;
        public String addtime;
        public UserBean userBean;

        public AwardUser() {
        }

        /**
         * A null js leaves the record untouched, and the gson argument is unused. userBean is set
         * only when userinfo is an object, and the outer parse checks it before keeping the
         * record.
         */
        public void parse(@Nullable JSONObject js, Gson gson) throws JSONException {
            if (js != null) {
                id = js.optString("id");
                uid = js.optString("uid");
                awardtype = js.optString("awardtype");
                awardnum = js.optString("awardnum");
                addtime = js.optString("addtime");
                Object userjs = js.opt("userinfo");
                if (null != userjs && userjs instanceof JSONObject) {
                    JSONObject u = (JSONObject) userjs;
                    userBean = new UserBean();
                    userBean.parse(u, null);
                }
            }
        }

        public void test() {
            id = "1";
            uid = "6";
            awardtype = "music";
            awardnum = "100";
            userBean = new UserBean();
            userBean.nickname = "呵呵";
            userBean.headimgurl = "http://images.example/static/pic/58d25903ce836203511585.jpg";
            userBean.intro = "呵呵";
        }
    }

    /**
     * One recharge option: its position key from awardnum and its coin value as text.
     */
    public class AwardRechargeInfo implements Serializable {
        public String position;
        public String coin;

        /**
         * Stores both strings as given, including an empty coin, which the outer parse filters
         * out.
         */
        public AwardRechargeInfo(String position, String coin) {
            this.position = position;
            this.coin = coin;
        }
    }
}
