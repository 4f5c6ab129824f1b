/*
 * Holds string constants that name app-wide events, grouped under RxBusEventType.
 */
package com.app.arche.util;

public class Common {
    /**
     * Every value is distinct, so no two event types share a name; values mix case, such as
     * "Login" beside "logout", so each constant should be used as declared rather than retyped.
     */
    public static final class RxBusEventType {

        public static final String LOGIN = "Login";

        public static final String COMMENT = "Comment";

        public static final String LOGOUT = "logout";

        public static final String LOGIN_CANCEL = "login_cancel";

        public static final String MUSIC_ADD_FAV = "music_fav_add";

        public static final String MUSIC_DELETE_FAV = "music_fav_delete";

        public static final String DYNAMIC_CHANGED = "dynamic_changed";

        public static final String DYNAMIC_DELETE_LIKE = "dynamic_delete_like";

        public static final String DYNAMIC_ADD_LIKE = "dynamic_add_like";

        public static final String DYNAMIC_ADD_REPEAT = "dynamic_add_repeat";

        public static final String USERINFO_EDIT = "userinfo_edit";

        public static final String USER_FOLLOW = "user_follow";

        public static final String MUSIC_DOWNLOAD_COMPLETE = "music_download_complete";

        public static final String MUSIC_DOWNLOAD_DELETE = "music_download_delete";

        public static final String DOT_UPDATE = "dot_update";

    }
}
