/*
 * Debounces taps with one shared timestamp: both checks read and write lastClickTime, so a tap
 * accepted by either one blocks the other.
 */
package com.app.arche.util;

public class ClickUtils {
    private static long lastClickTime = 0L;
    // 间隔时间,500毫秒
    private static long length = 500;
    private static long mediaLength = 500;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected taps keep the old time: accepted at 1000, a tap at 1400 is fast, and 1500
        // passes.
        if(time - lastClickTime < length) {
            //重复点击
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    public synchronized static boolean isMediaPlayerFastClick(){
        long time = System.currentTimeMillis();
        if(time - lastClickTime < mediaLength) {
            //重复点击
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
