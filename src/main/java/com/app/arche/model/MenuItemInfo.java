/*
 * Describes one menu entry. Its label is either literal text or a string resource, and a status
 * code identifies the action and picks the icon that getDrawableLeftResId returns.
 */
package com.app.arche.model;

import android.content.Context;
import android.text.TextUtils;

import com.brilator.BrilaTorApp.R;

public class MenuItemInfo {
    /**
     * Status codes compared in getDrawableLeftResId; values are not contiguous, and LYRIC_POSTER
     * (0x0f) is numerically below LICENSE (0x10).
     */
    public static final int MENU_STATUS_LIKE = 0x01;
    public static final int MENU_STATUS_LIKE_DELETE = 0x02;
    public static final int MENU_STATUS_DOWNLOAD = 0x03;
    public static final int MENU_STATUS_DOWNLOAD_COMPLETE = 0x04;
    public static final int MENU_STATUS_ADD = 0x05;
    public static final int MENU_STATUS_SHARE = 0x06;
    public static final int MENU_STATUS_DELETE_FAV = 0x08;
    public static final int MENU_STATUS_DELETE_DOWNLAOD = 0x09;
    public static final int MENU_STATUS_DELETE_HISTORY = 0x0a;
    public static final int MENU_STATUS_DELETE_MINE = 0x0b;
    public static final int MENU_STATUS_OFFSHELF = 0x0c;
    public static final int MENU_STATUS_OFFSHELF_COMPLETE = 0x0d;

    public static final int MENU_STATUS_LICENSE = 0x10;
    public static final int MENU_STATUS_LYRIC_POSTER = 0x0f;
    public static final int MENU_STATUS_DYNAMIC_DELETE = 0x15;     //delete dynamic

    public static final int MENU_STATUS_FOLLOW = 0x16;
    public static final int MENU_STATUS_UNFOLLOW = 0x17;

    public static final int MENU_STATUS_REPORT = 0x18;
    public static final int MENU_STATUS_PHOTO = 0x19;
    /**
     * String resource for the label, consulted only when content is empty.
     */
    public int resId;
    public int mStatus;
    public String content;


    public MenuItemInfo(int id,int status) {
        super();
        this.resId = id;
        mStatus = status;
    }

    /**
     * Leaves resId at 0, so if s is empty, getString falls back to resource id 0.
     */
    public MenuItemInfo(String s,int status){
        super();
        content = s;
        mStatus = status;

    }

    /**
     * Literal content wins over the resource; null and empty content both count as missing under
     * TextUtils.isEmpty.
     */
    public String getString(Context context) {
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return context.getResources().getString(resId);
    }

    /**
     * Several statuses share an icon: all four DELETE statuses and DYNAMIC_DELETE use
     * ic_delete_dynamic, and FOLLOW reuses ic_add_share. Statuses with no case, such as OFFSHELF
     * or OFFSHELF_COMPLETE, return 0.
     */
    public int getDrawableLeftResId() {
        int resid = 0;
        switch (mStatus) {
            case MENU_STATUS_ADD:
                resid = R.mipmap.ic_add_share;
                break;
            case MENU_STATUS_DOWNLOAD:
            case MENU_STATUS_DOWNLOAD_COMPLETE:
                resid = R.mipmap.ic_download_share;
                break;
            case MENU_STATUS_LIKE:
            case MENU_STATUS_LIKE_DELETE:
                resid = R.mipmap.ic_like_share;
                break;
            case MENU_STATUS_SHARE:
                resid = R.mipmap.ic_share;
                break;
            case MENU_STATUS_DELETE_FAV:
            case MENU_STATUS_DELETE_DOWNLAOD:
            case MENU_STATUS_DELETE_HISTORY:
            case MENU_STATUS_DELETE_MINE:
                resid = R.mipmap.ic_delete_dynamic;
                break;
            case MENU_STATUS_LICENSE:
                resid = R.mipmap.ic_lisence;
                break;
            case MENU_STATUS_LYRIC_POSTER:
                resid = R.mipmap.ic_poster;
                break;
            case MENU_STATUS_DYNAMIC_DELETE:
                resid = R.mipmap.ic_delete_dynamic;
                break;
            case MENU_STATUS_FOLLOW:
                resid = R.mipmap.ic_add_share;
                break;
            case MENU_STATUS_UNFOLLOW:
                resid = R.mipmap.ic_unfollow;
                break;
            case MENU_STATUS_REPORT:
                resid = R.mipmap.ic_report;
                break;
            case MENU_STATUS_PHOTO:
                resid = R.mipmap.ic_photo;
                break;

        }
        return resid;
    }
}
