/*
 * Persists the id and version of the latest app-update download in a private SharedPreferences
 * file, so that later update checks can find that download again.
 */
package com.app.arche.download;

import android.content.Context;
import android.content.SharedPreferences;

public class UploadPreference {

    private static final String PREFERENCES_NAME = "com_upload_prefers";
    private static final String KEY_DOWN_ID = "downid";
    private static final String KEY_DOWN_VERSION= "versionname";
    private static final String KEY_DOWN_STATUS= "downstatus";

    /**
     * Writes the id and version together with commit, which saves synchronously before returning.
     */
    public static void save(Context context, long id, String name) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(KEY_DOWN_ID, id);
        editor.putString(KEY_DOWN_VERSION, name);
        editor.commit();
    }

    public static long  getDownloadId(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no id has been saved.
        return pref.getLong(KEY_DOWN_ID, 0);
    }

    public static String  getDownloadVersion(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no version is saved, and jumpDownload treats an empty value
        // as no match.
        return pref.getString(KEY_DOWN_VERSION, "");
    }

    /**
     * Removes every stored key at once; a null context is ignored.
     */
    public static void clear(Context context) {
        if(context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }
}
