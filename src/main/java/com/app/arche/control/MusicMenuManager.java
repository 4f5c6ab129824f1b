package com.app.arche.control;

import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.ItemMusicFactory;
import com.app.arche.model.MenuItemInfo;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the song and dynamic menus that DialogHelper shows in an ActionSheet: the song row
 * (MusicInfo), the share strip (Integer 3), then MenuItemInfo rows whose status the callers
 * switch on.
 */
public class MusicMenuManager {

    /**
     * Type is the ItemMusicFactory type of the list, or -1 for the player screen.
     */
    public static List<Object> getMusicMenuList(MusicInfo music, int type) {
        List<Object> list = new ArrayList<>();
        list.add(music);
        list.add(DialogHelper.TYPE_SHARE);
        if (type == -1) {
            list.add(getDownloadItem(music));
            list.add(new MenuItemInfo(R.string.menu_lyric_poster, MenuItemInfo.MENU_STATUS_LYRIC_POSTER));
            list.add(new MenuItemInfo(R.string.menu_license, MenuItemInfo.MENU_STATUS_LICENSE));
            return list;
        }
        list.add(new MenuItemInfo(R.string.menu_music_add, MenuItemInfo.MENU_STATUS_ADD));
        if (type == ItemMusicFactory.TYPE_HEART) {
            list.add(new MenuItemInfo(R.string.menu_music_unlike, MenuItemInfo.MENU_STATUS_DELETE_FAV));
        } else if (music.isLike == 1) {
            list.add(new MenuItemInfo(R.string.menu_music_unlike, MenuItemInfo.MENU_STATUS_LIKE_DELETE));
        } else {
            list.add(new MenuItemInfo(R.string.menu_music_like, MenuItemInfo.MENU_STATUS_LIKE));
        }
        if (type == ItemMusicFactory.TYPE_DOWNLOAD) {
            list.add(new MenuItemInfo(R.string.menu_music_delete_download, MenuItemInfo.MENU_STATUS_DELETE_DOWNLAOD));
        } else {
            list.add(getDownloadItem(music));
        }
        if (type == ItemMusicFactory.TYPE_MINE_LIBRARY) {
            list.add(new MenuItemInfo(R.string.menu_music_offshelf, MenuItemInfo.MENU_STATUS_OFFSHELF));
        }
        return list;
    }

    /**
     * The owner may delete the dynamic; anyone else may follow or unfollow its author and report
     * it.
     */
    public static List<Object> getDynamicMenuList(boolean isremove, boolean isattent) {
        List<Object> list = new ArrayList<>();
        list.add(DialogHelper.TYPE_SHARE);
        if (isremove) {
            list.add(new MenuItemInfo(R.string.menu_delete_dynamic, MenuItemInfo.MENU_STATUS_DYNAMIC_DELETE));
        } else {
            if (isattent) {
                list.add(new MenuItemInfo(R.string.menu_unfollow, MenuItemInfo.MENU_STATUS_UNFOLLOW));
            } else {
                list.add(new MenuItemInfo(R.string.menu_follow_music, MenuItemInfo.MENU_STATUS_FOLLOW));
            }
            list.add(new MenuItemInfo(R.string.menu_report, MenuItemInfo.MENU_STATUS_REPORT));
        }
        return list;
    }

    private static MenuItemInfo getDownloadItem(MusicInfo music) {
        if (MusicDownloadInfo.getDownloadedFileUriStr(music) != null) {
            return new MenuItemInfo(R.string.menu_music_downloaded, MenuItemInfo.MENU_STATUS_DOWNLOAD_COMPLETE);
        }
        return new MenuItemInfo(R.string.menu_music_download, MenuItemInfo.MENU_STATUS_DOWNLOAD);
    }
}
