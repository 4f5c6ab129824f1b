/*
 * Represents one comment, either parsed from a server JSON object or built locally for a live
 * stream. parse copies the string fields, converts "ordernum" to an int, and reads nested creator
 * and replied-to users into UserBean. getTimeTemp gives a millisecond sort key from create_time.
 * buildLiveComment makes a local live comment for the signed-in user, marked with priority 1 and
 * flagged when that user owns the stream.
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

public class CommentBean implements Parser,Serializable {
    public String id;//评论id
    public String record_id; //mediaid
    public String module_id;//模块id
    public String comment;//评论  如果是直播(只有备注中包含自己)
    public String create_uid;//评论创建人ID   如果是直播(只有备注中包含自己)
    public UserBean createUserBean;

    public boolean isLive = false;//是否直播
/********直播********/
    /**
     * 自己是否是主播
     */
    public boolean isAanchorComment = false;
    /**
     * 用户普通 0 贵宾 1 实时分享 2 关注 3
     */
    public String fab;
    /***********/

    /**
     * 评论创建人名字  如果是直播(只有备注中包含自己)
     */
    public String create_uidnickname;
    /**
     * Stays 0 for parsed comments; buildLiveComment sets it to 1.
     */
    public byte priority = 0;
    public String create_time;//评论创建时间  如果是直播 为 毫秒的long 型  *1000
    public String basecomment; //  被评论的内容 如果是直播：为空

    public String base_comment_id;//被评论的评论id  如果是直播(不同评论 赋予不同的id作为区分) 不用考虑
    public String base_create_uid;//被评论的评论创建人id  不用考虑  （看代码都一样用）
    public UserBean baseUserBean;  //  直播：为空

    public String like_num;//喜欢数量
    public String status;

    /**
     * 排序结果
     */
    public int ordernum;

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if(obj == null || !(obj instanceof JSONObject) ) return;
        JSONObject jsonObject = (JSONObject)obj;
        this.id = jsonObject.optString("id");
        this.record_id  = jsonObject.optString("record_id");
        this.module_id = jsonObject.optString("module_id");
        this.comment = jsonObject.optString("comment");
        this.create_uid = jsonObject.optString("create_uid");
        this.create_time = jsonObject.optString("create_time");
        this.basecomment = jsonObject.optString("basecomment");
        this.base_comment_id = jsonObject.optString("base_comment_id");
        this.base_create_uid = jsonObject.optString("base_create_uid");
        this.like_num = jsonObject.optString("like_num");
        this.status = jsonObject.optString("status");
        this.create_uidnickname = jsonObject.optString("create_uidnickname");
        // An empty or missing "ordernum" becomes 0, while any non-numeric text makes
        // Integer.parseInt throw NumberFormatException out of parse.
        String orderNumStr = jsonObject.optString("ordernum");
        if(TextUtils.isEmpty(orderNumStr)){
            ordernum = 0;
        }else {
            ordernum = Integer.parseInt(orderNumStr);
        }
        fab =  jsonObject.optString("fab");
        // When "create_userinfo" is present, its nickname overwrites the create_uidnickname read
        // earlier.
        JSONObject createUserInfoObj = jsonObject.optJSONObject("create_userinfo");
        if(createUserInfoObj!=null){
            createUserBean = new UserBean();
            createUserBean.parse(createUserInfoObj, null);
            create_uidnickname = createUserBean.nickname;
        }
        JSONObject baseCreateUserInfoObj = jsonObject.optJSONObject("base_create_userinfo");
        if(baseCreateUserInfoObj!=null){
            baseUserBean = new UserBean();
            baseUserBean.parse(baseCreateUserInfoObj, null);
        }
    }

    /**
     * 用于排序
     * @return
     */
    public long getTimeTemp(){
        // Treats create_time as seconds and scales it to milliseconds, e.g. "1500000000" gives
        // 1500000000000. A null or non-numeric value gives 0.
        long time = 0;
        try {
            time =  Long.valueOf(this.create_time) * 1000;
        } catch (NumberFormatException e) {

        }
       return time;
    }


    /****直播方面*********/
    /**
     * 构建直播评论
     * @param liveComment
     */
    public static CommentBean buildLiveComment(LiveDetailsBean liveDetailsBean, String liveComment){
        // Only comment, isLive, priority and the nickname are set; id, create_uid and create_time
        // stay null.
        CommentBean liveCommentBean = new CommentBean();
        liveCommentBean.comment = liveComment;
        liveCommentBean.isLive = true;
        liveCommentBean.priority = 1;
        UserInfo mainUser = UserInfo.getUserInfo();
        // With no signed-in user, the comment has no nickname and is never marked as the anchor's.
        if(mainUser != null){
            liveCommentBean.create_uidnickname = mainUser.nickname;
            // Marks the comment as the anchor's only when the live owner's uid equals the
            // signed-in user's uid.
            if(liveDetailsBean != null && liveDetailsBean.mUserInfo != null && liveDetailsBean.mUserInfo.uid.equals(mainUser.uid)){
                liveCommentBean.isAanchorComment  =  true;
            }
        }
        return liveCommentBean;
    }
}
