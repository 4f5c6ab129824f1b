package com.app.arche.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Keeps the file of the app update the system DownloadManager finished, so that the next version
 * check installs it instead of downloading it again.
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {
    private static final String PREFERENCES_NAME = "com_upload_apk";
    private static final String KEY_APK_PATH = "apkpath";

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != UploadPreference.getDownloadId(context)) return;
        String path = finishedPath((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE), id);
        if (path != null) {
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(KEY_APK_PATH, path).apply();
        }
    }

    /**
     * The local file path of the download with this id once it has finished, or null.
     */
    static String finishedPath(DownloadManager manager, long id) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                if (uri != null) {
                    return Uri.parse(uri).getPath();
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * The finished update's file, or null when none was kept.
     */
    public static File queryDownloadedApk(Context context) {
        String path = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_APK_PATH, null);
        return path == null ? null : new File(path);
    }
}
