package com.app.arche.download.cache;

import android.content.Context;
import android.net.Uri;

import com.app.arche.util.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Keeps a copy of each streamed song in the music cache folder, one download at a time, so that
 * the next play of the song reads the file.
 */
public class CacheManager {
    private static CacheManager sInstance;

    private final List<CacheTask> mTaskList = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final OkHttpClient mHttpClient = new OkHttpClient();

    public static synchronized CacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    /**
     * The "file://" uri of the cached song, or null when it is not cached.
     */
    public static String getCacheExistsUriStr(Context context, String musicId) {
        File file = new File(FileHelper.getMusicCacheFilePath(context, musicId));
        return file.exists() ? Uri.fromFile(file).toString() : null;
    }

    /**
     * A song already waiting or being cached is not queued again.
     */
    public synchronized void download(String musicId, String url) {
        CacheTask task = new CacheTask(this, musicId, url);
        if (!mTaskList.contains(task)) {
            task.setHttpClient(mHttpClient);
            mTaskList.add(task);
            mExecutor.execute(task);
        }
    }

    /**
     * Each task calls this when it ends, whether it cached the song or not.
     */
    public synchronized void notifyOtherDownload(CacheTask task) {
        mTaskList.remove(task);
    }
}
