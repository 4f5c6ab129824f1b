/*
 * Holds the logged-in user as a single Sugar ORM row, plus the static cache gUserInfo. save wipes
 * every stored user before inserting, so at most one row exists, and binds the push alias to the
 * uid; clear resets the cache, the rows and the alias. UserBean is the plain copy used elsewhere:
 * clone builds one from this record, and serialvable fills this record from one. saveUser uses
 * serialvable to store a user.
 */
package com.app.arche.db;

import android.support.annotation.Nullable;

import com.app.arche.control.JPushManger;
import com.app.arche.net.base.Parser;
import com.app.arche.net.bean.UserBean;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends SugarRecord implements Parser, Serializable {
    public String uid;
    public String uname;
    public String mobile;
    public String passwd;
    public String nickname;
    public String usetype;

    public String sex;
    public String headimgurl;
    public String identification;
    public String intro;
    public String addtime;
    public String follownum = "0";
    public String fansnum = "0";

    public String userscore = "0";//用户积分

    public String amountall = "0";
    public String amountuse = "0";
    public String incomenum;
    public String incomerate;//收益比

    public String msgureadnum;//未读消息数,
    public String worksnum;//发布作品数
    public String birthday;

    /**
     * In-memory copy of the stored user; null means it has not been loaded yet or has been
     * cleared.
     */
    public static UserInfo gUserInfo;

    /**
     * Calls clear first, which deletes all UserInfo rows and the push alias, then inserts this
     * record and caches it; the alias is set only after the insert.
     */
    @Override
    public long save() {
        clear();
        long id = super.save();
        gUserInfo = this;
        JPushManger.setAlias(uid);
        return id;
    }

    /**
     * Unlike save, this keeps other rows and the push alias as they are and only refreshes the
     * cache.
     */
    @Override
    public long update() {
        long id = super.update();
        gUserInfo = this;
        return id;
    }

    /**
     * Returns a new UserBean rather than a UserInfo, so changing the copy does not touch this
     * record.
     */
    @Override
    public UserBean clone() {
        UserBean bean = new UserBean();
        bean.uid = uid;
        bean.uname = uname;
        bean.mobile = mobile;
        bean.passwd = passwd;
        bean.nickname = nickname;
        bean.usetype = usetype;
        bean.sex = sex;
        bean.headimgurl = headimgurl;
        bean.identification = identification;
        bean.follownum = follownum;
        bean.fansnum = fansnum;
        bean.userscore = userscore;
        bean.amountall = amountall;
        bean.amountuse = amountuse;
        bean.incomenum = incomenum;
        bean.incomerate = incomerate;
        bean.msgureadnum = msgureadnum;
        bean.worksnum = worksnum;
        bean.addtime = addtime;
        bean.intro = intro;
        bean.intro = intro;
        bean.birthday = birthday;
        return bean;
    }

    public void serialvable(UserBean bean) {
        this.uid = bean.uid;
        this.uname = bean.uname;
        this.mobile = bean.mobile;
        this.passwd = bean.passwd;
        this.nickname = bean.nickname;
        this.usetype = bean.usetype;
        this.sex = bean.sex;
        this.headimgurl = bean.headimgurl;
        this.identification = bean.identification;
        this.follownum = bean.follownum;
        this.fansnum = bean.fansnum;
        this.userscore = bean.userscore;
        this.amountall = bean.amountall;
        this.amountuse = bean.amountuse;
        this.incomenum = bean.incomenum;
        this.incomerate = bean.incomerate;
        this.msgureadnum = bean.msgureadnum;
        this.worksnum = bean.worksnum;
        this.addtime = bean.addtime;
        this.intro = bean.intro;
        this.intro = bean.intro;
        this.birthday = bean.birthday;
    }

    /**
     * Resetting the cache along with the rows keeps getUserInfo from returning a deleted user.
     */
    public static void clear() {
        gUserInfo = null;
        deleteAll(UserInfo.class);
        JPushManger.clearAlias();
    }

    public static UserInfo getUserInfo() {
        // Loads the first stored row only on a cache miss; returns null when no user is stored.
        if (gUserInfo == null) gUserInfo = first(UserInfo.class);
        return gUserInfo;
    }

    public static UserBean getUserBean() {
        UserBean gUserBean = null;
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) gUserBean = userInfo.clone();
        return gUserBean;
    }

    public static void saveUser(UserBean bean){
        // Builds a fresh record instead of changing the cached one, so the clear-then-insert in
        // save replaces any stored user.
        UserInfo gUserInfo = new UserInfo();
        gUserInfo.serialvable(bean);
        gUserInfo.save();
    }
    /**
     * Relies on getUserInfo filling gUserInfo before the uid is compared; returns false when no
     * user is stored.
     */
    public static boolean isMyslef(String uid) {
        return getUserInfo() != null && UserInfo.gUserInfo.uid.equals(uid);
    }



    /**
     * Reads only a JSONObject; any other input leaves the fields as they are. incomenum,
     * incomerate and birthday are not taken from the JSON.
     */
    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if ((dataObject instanceof JSONObject)) {
            JSONObject jsonoObj = (JSONObject) dataObject;
            uid = jsonoObj.optString("uid");
            uname = jsonoObj.optString("uname");
            mobile = jsonoObj.optString("mobile");
            passwd = jsonoObj.optString("passwd");
            nickname = jsonoObj.optString("nickname");
            usetype = jsonoObj.optString("usetype");
            sex = jsonoObj.optString("sex");
            headimgurl = jsonoObj.optString("headimgurl");
            identification = jsonoObj.optString("identification");
            follownum = jsonoObj.optString("follownum");
            fansnum = jsonoObj.optString("fansnum");
            amountall = jsonoObj.optString("amountall");
            amountuse = jsonoObj.optString("amountuse");
            msgureadnum = jsonoObj.optString("msgureadnum");
            worksnum = jsonoObj.optString("worksnum");
            addtime = jsonoObj.optString("addtime");
            userscore = jsonoObj.optString("userscore");
            intro = jsonoObj.optString("intro");
        }
    }
}
