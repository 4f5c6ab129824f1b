/*
 * Records one music download as a Sugar ORM row and derives its file paths from the track's
 * musicid. build creates a record that writes to a temporary "<id>.tmp" name in the download
 * directory. Once downloadStatus reaches 5 (completed), changeFileExtensionIfCompleted renames
 * that file to the final "<id>.a" name. getDownloadedFileUriStr and shouldDownload then look for
 * that final file. The linked MusicInfo in downMusicInfo supplies the id for every file name, and
 * names are appended to the directory string with no separator added.
 */
package com.app.arche.db;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.app.arche.util.FileHelper;
import com.orm.SugarRecord;

import java.io.File;

/**
 * 下载任务表
 */
public class MusicDownloadInfo extends SugarRecord {
    public long completedSize; // 已完成大小
    public long toolSize; // 总大小
    public String musicId; // 音乐唯一Id
    public String saveDirPath; // 文件保存路径
    public String fileName; // 文件名
    public int downloadStatus; // 下载状态，5 表示已完成
    public MusicInfo downMusicInfo; // 下载的音乐信息

    private static final int MAX_EXTENSION_LENGTH = 4;

    /**
     * Leaves downloadStatus and both sizes at 0, so a freshly built record never counts as
     * completed.
     */
    @NonNull
    public static MusicDownloadInfo build(@NonNull MusicInfo downMusicInfo) {
        MusicDownloadInfo downMusInfo = new MusicDownloadInfo();
        downMusInfo.musicId = downMusicInfo.musicid;
        downMusInfo.saveDirPath = FileHelper.getDownloadDir();
        downMusInfo.fileName = getDownloadTempFileName(downMusicInfo);
        downMusInfo.downMusicInfo = downMusicInfo;
        return downMusInfo;
    }

    /**
     * Returns the absolute path of the final "<id>.a" file only when it exists on disk, else null;
     * a leftover temporary file does not count.
     */
    @Nullable
    public static String getDownloadedFileUriStr(MusicInfo downMusicInfo) {
        File file = new File(FileHelper.getDownloadDir() + getDownloadFileName(downMusicInfo));
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Returns true for a null record, or for a completed (status 5) record whose final file has
     * gone from disk. Returns false for any other status, or when the completed file is still
     * present.
     */
    public static boolean shouldDownload(MusicDownloadInfo musicDownInfo) {
        boolean bool = true;
        if (musicDownInfo != null) {
            if (musicDownInfo.downloadStatus == 5) {
                File file = new File(FileHelper.getDownloadDir() + getDownloadFileName(musicDownInfo.downMusicInfo));
                if (file.exists()) {
                    bool = false;
                }
            } else {
                bool = false;
            }
        }
        return bool;
    }

    /**
     * Renames only when status is 5 and fileName is still the temporary name. fileName changes in
     * memory only and is persisted only when the record is saved again.
     */
    public void changeFileExtensionIfCompleted() {
        if (downloadStatus == 5) {
            if (getDownloadTempFileName(downMusicInfo).equals(fileName)) {
                // 还是临时文件名称
                File downFile = new File(saveDirPath + fileName);
                if (downFile.exists()) {
                    fileName = getDownloadFileName(downMusicInfo);
                    downFile.renameTo(new File(saveDirPath + fileName));
                }
            }
        }
    }

    public static String getDownloadTempFileName(MusicInfo downMusicInfo) {
        if (downMusicInfo == null) {
            return "";
        } else {
            return downMusicInfo.musicid + ".tmp";
        }
    }

    public static String getDownloadFileName(MusicInfo downMusicInfo) {
        if (downMusicInfo == null) {
            return "";
        } else {
            return downMusicInfo.musicid + ".a";
        }
    }

    private static String getExtension(MusicInfo downMusicInfo) {
        if (downMusicInfo == null) {
            return "";
        }
        String extension = "";
        int dotPos = downMusicInfo.play_url.lastIndexOf('.');
        int slashPos = downMusicInfo.play_url.lastIndexOf('/');
        if (dotPos != -1 && dotPos > slashPos) {
            if (dotPos + 2 + MAX_EXTENSION_LENGTH > downMusicInfo.play_url.length()) {
                extension = downMusicInfo.play_url.substring(dotPos, downMusicInfo.play_url.length());
            }
        }
        return extension;
    }
}
