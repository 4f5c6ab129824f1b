/*
 * Receives LoginApi results: onLogin gets the platform name and profile map, and onError gets any
 * failure.
 */
package com.app.arche.login;

import java.util.HashMap;

public interface OnLoginListener {
    public boolean onLogin(String platform, HashMap<String, Object> res);
    public boolean onRegister(ThirdLoginUserInfo userInfo);
    public void onError();
}
