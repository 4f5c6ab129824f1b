package com.app.arche.net.info;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.app.arche.net.bean.UserBean;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态信息
 */
public class DynamicInfo implements Parser, Serializable {
    /**
     *  id	int	音乐动态id
     *  title	string	音乐动态标题
     *  content	string	音乐动态内容
     *  cover_pic	string	封面图片
     *  media_url	string	路由地址或者其他的第三方地址
     *  create_uid	int	创建者ID
     *  type	int	1点赞；2评论；3转发
     *  mediaid	int	音频地址ID
     *  like_num	int	点赞数量
     *  comment_num	int	评论数量
     *  repeat_num	int	转发数量
     *  is_hot	int	是否热门
     *  is_music_man	int	是否是音乐大咖
     *  play_time	int	创建时间
     *  base_id	int	记录ID
     *  addtime	int	创建时间
     *  from_id	int	推荐ID
     *  from_uid	int	推荐用户ID
     */

    /**
     * 音乐动态id
     */
    public String id;
    /**
     * 音乐动态标题
     */
    public String title;
    /**
     * 音乐动态内容
     */
    public String content;
    /**
     * 封面图片
     */
    public String cover_pic;
    /**
     * 路由地址或者其他的第三方地址
     */
    public String media_url;
    /**
     * 创建者ID
     */
    public String create_uid;
    /**
     * 1点赞；2评论；3转发
     */
    public String type;
    /**
     * 音频地址ID
     */
    public String mediaid;
    /**
     * 点赞数量
     */
    public String like_num;
    /**
     * 评论数量
     */
    public String comment_num;
    /**
     * 转发数量
     */
    public String repeat_num;
    /**
     * 是否热门
     */
    public String is_hot;
    /**
     * 是否是音乐大咖
     */
    public String is_music_man;
    /**
     * 创建时间
     */
    public String play_time;
    /**
     * 记录ID
     */
    public String base_id;
    public String addtime;
    public String from_id;  // 推荐ID
    public String from_uid; // 推荐用户ID

    /**
     * 转发的音乐动态
     */
    public DynamicInfo mRepeatInfo;

    /**
     * 音乐动态发布者的用户信息
     */
    public UserBean userBean;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject instanceof JSONObject){
            JSONObject jsonObj = (JSONObject) dataObject;
            // id comes from the "musicid" key. Numbers are kept as the strings optString returns,
            // for example like_num 12 becomes "12".
            id = jsonObj.optString("musicid");
            title = jsonObj.optString("title");
            content = jsonObj.optString("content");
            cover_pic = jsonObj.optString("cover_pic");
            media_url = jsonObj.optString("media_url");
            create_uid = jsonObj.optString("create_uid");
            type = jsonObj.optString("type");
            mediaid = jsonObj.optString("mediaid");
            like_num = jsonObj.optString("like_num");
            // optString returns "" for a missing key. The three counters fall back to "0", while
            // every other field stays "".
            if (TextUtils.isEmpty(like_num)){
                like_num = "0";
            }
            comment_num = jsonObj.optString("comment_num");
            if (TextUtils.isEmpty(comment_num)){
                comment_num = "0";
            }
            repeat_num = jsonObj.optString("repeat_num");
            if (TextUtils.isEmpty(repeat_num)){
                repeat_num = "0";
            }
            is_hot = jsonObj.optString("is_hot");
            is_music_man = jsonObj.optString("is_music_man");
            play_time = jsonObj.optString("play_time");
            base_id = jsonObj.optString("base_id");
            addtime = jsonObj.optString("addtime");
            from_id = jsonObj.optString("from_id");
            from_uid = jsonObj.optString("from_uid");

            // mRepeatInfo is assigned only when repeatinfo is a JSON object.
            JSONObject repeatJson = jsonObj.optJSONObject("repeatinfo");
            if (repeatJson != null){
                mRepeatInfo = new DynamicInfo();
                mRepeatInfo.parse(repeatJson, gson);
            }
            // userBean is replaced only when userinfo is a JSON object. It is parsed with a null
            // Gson.
            JSONObject userJson = jsonObj.optJSONObject("userinfo");
            if (userJson != null){
                userBean = new UserBean();
                userBean.parse(userJson, null);
            }
        }
    }
}
