/*
 * Small file helpers: image and suffix checks on names, app-specific external paths, directory
 * creation and recursive deletion. checkOrCreateDir relies on fileProberParent to build missing
 * ancestors before making the target, and deleteFile removes each child path before the directory
 * holding it.
 */
package com.app.arche.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 判断图片文件
     */
    public static boolean isImage(String path) {
        // Case-sensitive suffix check, so "A.JPG" is not treated as an image.
        return !TextUtils.isEmpty(path) && (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg"));

    }

    public static boolean isEmptyFolder(File file){
        // A non-directory counts as empty; an unlistable directory, with a null list, counts as
        // not empty.
        if(file.isDirectory()){
            String[] names = file.list();
            if(names == null || names.length > 0){
                return false;
            }
        }
        return true;
    }

    public static String getSuffix(String file) {
        // Keeps the dot: "song.mp3" gives ".mp3"; requiring index > 0 means a leading-dot name
        // like ".nomedia" has no suffix.
        int index = file.lastIndexOf(".");
        return index > 0 ? file.substring(index, file.length()) : "";
    }

    public static String removeSubffix(String file){
        int index = file.lastIndexOf(".");
        // Counterpart of getSuffix: "song.mp3" gives "song".
        return index > 0 ? file.substring(0, index) : file;
    }

    public static String getWifiTransferPath(Context context) {
        // Folder under the app's external files directory; it is not created here.
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "wft";
    }

    public static String getNativeComicPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "book";
    }

    /**
     * Unlike the FileHelper version, this makes the directory without checking storage state.
     */
    public static File checkOrCreateDir(String path, boolean create){
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File tFile = new File(path);
        if (tFile != null && !tFile.exists() && create) {
            try {
                String parPath = tFile.getParent();
                fileProberParent(parPath);
                tFile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                tFile = null;
            }
        }
        return tFile;
    }

    public static void fileProberParent(String path) {

        File tFile = new File(path);
        if (tFile == null || tFile.exists() == false) {
            String parPath = tFile.getParent();
            fileProberParent(parPath); // 探测父目录
            tFile.mkdir();
        }
    }

    /**
     * Joins children with File.separator and removes them first, because a non-empty directory
     * cannot be deleted.
     */
    public static void deleteFile(String path) {
        File _file = new File(path);
        if (_file.exists()) {
            if (_file.isDirectory()) {
                String children[] = _file.list();
                if (children != null && children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        String childStr = path + File.separator
                                + children[i];
                        deleteFile(childStr);
                    }
                    // 然后在吧这个文件夹也删除
                    _file.delete();
                } else {
                    _file.delete();
                }
            } else {
                _file.delete();
            }
        }
    }
}
