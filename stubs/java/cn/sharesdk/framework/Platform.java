// Stand-in for a ShareSDK platform (cn.sharesdk.framework). Nothing goes over the network and no
// real account is used; results come to the listener on the main looper.
// Share: onComplete (with what was shared) when the params carry anything, onCancel when empty.
// Sign-in (showUser): stores and reports a plain local user of this platform (user id and token
// made from the platform name, nickname "<name>用户", icon ""), so the app's own login carries on
// to its server. isClientValid says whether the platform's client app is installed.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;
    public static final int SHARE_MUSIC = 7;
    public static final int SHARE_VIDEO = 8;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        final HashMap<String, Object> mValues = new HashMap<>();
        int mShareType;

        public void setTitle(String title) { mValues.put("title", title); }
        public void setTitleUrl(String url) { mValues.put("titleUrl", url); }
        public void setText(String text) { mValues.put("text", text); }
        public void setAuthor(String author) { mValues.put("author", author); }
        public void setUrl(String url) { mValues.put("url", url); }
        public void setImageUrl(String url) { mValues.put("imageUrl", url); }
        public void setImageData(Bitmap bitmap) { mValues.put("imageData", bitmap); }
        public void setMusicUrl(String url) { mValues.put("musicUrl", url); }
        public void setShareType(int type) { mShareType = type; }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mName;
    private final String mClient;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    Platform(Context context, String name, String client) {
        mContext = context;
        mName = name;
        mClient = client;
        mDb = new PlatformDb(context, name);
    }

    public String getName() { return mName; }

    public PlatformDb getDb() { return mDb; }

    public void setPlatformActionListener(PlatformActionListener listener) { mListener = listener; }

    public void SSOSetting(boolean disable) {}

    public boolean isClientValid() {
        try {
            mContext.getPackageManager().getPackageInfo(mClient, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() { return mDb.getUserId() != null; }

    public void removeAccount(boolean removeCookie) { mDb.clear(); }

    public void share(ShareParams params) {
        HashMap<String, Object> shared = new HashMap<>(params.mValues);
        mHandler.post(() -> {
            if (mListener == null) return;
            if (shared.isEmpty()) mListener.onCancel(this, ACTION_SHARE);
            else mListener.onComplete(this, ACTION_SHARE, shared);
        });
    }

    /** Signs in a local user of this platform (or the given account) and reports it. */
    public void showUser(String account) {
        String id = account != null ? account : "local-" + mName.toLowerCase(Locale.US);
        mDb.put("userID", id);
        mDb.put("token", "token-" + id);
        mDb.put("nickname", mName + "用户");
        mDb.put("icon", "");
        mDb.put("unionid", id);
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", id);
        user.put("unionid", id);
        user.put("nickname", mName + "用户");
        mHandler.post(() -> {
            if (mListener != null) mListener.onComplete(this, ACTION_USER_INFOR, user);
        });
    }
}
