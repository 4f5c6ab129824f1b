/*
 * Record for a video: it adds a file path, a length, a size and a capture list to the photo
 * fields.
 */
package com.app.arche.model;

import java.util.ArrayList;

public class VideoInfo extends PhotoInfo {
    public String videoPath;        // 视频文件路径
    public long duration;           // 视频长度
    public long size;               // 视频文件大小
    public ArrayList<PhotoInfo> captureList;
}
