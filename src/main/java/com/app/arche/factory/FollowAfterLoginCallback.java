package com.app.arche.factory;

import com.app.arche.control.OnLoginCallbackListener;

/**
 * Login callback holding the menu handler and the token string it was created with. On success it
 * calls followAfterLogin, which follows with the token the login stored.
 */
final class DymicListFactory$DymicMusicItem$9$$Lambda$1 implements OnLoginCallbackListener {
    private final DymicListFactory$DymicMusicItem$9 arg$1;
    private final String arg$2;

    private DymicListFactory$DymicMusicItem$9$$Lambda$1(DymicListFactory$DymicMusicItem$9 listener, String str) {
        this.arg$1 = listener;
        this.arg$2 = str;
    }

    private static OnLoginCallbackListener get$Lambda(DymicListFactory$DymicMusicItem$9 listener, String str) {
        return new DymicListFactory$DymicMusicItem$9$$Lambda$1(listener, str);
    }

    public static OnLoginCallbackListener lambdaFactory$(DymicListFactory$DymicMusicItem$9 listener, String str) {
        return new DymicListFactory$DymicMusicItem$9$$Lambda$1(listener, str);
    }

    @Override
    public void onLoginSuccess(int i) {
        this.arg$1.followAfterLogin(this.arg$2, i);
    }
}
