/*
 * Holds one live broadcast's descriptive fields, all kept as strings and filled by parse from a
 * single JSON object. Counts and times such as likenum, viewnum and start_time are not converted,
 * so callers parse them as needed. It implements Serializable but not the Parser interface the
 * other beans share, so its parse takes a JSONObject directly and never throws JSONException.
 */
package com.app.arche.net.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *  live info bean. 直播信息的Bean
 */

public class LiveInfoBean implements Serializable {
    public String id;              // 主键ID
    public String create_uid;      // 创建用户id
    public String title;           // 直播标题
    public String cover_pic;       // 直播封面
    public String status;          // 直播状态
    public String intro;           // 直播简介
    public String phone;           // 主播电话
    public String weixin;          // 主播微信
    public String playbackurl;     // 回播地址
    public String needfield;       // 需要统计的观众信息字段
    public String ispush;          // 是否以消息推送
    public String pushtime;        // 消息推送截止时间
    public String likenum;         // 直播赞数
    public String viewnum;         // 观看数
    public String ordernum;        // 订单数量
    public String create_time;     // 创建时间
    public String start_time;      // 直播开始时间
    public String musicdesc;       // 直播音乐描述

    /**
     * A null argument leaves every field unchanged. Otherwise every field is overwritten, and a
     * missing key gives an empty string rather than null. A second parse therefore clears values
     * that are absent from the new object.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optString("id");
            create_uid = jsonObject.optString("create_uid");
            title = jsonObject.optString("title");
            cover_pic = jsonObject.optString("cover_pic");
            status = jsonObject.optString("status");
            intro = jsonObject.optString("intro");
            phone = jsonObject.optString("phone");
            weixin = jsonObject.optString("weixin");
            playbackurl = jsonObject.optString("playbackurl");
            needfield = jsonObject.optString("needfield");
            ispush = jsonObject.optString("ispush");
            pushtime = jsonObject.optString("pushtime");
            likenum = jsonObject.optString("likenum");
            viewnum = jsonObject.optString("viewnum");
            ordernum = jsonObject.optString("ordernum");
            create_time = jsonObject.optString("create_time");
            start_time = jsonObject.optString("start_time");
            musicdesc = jsonObject.optString("musicdesc");
        }
    }
}
