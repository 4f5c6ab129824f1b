// Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends): its name and share params. See cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
