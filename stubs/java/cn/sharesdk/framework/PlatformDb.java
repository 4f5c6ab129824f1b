// Stand-in for ShareSDK's account store (cn.sharesdk.framework): the signed-in platform user,
// kept in the app's SharedPreferences ("ShareSDK_" + platform name) so that it outlives the screen
// that signed in, until Platform.removeAccount.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences mPrefs;

    PlatformDb(Context context, String platform) {
        mPrefs = context.getSharedPreferences("ShareSDK_" + platform, Context.MODE_PRIVATE);
    }

    public String get(String key) { return mPrefs.getString(key, null); }

    void put(String key, String value) { mPrefs.edit().putString(key, value).apply(); }

    void clear() { mPrefs.edit().clear().apply(); }

    public String getToken() { return get("token"); }

    public String getUserId() { return get("userID"); }

    public String getUserName() { return get("nickname"); }

    public String getUserIcon() { return get("icon"); }

    public String getUserGender() { return get("gender"); }
}
