package com.app.arche.control;

/**
 * Parked in BaseActivity.mListener before the login screen opens; called with the status the
 * caller passed once the login succeeded.
 */
public interface OnLoginCallbackListener {
    void onLoginSuccess(int status);
}
