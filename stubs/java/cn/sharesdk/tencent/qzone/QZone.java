// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone): its name and share params. See cn.sharesdk.framework.Platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
