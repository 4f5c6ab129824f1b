/*
 * Carries the data of one share. It is built either from a title and text, optionally with a link,
 * or from a bitmap alone. The other links are added through setters, and the Weibo text and author
 * are written straight to their public fields. Any field that no constructor or setter touched
 * stays null, so readers must allow null for each of them.
 */
package com.app.arche.model;

import android.graphics.Bitmap;

/**
 * What one share carries to ShareManager: the card's title and text, its links and picture, and
 * the Weibo text and author where a share sets them.
 */
public class ShareInfo {
    private String title;
    private String content;
    private String imgUrl;
    private String musicUrl;
    private String url;
    private String titleUrl;
    private String videoUrl;
    private Bitmap imageData;
    /**
     * These two are public and have no accessors, so callers set and read them directly.
     */
    public String weiboContent;
    public String author;

    public ShareInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public ShareInfo(String title, String content, String url) {
        this(title, content);
        this.url = url;
    }

    /**
     * An image share leaves the title, content and every link null; only getImageData returns a
     * value.
     */
    public ShareInfo(Bitmap image) {
        this.imageData = image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Bitmap getImageData() {
        return imageData;
    }
}
