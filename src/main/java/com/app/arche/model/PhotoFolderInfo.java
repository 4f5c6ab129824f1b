/*
 * Holds one photo album as a plain bean filled through setters: its id, its name, its list of
 * photos and the photo used as its cover.
 */
package com.app.arche.model;

import java.util.List;

/**
 * One photo album: its bucket id (0 for the album of all photos), name, photos and cover.
 */
public class PhotoFolderInfo {
    private int folderId;
    private String folderName;
    private List<PhotoInfo> photoList;
    private PhotoInfo coverPhoto;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }

    /**
     * The list is stored as given and getPhotoList returns that same object, so later changes by
     * either side show through to the other.
     */
    public void setPhotoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }

    public PhotoInfo getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(PhotoInfo coverPhoto) {
        this.coverPhoto = coverPhoto;
    }
}
