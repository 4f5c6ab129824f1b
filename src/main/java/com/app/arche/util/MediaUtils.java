/*
 * Reads every video in external storage from the media store in one query and groups them into
 * folders for a picker. Each video goes into the all-videos folder and into the folder of its
 * bucket, so the same VideoInfo object sits in two lists.
 */
package com.app.arche.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.arche.model.PhotoFolderInfo;
import com.app.arche.model.PhotoInfo;
import com.app.arche.model.VideoInfo;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's videos from the media store (VideoLocalActivity), the way PhotoTools reads photos.
 */
public class MediaUtils {

    /**
     * The folder of all videos (id 0) first, then one folder per bucket; newest first, files that
     * are gone or empty left out.
     */
    public static List<PhotoFolderInfo> loadVideoFolders(Context context) {
        List<PhotoFolderInfo> folders = new ArrayList<>();
        PhotoFolderInfo all = folder(0, context.getString(R.string.video_local));
        folders.add(all);
        // Maps bucket id to folder, so each bucket gets one folder, added to the list the first
        // time one of its videos is seen. With the newest-first sort, folders follow the date of
        // their newest video.
        Map<Integer, PhotoFolderInfo> buckets = new HashMap<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // Try-with-resources closes the cursor; a null cursor leaves only the empty all-videos
        // folder.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                VideoInfo info = new VideoInfo();
                info.id = cursor.getInt(0);
                info.videoPath = cursor.getString(1);
                info.duration = cursor.getLong(2);
                info.size = cursor.getLong(3);
                info.dateTaken = cursor.getLong(4);
                info.mimeType = cursor.getString(5);
                // File.length() is 0 for a file that no longer exists as well as for an empty one,
                // so both are skipped, along with rows that have no path.
                if (info.videoPath == null || new File(info.videoPath).length() <= 0) {
                    continue;
                }
                all.getPhotoList().add(info);
                PhotoFolderInfo bucket = buckets.get(cursor.getInt(6));
                if (bucket == null) {
                    bucket = folder(cursor.getInt(6), cursor.getString(7));
                    buckets.put(cursor.getInt(6), bucket);
                    folders.add(bucket);
                }
                bucket.getPhotoList().add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folders;
    }

    private static PhotoFolderInfo folder(int id, String name) {
        PhotoFolderInfo folder = new PhotoFolderInfo();
        folder.setFolderId(id);
        folder.setFolderName(name);
        folder.setPhotoList(new ArrayList<PhotoInfo>());
        return folder;
    }
}
