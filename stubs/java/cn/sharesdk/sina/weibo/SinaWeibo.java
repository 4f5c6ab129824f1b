// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo): its name and share params. See cn.sharesdk.framework.Platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
