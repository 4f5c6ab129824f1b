/*
 * Holds a user profile parsed from a JSON object, storing every value, numbers included, as text.
 * parse overwrites all fields through optString, so the "0" and "" field defaults matter only on a
 * bean that was never parsed; after parsing, a missing key becomes an empty string. The amount,
 * income and birthday fields are normalized so that a missing or JSON-null value reads as "0" or
 * "" instead of the text "null". isMusician derives a flag from identification.
 * SearchResultListBean, UserIndexBean and UserOtherBean build their users through this class.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Parser, Serializable {
    /**
     * Starts as "" rather than null, so code that reads uid on an unparsed bean gets an empty
     * string.
     */
    public String uid = "";
    public String uname;                          // 用户名
    public String mobile;                         // 注册手机
    public String passwd;                         // 注册密码
    public String nickname;                       // 昵称
    public String usetype;                        // 用户类型
    public String sex;                            // 性别
    public String headimgurl;                     // 头像
    public String identification;                 // 身份标识, 以1开头为音乐人
    public String follownum = "0";                       // 关注
    public String fansnum = "0";                         // 粉丝
    public String amountall;
    public String amountuse;
    public String msgureadnum;                    // 未读消息条数
    public String worksnum;                       // 作品条数
    public String addtime;                        // 注册时间
    public String userscore = "0";                       // 积分
    public String intro;                          // 个人简介
    public String incomenum;
    public String incomerate;
    public String relation;
    public String birthday;                       // 生日

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Only a JSONObject is read; null or any other type leaves the current values in place.
        if (dataObject instanceof JSONObject) {
            JSONObject jsonoObj = (JSONObject) dataObject;
            uid = jsonoObj.optString("uid");
            uname = jsonoObj.optString("uname");
            mobile = jsonoObj.optString("mobile");
            passwd = jsonoObj.optString("passwd");
            nickname = jsonoObj.optString("nickname");
            usetype = jsonoObj.optString("usetype");
            sex = jsonoObj.optString("sex");
            headimgurl = jsonoObj.optString("headimgurl");
            if (headimgurl == null) {
                headimgurl = "";
            }
            identification = jsonoObj.optString("identification");
            follownum = jsonoObj.optString("follownum");
            fansnum = jsonoObj.optString("fansnum");
            amountall = jsonoObj.optString("amountall");
            // optString turns a JSON null into the text "null", so both that text and an empty
            // value are replaced with "0" for amountall. The same rule is applied to amountuse,
            // incomenum and incomerate.
            if (TextUtils.isEmpty(amountall) || "null".equals(amountall)) {
                amountall = "0";
            }
            amountuse = jsonoObj.optString("amountuse");
            if (TextUtils.isEmpty(amountuse) || "null".equals(amountuse)){
                amountuse = "0";
            }
            msgureadnum = jsonoObj.optString("msgureadnum");
            worksnum = jsonoObj.optString("worksnum");
            addtime = jsonoObj.optString("addtime");
            userscore = jsonoObj.optString("userscore");
            intro = jsonoObj.optString("intro");
            incomenum = jsonoObj.optString("incomenum");

            if (TextUtils.isEmpty(incomenum) || "null".equals(incomenum)) {
                incomenum = "0";
            }
            incomerate = jsonoObj.optString("incomerate");
            if (TextUtils.isEmpty(incomerate) || "null".equals(incomerate)) {
                incomerate = "0";
            }
            relation = jsonoObj.optString("relation");
            birthday = jsonoObj.optString("birthday");
            // Birthday uses "" rather than "0" as its empty value.
            if (TextUtils.isEmpty(birthday) || "null".equals(birthday)) {
                birthday = "";
            }
        }
    }

    /**
     * Example: identification "1" or "10" gives true, while "20" or an empty string gives false. A
     * null value, as on an unparsed bean, also gives false.
     */
    public boolean isMusician() {
        return identification != null && identification.startsWith("1");
    }

}
