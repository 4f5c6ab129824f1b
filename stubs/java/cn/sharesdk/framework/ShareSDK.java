// Stand-in for ShareSDK (cn.sharesdk.framework): keeps the app context and hands out the five
// platforms the app names (see Platform). No app key, no network, no real account.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** Platform name to the package of its client app. */
    private static final Map<String, String> CLIENTS = new HashMap<>();

    static {
        CLIENTS.put(Wechat.NAME, "com.tencent.mm");
        CLIENTS.put(WechatMoments.NAME, "com.tencent.mm");
        CLIENTS.put(QQ.NAME, "com.tencent.mobileqq");
        CLIENTS.put(QZone.NAME, "com.tencent.mobileqq");
        CLIENTS.put(SinaWeibo.NAME, "com.sina.weibo");
    }

    private static Context sContext;

    public static void initSDK(Context context) { sContext = context.getApplicationContext(); }

    /** Null for a name it does not know, or before initSDK. */
    public static Platform getPlatform(String name) {
        String client = CLIENTS.get(name);
        return client == null || sContext == null ? null : new Platform(sContext, name, client);
    }
}
