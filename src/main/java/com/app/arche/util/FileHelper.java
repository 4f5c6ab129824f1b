/*
 * Builds paths under the brilator directory on external storage, and reads, writes, sizes and
 * deletes files there, in app-private storage and in the public Pictures folder. getAppPathRoot is
 * the base of the brilator subdirectory paths and returns null when storage is not mounted; the
 * directory getters pass that null on. Writers go through checkOrCreateFile, which builds missing
 * parent directories with fileProberParent before creating the file. The image cache turns a URL
 * into a file name with clickImageName, so saves and reads of the same URL meet at one file. Most
 * methods are static; the instance only carries saveImageCache and getDirectoryFileSize.
 */
package com.app.arche.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 文件处理类
 */

public class FileHelper {
    public static final int TYPE_CHAPTERLIST = 1;
    public static final int TYPE_CHAPTERINFO = 2;
    public static final int TYPE_CACHE = 3;
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_SPLASH = 5;

    /**********************************************************************************
     *
     * 文件路径
     */

    public final static String STORE_ROOT = "brilator/";
    /**
     * Subdirectory names end with '/', so file names can be appended directly after root plus
     * directory.
     */
    public final static String DIR_IMAGE_CACHE = "img/";
    public final static String DIR_DOWNLOAD = "download/";
    public final static String DIR_RECORD = "record/";
    public final static String DIR_CACHE_MUSIC = "mcache/";

	/*****************************************************************************
	 *    空间设置
	 */

    public static final int MEMORY_FREESIZE = 10; // 警戒内存空间


    /**
     * Lazily created shared instance returned by getInstence.
     */
    public static FileHelper instence;

    /**
     * Creates the instance on the first call; later calls return that same instance whatever
     * context is passed.
     */
    public static FileHelper getInstence(Context context) {
        if (instence == null) {
            instence = new FileHelper(context);
        }
        return instence;
    }

    /**
     * The context is not stored, so the instance holds no state of its own.
     */
    private FileHelper(Context context) {

    }

    /***************************************************************************
     * 图片的缓存
     */

    public boolean saveImageCache(String url, byte[] data) {

        // The cache key is the last URL segment with a .png, .jpg or .gif ending removed, so
        // ".../a/b.png" is stored as img/b.
        String name = clickImageName(url);

        if (name == null || name.length() == 0) {
            return false;
        }

        // Starts as true, so an unmounted card or null or empty data writes nothing and still
        // reports success.
        boolean result = true;
        String imagePath = getImageCachePath(name);
        if (imagePath != null) {
            if (data != null && data.length > 0) {
                // Creating the file with its parents here makes img/ exist on the first save.
                File file = checkOrCreateFile(imagePath, true);
                result = writeData(file, data);
            }
        }
        return result;
    }

    public static final byte[] getImageCache(String url) {
        // Same name derivation as saveImageCache, so a save and a read of the same URL hit the
        // same file.
        String name = FileHelper.clickImageName(url);

        if (name == null || name.length() == 0) {
            return null;
        }

        byte[] resultData = null;
        String imagePath = getImageCachePath(name);
        if (imagePath != null) {
            File file = new File(imagePath);

            // readData returns null when the file is missing or cannot be read, which the caller
            // sees as a cache miss.
            resultData = readData(file);
        }
        return resultData;
    }

    /**
     * The root already ends with '/', so this yields ".../brilator/img/<name>". It is null when
     * storage is not mounted.
     */
    private static final String getImageCachePath(String imgName) {
        String root = getAppPathRoot();
        String path = null;
        if (root != null) {
            path = root + DIR_IMAGE_CACHE;
            path += imgName;
        }
        return path;
    }

    /**
     * Each directory getter returns a path ending in '/' under brilator, or null when storage is
     * unmounted.
     */
    public static final String getDownloadDir() {
        String root = getAppPathRoot();
        String path = null;
        if (root != null) {
            path = root + DIR_DOWNLOAD;
        }
        return path;
    }

