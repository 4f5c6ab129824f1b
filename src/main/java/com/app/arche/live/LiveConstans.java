/*
 * Holds timing and animation constants for the live and playback screens, and turns like counts
 * into short strings with a K or M suffix and at most one decimal digit.
 */
package com.app.arche.live;

import android.text.TextUtils;

public class LiveConstans {
    /**
     * 回放弹幕拉取频率
     */
    public static final int REQUEST_PLAY_BACK_COMMENT_PERIOD = 10;

    /**
     * 回放预拉取弹幕的时间
     */
    public static final int REQUEST_PLAY_BACK_COMMENT_FORWARD = 3;

    public static final int MAX_LIKE_ANIMATION_COUNT = 3;

    /**
     * 点赞大量like时最大动画频率
     */
    public static final int LIKE_ANIMATION_FREQUENCY = 6;

    public static final int RQUEST_LIVE_CHANGE_DELAY = 3000;

    public static String formateLiveLikeNum(String likeStr) {
        // Only non-empty, all-digit strings are parsed, so null, empty, signed or other
        // non-numeric input comes back unchanged. A digit string beyond int range makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(likeStr) && TextUtils.isDigitsOnly(likeStr)) {
            int like = Integer.valueOf(likeStr);
            return formateLiveLikeNum(like);
        }
        return likeStr;
    }

    public static String formateLiveLikeNum(int like) {
        String finalLike = null;
        // The decimal digit is cut off, not rounded, and is left out when it is zero: 1234567
        // gives "1.2M", 1050 gives "1K" and 1999 gives "1.9K". Exactly 1000000 fails this strict
        // check and becomes "1000K". Values below 1000, negatives included, are printed as they
        // are.
        if (like > 1000000) {
            StringBuilder likeBuilder = new StringBuilder();
            likeBuilder.append(like / 1000000);
            if (like % 1000000 >= 100000) {
                likeBuilder.append(".");
                likeBuilder.append(like % 1000000 / 100000);
            }
            likeBuilder.append("M");
            finalLike = likeBuilder.toString();

        } else if (like >= 1000) {
            StringBuilder likeBuilder = new StringBuilder();
            likeBuilder.append(like / 1000);
            if (like % 1000 >= 100) {
                likeBuilder.append(".");
                likeBuilder.append(like % 1000 / 100);
            }
            likeBuilder.append("K");
            finalLike = likeBuilder.toString();

        } else {
            finalLike = String.valueOf(like);
        }

        return finalLike;
    }

}
