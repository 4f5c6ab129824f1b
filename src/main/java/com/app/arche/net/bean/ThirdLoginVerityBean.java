package com.app.arche.net.bean;

import com.app.arche.db.UserInfo;
import com.app.arche.net.base.BaseHttpResult;

/**
 * The raw answer of c=user&a=thirdLogin: status 0 gives the token and the user, status 32 gives the
 * login_id that a phone must be bound to (LoginMobileActivity). Its data is no Parser, so
 * CustomResponseBodyConverter maps the whole body with Gson in one pass.
 */
public class ThirdLoginVerityBean extends BaseHttpResult<ThirdLoginVerityBean.Data> {

    public int getStatus() {
        return code;
    }

    public String getMsg() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String login_id;
        private String access_token;
        private String uid;
        private String mobile;
        private String nickname;
        private String intro;
        private String headimgurl;

        public String getLogin_id() {
            return login_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        /**
         * Copies the user fields into the stored user info, as LoginBean.transfor does.
         */
        public void transfor(UserInfo info) {
            if (null != info) {
                info.mobile = mobile;
                info.uid = uid;
                info.nickname = nickname;
                info.intro = intro;
                info.headimgurl = headimgurl;
            }
        }
    }
}
