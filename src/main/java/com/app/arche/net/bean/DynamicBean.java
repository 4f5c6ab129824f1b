/*
 * Parses one feed item, which may be an original post or a repost. When a "repeatinfo" object is
 * present, this bean takes the fields, author and music of that nested object. The outer object
 * goes into repeatInfo with its author in repeatUserBean. Without "repeatinfo", a type of "repeat"
 * or empty puts the whole object into repeatInfo and leaves this bean's own fields unset; any
 * other type fills this bean directly. fetchData does the field copying and replaces empty counts
 * and play times with "0".
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicBean implements Parser, Serializable {
    public String id;
    public String title;
    public String content;
    public String cover_pic;
    public String media_url;
    public String create_uid;
    public String type;
    public String like_num;
    public String comment_num;
    public String repeat_num;
    public String is_hot;
    public String is_music_man;
    public String mediaid;
    public String play_time = "0";
    public String base_id;
    public String is_like;
    public String from_id;
    public String from_uid;
    public String addtime;
    public String is_repeat;


    /**
     * 原创者
     */
    public UserBean srcUserBean;
    /**
     * 转发之创者
     */
    public UserBean repeatUserBean;
    /**
     * 原创信息
     */
    public DynamicBean repeatInfo;

    public MusicInfo musicInfo;

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if (obj instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) obj;
            // The presence of "repeatinfo", not the type, decides the first branch.
            JSONObject repeatObj = jsonObj.optJSONObject("repeatinfo");
            if(repeatObj != null){
                // Order matters: this bean is filled from the nested object before repeatInfo is
                // built from the outer one.
                parseSrc(repeatObj);
                parseRepeat(jsonObj);
                // The outer item's like flag is carried over, so the bean counts as liked if
                // either level says "y".
                if("y".equals(repeatInfo.is_like)){ // 原创点过喜欢
                    this.is_like = "y";
                }
            }else{
               String ttype = jsonObj.optString("type");
               // Here this bean's own fields keep their defaults (null, with play_time "0"), and
               // only repeatInfo carries data.
               if("repeat".equals(ttype) || TextUtils.isEmpty(ttype))  {
                   parseRepeat(jsonObj);
                   // Forces "repeat" even when the incoming type was empty.
                   repeatInfo.type = "repeat";
               } else {
                parseSrc(jsonObj);
                // Repeats the type fetchData already copied from the same key.
                this.type = ttype;//原创类型
                }
            }
        }
    }

    /**
     * Replaces repeatInfo with a new bean filled from jsonObj; its author goes into repeatUserBean
     * on this bean, not inside repeatInfo.
     */
    public void parseRepeat(JSONObject jsonObj) throws JSONException {
        repeatInfo = new DynamicBean();
        fetchData(repeatInfo, jsonObj);
        JSONObject userObj = jsonObj.optJSONObject("userinfo");
        if(userObj != null){
            repeatUserBean = new UserBean();
            repeatUserBean.parse(userObj, null);
        }
    }

    /**
     * Fills this bean's fields, srcUserBean and musicInfo; each nested object is parsed only when
     * present, so the earlier value is kept otherwise.
     */
    public void parseSrc(JSONObject jsonObj) throws JSONException {
        fetchData(this, jsonObj);

        JSONObject userObj = jsonObj.optJSONObject("userinfo");
        if(userObj != null){
            srcUserBean = new UserBean();
            srcUserBean.parse(userObj, null);
        }

        JSONObject musicObj = jsonObj.optJSONObject("musicinfo");
        if(musicObj != null){
            musicInfo = new MusicInfo();
            musicInfo.parse(musicObj, null);
        }
    }

    /**
     * Copies the plain fields into the given bean, which is this or repeatInfo; it has no nested
     * parsing.
     */
    public void fetchData(DynamicBean bean, JSONObject jsonObj){
        bean.id = jsonObj.optString("id");
        bean.title = jsonObj.optString("title");
        bean.content = jsonObj.optString("content");
        bean.cover_pic = jsonObj.optString("cover_pic");
        if(bean.cover_pic == null){
            bean.cover_pic = "";
        }
        bean.media_url = jsonObj.optString("media_url");
        bean.create_uid = jsonObj.optString("create_uid");
        bean.type = jsonObj.optString("type");
        bean.like_num = jsonObj.optString("like_num");
        // Empty counts become "0", so callers can parse like_num, comment_num and repeat_num
        // without an empty check.
        if(TextUtils.isEmpty(bean.like_num)){
            bean.like_num = "0";
        }
        bean.comment_num = jsonObj.optString("comment_num");
        if(TextUtils.isEmpty(bean.comment_num)){
            bean.comment_num = "0";
        }
        bean.repeat_num = jsonObj.optString("repeat_num");
        if(TextUtils.isEmpty(bean.repeat_num)){
            bean.repeat_num = "0";
        }
        bean.is_hot = jsonObj.optString("is_hot");
        bean.is_music_man = jsonObj.optString("is_music_man");
        bean.play_time = jsonObj.optString("play_time");
        // play_time also falls back to "0" when it reads as the text "null".
        if(TextUtils.isEmpty(bean.play_time) || "null".equals(bean.play_time)){
            bean.play_time = "0";
        }
        bean.base_id = jsonObj.optString("base_id");
        bean.addtime = jsonObj.optString("addtime");
        bean.from_id = jsonObj.optString("from_id");
        bean.from_uid = jsonObj.optString("from_uid");
        bean.is_like = jsonObj.optString("is_like");
        bean.is_repeat = jsonObj.optString("is_repeat");
    }
}
