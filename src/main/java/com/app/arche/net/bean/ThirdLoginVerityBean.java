package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.BaseHttpResult;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The raw answer of c=user&a=thirdLogin: status 0 gives the token and the user, status 32 gives the
 * login_id that a phone must be bound to (LoginMobileActivity).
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

    /**
     * The login's fields, and the login_id of an account that has no phone yet.
     */
    public static class Data extends LoginBean {
        private String login_id;

        @Override
        public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
            super.parse(dataObject, gson);
            if (dataObject instanceof JSONObject) {
                login_id = ((JSONObject) dataObject).optString("login_id");
            }
        }

        public String getLogin_id() {
            return login_id;
        }

        public String getAccess_token() {
            return access_token;
        }
    }
}
