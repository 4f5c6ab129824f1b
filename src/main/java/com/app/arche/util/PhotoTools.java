/*
 * Reads image rows from Android's MediaStore and turns them into PhotoInfo objects. It builds
 * either one PhotoInfo for a given content Uri, or all external images grouped into
 * PhotoFolderInfo albums. getAllPhotoFolder queries by date taken, newest first, and builds an
 * aggregate folder with id 0 at index 0, followed by one folder per bucket id in the order each
 * bucket first appears. Every kept photo is added to both the aggregate folder and its bucket
 * folder. mergeFolders combines two such lists by folder id and then sorts each folder's photos by
 * PhotoInfo's natural ordering.
 */
package com.app.arche.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.arche.model.PhotoFolderInfo;
import com.app.arche.model.PhotoInfo;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhotoTools {

    /**
     * Columns are later found by name through getColumnIndex, so their order here does not matter.
     */
    public static final String[] projectionPhotos = {
            //图片ID
            MediaStore.Images.Media._ID,
            //所在相册ID
            MediaStore.Images.Media.BUCKET_ID,
            //所在相册的名称
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            //图片磁盘路径
            MediaStore.Images.Media.DATA,
            //图片时间
            MediaStore.Images.Media.DATE_TAKEN,
            //图片角度
            MediaStore.Images.Media.ORIENTATION,
            //图片类型
            MediaStore.Images.Media.MIME_TYPE,
            //图片拍摄地的经度
            MediaStore.Images.Media.LONGITUDE,
            //图片拍摄地的纬度
            MediaStore.Images.Media.LATITUDE};


    /**
     * 根据图片的URL 获取在手机中的路径
     *
     * @param context
     * @param mPictrueUri
     * @return
     */
    public static PhotoInfo getSelectPhotoInfo(Activity context, Uri mPictrueUri) {
        // The cursor is never closed here; managedQuery hands its lifecycle to the Activity.
        Cursor cursor = context.managedQuery(mPictrueUri, projectionPhotos, null, null,
                null);
        PhotoInfo photoInfo = null;
        // Returns null when there is no cursor or the query yields no rows. Only the first row is
        // read.
        if (null != cursor && cursor.moveToFirst()) {
            cursor.moveToFirst();
            int column_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = cursor.getString(column_data);
            int column_mime_type = cursor
                    .getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            String mimeType = cursor.getString(column_mime_type);

            int column_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(column_id);

            int column_longitude = cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
            // getDouble returns a primitive that is autoboxed, so longitude and latitude are never
            // null.
            Double longitude = cursor.getDouble(column_longitude);
            int column_latitude = cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE);
            Double latitude = cursor.getDouble(column_latitude);
            int column_dataTaken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            long dateTaken = cursor.getLong(column_dataTaken);
            photoInfo = new PhotoInfo();
            photoInfo.id = id;
            photoInfo.setPath(path);
            photoInfo.mimeType = mimeType;
            photoInfo.longitude = longitude;
            photoInfo.latitude = latitude;
            photoInfo.dateTaken = dateTaken;
        }
        return photoInfo;
    }

    /**
     * 获得手机内所有相册数据结构
     */
    public static List<PhotoFolderInfo> getAllPhotoFolder(Context context) {

        List<PhotoFolderInfo> photoFolderList = new ArrayList<>();
        PhotoFolderInfo allPhotoFolderInfo;
        Cursor cursor = null;

        // This local array shadows the static projectionPhotos and lists the same columns.
        String[] projectionPhotos = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.LATITUDE};

        ArrayList<PhotoFolderInfo> differentFolderList = new ArrayList<>();
        HashMap<Integer, PhotoFolderInfo> photoFolderMap = new HashMap<>();
        // The aggregate folder is tagged with id 0 and named from a string resource. It is created
        // before the query, so it is present in the result even when nothing is found.
        allPhotoFolderInfo = new PhotoFolderInfo();
        allPhotoFolderInfo.setFolderId(0);
        allPhotoFolderInfo.setFolderName(context.getResources().getString(R.string.save_all_photo));
        allPhotoFolderInfo.setPhotoList(new ArrayList<PhotoInfo>());
        differentFolderList.add(0, allPhotoFolderInfo);

        try {
            // An empty selection applies no filter. Sorting by DATE_TAKEN DESC makes the first
            // kept row of each bucket its newest photo.
            cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, "", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // With no cursor, the result is just the aggregate folder with an empty photo list.
            if (null == cursor) {
                photoFolderList.addAll(differentFolderList);
                return photoFolderList;
            }
            int column_bucket_display_name = cursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int column_bucket_id = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            while (cursor.moveToNext()) {

                // Bucket id and name are read before the file check, but they take effect only if
                // the row survives it.
                int bucket_id = cursor.getInt(column_bucket_id);
                String bucket_name = cursor.getString(column_bucket_display_name);
                int column_data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(column_data);

                int column_mime_type = cursor
                        .getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                String mimeType = cursor.getString(column_mime_type);

                int column_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(column_id);

                int column_longitude = cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
                Double longitude = cursor.getDouble(column_longitude);
                int column_latitude = cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE);
                Double latitude = cursor.getDouble(column_latitude);
                int column_dataTaken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                long dateTaken = cursor.getLong(column_dataTaken);

                File file = path == null ? null : new File(path);
                // Rows with no path, or whose file is gone or has zero length, are skipped and
                // counted in no folder.
                if (file == null || !file.exists() || file.length() <= 0) {
                    continue;
                }
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.id = id;
                photoInfo.setPath(path);
                photoInfo.mimeType = mimeType;
                photoInfo.longitude = longitude;
                photoInfo.latitude = latitude;
                photoInfo.dateTaken = dateTaken;

                // The first kept row overall is the newest photo, so it becomes the aggregate
                // folder's cover.
                if (allPhotoFolderInfo.getCoverPhoto() == null) {
                    allPhotoFolderInfo.setCoverPhoto(photoInfo);
                }
                allPhotoFolderInfo.getPhotoList().add(photoInfo);

                // The map keyed by bucket id gives one folder per bucket, and differentFolderList
                // keeps first-seen order. For rows from buckets A, B, A, the result is [All(3),
                // A(2), B(1)], with A's cover taken from the first A row.
                PhotoFolderInfo photoFolderInfo = photoFolderMap.get(bucket_id);
                if (photoFolderInfo == null) {
                    photoFolderInfo = new PhotoFolderInfo();
                    photoFolderInfo.setPhotoList(new ArrayList<PhotoInfo>());
                    photoFolderInfo.setFolderId(bucket_id);
                    photoFolderInfo.setFolderName(bucket_name);
                    photoFolderInfo.setCoverPhoto(photoInfo);
                    photoFolderMap.put(bucket_id, photoFolderInfo);
                    differentFolderList.add(photoFolderInfo);
                }
                photoFolderInfo.getPhotoList().add(photoInfo);
            }
        } catch (Exception e) {
        } finally {
            // Runs whether the loop completes or throws. An exception in the loop is swallowed,
            // and the folders built up to that point are still returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        photoFolderList.addAll(differentFolderList);
        return photoFolderList;
    }

    /**
     * Starts from folder1's own folder objects, so appending photos to them changes folder1's
     * lists as well.
     */
    private static List<PhotoFolderInfo> mergeFolders(List<PhotoFolderInfo> folder1, List<PhotoFolderInfo> folder2) {
        List<PhotoFolderInfo> Lists = new ArrayList<>();
        if (folder1 != null && !folder1.isEmpty()) {
            Lists.addAll(folder1);
        }
        if (folder2 != null && !folder2.isEmpty()) {
            for (PhotoFolderInfo photoFolderInfo : folder2) {
                boolean isExist = false;
                for (PhotoFolderInfo info : Lists) {
                    // A folder with id 0 in the combined list receives the photos of every folder2
                    // entry, keeping the aggregate folder complete.
                    if (info.getFolderId() == 0) {
                        info.getPhotoList().addAll(photoFolderInfo.getPhotoList());
                    }
                    // A matching id merges the photos into the existing folder, and isExist stops
                    // the entry from being added again. Entries with no match are appended as new
                    // folders.
                    if (info.getFolderId() == photoFolderInfo.getFolderId()) {
                        info.getPhotoList().addAll(photoFolderInfo.getPhotoList());
                        isExist = true;
                    }
                }
                if (!isExist) {
                    Lists.add(photoFolderInfo);
                }
            }
        }
        // The system property is process-wide and is not scoped to this method.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        for (PhotoFolderInfo photoFolderInfo : Lists) {
            List<PhotoInfo> photoInfoList = photoFolderInfo.getPhotoList();
            // Each list is sorted in place using PhotoInfo's compareTo.
            Collections.sort(photoInfoList);
        }
        return Lists;
    }
}
