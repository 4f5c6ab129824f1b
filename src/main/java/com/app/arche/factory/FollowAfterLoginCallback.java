package com.app.arche.factory;

import com.app.arche.control.OnLoginCallbackListener;

/**
 * Login callback holding the menu handler and the token string it was created with. On success it
 * calls followAfterLogin, which follows with the token the login stored.
 */
final class FollowAfterLoginCallback implements OnLoginCallbackListener {
    private final DymicMenuClickListener menuListener;
    private final String token;

    private FollowAfterLoginCallback(DymicMenuClickListener listener, String token) {
        this.menuListener = listener;
        this.token = token;
    }

    private static OnLoginCallbackListener get$Lambda(DymicMenuClickListener listener, String token) {
        return new FollowAfterLoginCallback(listener, token);
    }

    public static OnLoginCallbackListener create(DymicMenuClickListener listener, String token) {
        return new FollowAfterLoginCallback(listener, token);
    }

    @Override
    public void onLoginSuccess(int status) {
        this.menuListener.followAfterLogin(this.token, status);
    }
}
