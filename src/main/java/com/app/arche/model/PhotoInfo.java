/*
 * Holds one photo's metadata plus a selection flag. Two PhotoInfo objects are equal when their
 * paths are equal, and sorting them puts the newest dateTaken first.
 */
package com.app.arche.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PhotoInfo implements Serializable,Comparable<PhotoInfo> {
    public long dateTaken ;//拍照时间
    public String photoPath;
    public int id;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public String mimeType;

    public boolean isSelect;

    /**
     * Equality uses photoPath alone through TextUtils.equals, so two photos with null paths are
     * equal; hashCode hashes the same field to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof PhotoInfo) {
            PhotoInfo info = (PhotoInfo) o;
            result = info != null ? TextUtils.equals(info.photoPath,
                    photoPath) : false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return photoPath != null ? photoPath.hashCode() : 0;
    }

    public String getPhotoPath(){
        return photoPath;
    }
    public void setPhotoPath(String path){
        photoPath = path;
    }

    /**
     * Aliases of getPhotoPath and setPhotoPath that read and write the same field.
     */
    public String getPath(){
        return photoPath;
    }
    public void setPath(String path){
        photoPath = path;
    }

    @Override
    public int compareTo(PhotoInfo another) {
        // Sorts in descending order: for dates 100 and 200, the 200 photo compares as smaller and
        // comes first.
        return another.dateTaken>dateTaken?1:another.dateTaken<dateTaken?-1:0;
    }
}