    public static final String getRecorderDir() {
        String result = getAppPathRoot();
        if (result != null) {
            result = result + DIR_RECORD;
        }
        return result;
    }

    /**
     * Fixed file names, so record/ holds a single pcm slot and a single wav slot.
     */
    public static final String getRecorderPcm() {
        String result = getAppPathRoot();
        if (result != null) {
            result = result + DIR_RECORD + "audio.pcm";
        }
        return result;
    }

    public static final String getRecorderWav() {
        String result = getAppPathRoot();
        if (result != null) {
            result = result + DIR_RECORD + "audio.wav";
        }
        return result;
    }

    /**
     * Relies on the trailing '/' of getRecorderDir to separate the file name.
     */
    public static final String getRecorderFilePath() {
        return getRecorderDir() + "audio.a";
    }

    public static final String getRecorderFileCutPath() {
        return getRecorderDir() + "cut.a";
    }

    /** video recorder*/
    public static final String getRecorderVideoFilePath() {
        return getRecorderDir() + "video_tmp.mp4";
    }

    /**
     * Tries record/, then mcache/, then the app's internal cache directory, taking the first that
     * exists after a creation attempt; the name is "crop_" + file + ".jpg", so file "42" gives
     * crop_42.jpg.
     */
    public static final String getCropImagePath(Context context, String file) {
        String tCropImageDir = getRecorderDir();
        String tCropImagePath = null;
        File tFile = checkOrCreateDir(tCropImageDir, true);
        // checkOrCreateDir returns a File even when mkdir did not run, so exists() is the real
        // test of usability.
        if (tFile != null && tFile.exists()) {
            tCropImagePath = tCropImageDir + "crop_" + file + ".jpg";
        } else {
            tCropImageDir = getMusicCacheFileDir();
            tFile = checkOrCreateDir(tCropImageDir, true);
            if (tFile != null && tFile.exists()) {
                tCropImagePath = tCropImageDir + "crop_" + file + ".jpg";
            } else {
                // getCacheDir has no trailing separator, so one is added before the file name.
                tCropImageDir = context.getCacheDir().getAbsolutePath() + "/";
                tCropImagePath = tCropImageDir + "crop_" + file + ".jpg";
            }
        }

        return tCropImagePath;
    }

    /**
     * Unlike getCropImagePath, this makes no directory and has no fallback location.
     */
    public static final String getCropImagePath1(String file) {
        return getRecorderDir() + "crop_" + file + ".jpg";
    }

    public static final String getMusicCacheFileDir() {
        String root = getAppPathRoot();
        String path = null;
        if (root != null) {
            path = root + DIR_CACHE_MUSIC;
        }
        return path;
    }

    /**
     * Music cache files are named mcache/<id>.mp3.
     */
    public static final String getMusicCacheFilePath(Context localContext, String strMusicId) {
        StringBuffer tBuffer = new StringBuffer();
        tBuffer.append(getMusicCacheFileDir());
        tBuffer.append(strMusicId);
        tBuffer.append(".mp3");
        return tBuffer.toString();
    }

    /**
     * Gives the .tmp sibling of the .mp3 path for the same id.
     */
    public static final String getMusicCacheTempFilePath(Context localContext, String musicid) {
        StringBuffer tBuffer = new StringBuffer();
        tBuffer.append(getMusicCacheFileDir());
        tBuffer.append(musicid);
        tBuffer.append(".tmp");
        return tBuffer.toString();

    }

    /**
     * Clears the whole img/ cache directory through clearData, the directory itself included.
     */
    public static final void deleteImageCache(String imgName) {
        String root = getAppPathRoot();
        if (root != null) {
            root += DIR_IMAGE_CACHE;
            File file = new File(root);
            clearData(file);
        }

    }

