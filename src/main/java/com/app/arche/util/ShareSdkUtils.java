/*
 * Holds a static ShareSDK instance that ShareManager.share replaces on each call.
 */
package com.app.arche.util;

import cn.sharesdk.framework.ShareSDK;

public class ShareSdkUtils {
    public static ShareSDK mShareSDK;
}