    /**
     * Depth-first: children are removed before their directory, since File.delete fails on a
     * non-empty directory.
     */
    private static void clearData(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be listed; then only the
                // directory delete is attempted.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        clearData(files[i]);
                    }
                    file.delete();// 然后在吧这个文件夹也删除

                } else {
                    file.delete();
                }
            } else {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static final String clickImageName(String url, boolean removeEx) {

        if (url != null) {
            int _lastIndex = url.lastIndexOf('/');
            if (_lastIndex > 0 && _lastIndex < url.length() - 1) {
                String _name = url.substring(_lastIndex + 1);
                if (removeEx) {
                    if (_name != null
                            && (_name.endsWith(".png") || _name
                            .endsWith(".jpg") || _name
                            .endsWith(".gif"))) {
                        // The three handled extensions are each four characters including the dot,
                        // so a fixed cut of 4 works; a ".jpeg" ending is kept.
                        _name = _name.substring(0, _name.length() - 4);
                    }
                }
                return _name;
            }
        }
        return null;
    }

    /**
     * The default strips the extension, the form used for image cache names.
     */
    public static final String clickImageName(String url) {

        return clickImageName(url, true);
    }

    /** 从url截取文件名 */
    public static final String clickNameFromUrl(String url) {
        // Same rule as clickImageName(url, false): the text after the last '/' or null.
        if (url != null) {
            int _lastIndex = url.lastIndexOf('/');
            if (_lastIndex > 0 && _lastIndex < url.length() - 1) {
                return url.substring(_lastIndex + 1);
            }
        }
        return null;
    }

    /**********************************************************************************/

    public static byte[] readData(String path) {
        // With create false the path is only wrapped, not made, so a missing file reads as null.
        File file = checkOrCreateFile(path, false);
        return readData(file);
    }

    /**
     * 读取文件字节数据
     *
     * @param file
     */
    public static byte[] readData(File file) {
        byte[] resultData = null;
        FileInputStream fileInputStream = null;
        if (file == null) {
            return null;
        }
        if (file.exists()) {
            try {
                fileInputStream = new FileInputStream(file);

                // The buffer is sized from available(), the remaining byte count of the file
                // stream.
                int _readbyte = fileInputStream.available();
                resultData = new byte[_readbyte];
                int _size = 0;
                while (true) {
                    // Once the buffer is full, read is asked for 0 bytes and returns 0, which ends
                    // the loop just as end of stream (-1) does.
                    int size = fileInputStream.read(resultData, _size,
                            resultData.length - _size);
                    if (size <= 0) {
                        break;
                    }
                    _size += size;

                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any read failure yields null rather than a partly filled array.
                resultData = null;
            } catch (IOException e) {
                e.printStackTrace();
                resultData = null;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resultData;
    }

    public static boolean writeData(String filepath, byte[] data) {
        boolean result = false;
        // Writes only if the file exists afterwards; checkOrCreateFile skips creation when storage
        // is unmounted.
        File file = checkOrCreateFile(filepath, true);
        if (file != null && file.exists()) {
            result = writeData(file, data);
        }
        return result;
    }

	/**********************************文件的存取**********************************************/

    public static void writeDataIntoPhone(Context context, byte[] buffer,
                                          String fileName) {
        FileOutputStream fileOutputStream = null;
        try {
            // Writes to app-private internal storage in MODE_PRIVATE, replacing any existing file
            // of that name; errors are only logged.
            fileOutputStream = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            fileOutputStream.write(buffer);
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a file written by writeDataIntoPhone; returns null if it does not exist or reading
     * fails.
     */
    public static byte[] readDataFromPhone(Context context, String fileName) {
        int length = 0;
        FileInputStream fileInputStream = null;
        try {

            fileInputStream = context.openFileInput(fileName);
            // Sized from available() and filled by the same loop as readData, ending when read
            // returns 0 or -1.
            length = fileInputStream.available();
            byte[] buffer = new byte[length];
            int _size = 0;
            while (true) {
                int size = fileInputStream
                        .read(buffer, _size, buffer.length - _size);
                if (size <= 0) {
                    break;
                }
                _size += size;

            }
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * Opening a FileOutputStream truncates the file, so data replaces earlier contents; returns
     * false on an open or write failure, while close errors are logged without changing the
     * result.
     */
    public static boolean writeData(File file, byte[] data) {
        if (file == null) {
            return false;
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            outStream.write(data, 0, data.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * A missing file reports 0; an existing file's size comes from available() on a fresh stream.
     * Exceptions from opening propagate to the caller.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    public int getDirectoryFileSize(File f) throws Exception {
        // Whole mebibytes, truncated: 3,000,000 bytes gives 2.
        return (int) (getDirectoryBytes(f) / 1048576);
    }

    /**
     * Sums file lengths recursively; a plain file or unlistable directory yields 0 because
     * listFiles returns null.
     */
    private static long getDirectoryBytes(File f) {
        long size = 0;
        File flist[] = f.listFiles();
        if (flist == null) {
            return 0;
        }
        for (int i = 0; i < flist.length; i++) {
            size += flist[i].isDirectory() ? getDirectoryBytes(flist[i]) : flist[i].length();
        }
        return size;
    }

    /**
     * Free bytes on external storage, or -1 when not mounted; the create helpers use that -1 as a
     * mount check.
     */
    public static long getAvailableExternalMemorySize() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        long availableSize = -1;
        if (sdCardExist) {
            File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // For example, 4096-byte blocks times 1000 free blocks gives 4,096,000 bytes.
            availableSize = blockSize * availableBlocks;
        }
        return availableSize;
    }

    /**
     * Recursive delete by path, joining children with "/"; a null or missing path does nothing.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            File _file = new File(path);
            if (_file != null && _file.exists()) {
                if (_file.isDirectory()) {
                    String children[] = _file.list();
                    for (int i = 0; children != null && i < children.length; i++) {
                        String tmp = path + "/" + children[i];
                        deleteFile(tmp);
                    }
                    // 然后在吧这个文件夹也删除
                    _file.delete();
                } else if (_file.isFile()) {
                    _file.delete();
                }
            }
        }
    }

    /**
     * File-based variant of the same depth-first delete.
     */
    public static void deleteFile(File fileinfo) {
        if (fileinfo != null && fileinfo != null && fileinfo.exists()) {
            if (fileinfo.isDirectory()) {
                File[] files = fileinfo.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    deleteFile(files[i]);
                }
                // 然后在吧这个文件夹也删除
                fileinfo.delete();
            } else if (fileinfo.isFile()) {
                fileinfo.delete();
            }
        }
    }

    /**
     * Returns a File for path, creating parents and then the empty file only when create is true,
     * the file is absent and storage is mounted; an exception during creation returns null. The
     * File may still not exist, so callers check exists().
     */
    public static File checkOrCreateFile(String path, boolean create) {
        if (path == null) {
            return null;
        }
        File tFile = new File(path);
        if (tFile != null && !tFile.exists() && create) {
            try {
                String parPath = tFile.getParent();
                fileProberParent(parPath);
                long tSize = getAvailableExternalMemorySize();
                if (tSize != -1) {
                    tFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
                tFile = null;
            }
        }
        return tFile;
    }

    /**
     * Directory counterpart of checkOrCreateFile; an empty or null path returns null.
     */
    public static File checkOrCreateDir(String path, boolean create) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File tFile = new File(path);
        if (tFile != null && !tFile.exists() && create) {
            try {
                String parPath = tFile.getParent();
                fileProberParent(parPath);
                long tSize = getAvailableExternalMemorySize();
                if (tSize != -1) {
                    tFile.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
                tFile = null;
            }
        }

        return tFile;
    }

    /**
     * Recurses up to the nearest existing ancestor, then creates each missing directory on the way
     * back down. For "/sdcard/brilator/img" with only "/sdcard" present, it makes "brilator" and
     * then "img".
     */
    public static void fileProberParent(String path) {

        File tFile = new File(path);
        if (tFile == null || tFile.exists() == false) {
            String parPath = tFile.getParent();
            fileProberParent(parPath); // 探测父目录
            tFile.mkdir();
        }
    }

    public static boolean isSDCardReady() {
        String sdcardState = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as ready; read-only or removed states do not.
        return sdcardState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得sd中的根目录
     */
    public static final String getSDcardRoot() {
        String root = null;

        if (!isSDCardReady()) {
            return root;
        }
        StringBuffer buffer = new StringBuffer();

        // Unlike getAppPathRoot, the result has no trailing separator.
        buffer.append(Environment.getExternalStorageDirectory());
        return buffer.toString();

    }

    /**
     * 获得应用在sd卡中的根目录
     */
    public static final String getAppPathRoot() {
        // The result always ends with "/brilator/", so callers append subdirectories directly. It
        // is null when storage is not mounted.
        String root = null;

        if (!isSDCardReady()) {
            return root;
        }
        StringBuffer buffer = new StringBuffer();

        buffer.append(Environment.getExternalStorageDirectory());
        buffer.append("/");

        buffer.append(STORE_ROOT);
        return buffer.toString();

    }

    public static String getExtension(File f) {
        // A null File gives an empty extension.
        return (f != null) ? getExtension(f.getName()) : "";
    }

    public static String getExtension(String filename) {
        return getExtension(filename, "");
    }

    public static String getExtension(String filename, String defExt) {
        return getIndexAfter(filename, defExt, '.');
    }

    /**
     * Returns the text after the last occurrence of method, or defExt when filename is null,
     * empty, lacks the character or ends with it: "a.tar.gz" with '.' gives "gz", "name." gives
     * defExt.
     */
    public static String getIndexAfter(String filename, String defExt, char method) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf(method);
            if ((i > -1) && (i < (filename.length() - 1))) {
                return (filename.substring(i + 1));
            }
        }
        return defExt;
    }

    /**
     * Cuts at the last dot: "a.b.c" gives "a.b", "name." gives "name"; a name without a dot is
     * returned unchanged.
     */
    public static String trimExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');

            if ((i > -1) && (i < (filename.length()))) {
                return (filename.substring(0, i));
            }
        }
        return filename;
    }

    public static boolean saveBitmapToSystem(Context context, Bitmap bitmap, String title, String description) {
        // Saves a full-quality JPEG named by the current time in milliseconds, then broadcasts a
        // media scan of that file so media apps can list it.
        String imageName = System.currentTimeMillis() + ".jpg";
        String saveImagePath = FileHelper.saveImage(bitmap, imageName, 100);

        // An empty path means saveImage failed, so no scan is requested.
        if (TextUtils.isEmpty(saveImagePath)) {
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(saveImagePath);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            context.sendBroadcast(intent);
            return true;
        }

    }

    public static String saveImage(Bitmap bmp, int quality) {
        String imageName = System.currentTimeMillis() + ".jpg";
        return saveImage(bmp, imageName, quality);
    }

    /**
     * Returns the absolute path of the written JPEG, or null if the folder or file could not be
     * written.
     */
    public static String saveImage(Bitmap bmp, String imageName, int quality) {
        String result = null;
        // Writes to the shared Pictures directory, not under brilator; mkdir creates only that
        // final directory.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File appDir = new File(filePath);
        try {
            if (!appDir.exists()) {
                appDir.mkdir();
            }
        } catch (Exception e) {
            return result;
        }

        File file = new File(appDir, imageName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // compress writes the JPEG at the given quality (0 to 100) into the stream; the
                // path is returned only after flush and close succeed.
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        result = file.getAbsolutePath();
        return result;
    }

}
