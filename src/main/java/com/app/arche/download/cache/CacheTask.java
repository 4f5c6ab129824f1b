/*
 * Downloads one audio file into a local cache named by musicId, on whatever thread runs the task.
 * run returns at once when the cache file already exists. Otherwise it may first resolve the
 * stream URL through fetchMusicSource, then streams the body into a temporary file and renames it
 * to the cache path when done. It resumes with an HTTP Range header when the server supports
 * ranges. On completion and on most failures it calls cacheManager.notifyOtherDownload; after
 * cancel it stops and leaves the temporary file in place. setHttpClient must be called before run,
 * because the request goes through that client.
 */
package com.app.arche.download.cache;

import android.text.TextUtils;

import com.app.arche.MyApplication;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.util.FileHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheTask implements Runnable {
    private String cachePath;
    private String musicUrl;
    public String musicId;  // 缓存为musicId的名字
    /**
     * Expected byte count, set by whichever comes first: the filesize from fetchMusicSource or the
     * response's content length.
     */
    private long totalSize;    // 下载文件的总大小
    /**
     * Byte offset already written. It is kept across runs of the same instance and is used as the
     * start of the Range header.
     */
    private long completedSize; // 已下载文件的大小

    /**
     * Volatile so that a cancel from another thread is seen by the write loop.
     */
    private volatile boolean isCancel = false;
    private int downloadStatus = -1;
    private CacheManager cacheManager;
    private OkHttpClient client;
    private RandomAccessFile tmpFile;
    private int UPDATE_SIZE = 100 * 1024;

    public CacheTask(CacheManager DownloadManager, String resourceId, String url) {
        this.cacheManager = DownloadManager;
        this.musicId = resourceId;
        this.musicUrl = url;
    }

    @Override
    public void run() {
            String cachePath = FileHelper.getMusicCacheFilePath(MyApplication.gContext, musicId);
            File file = FileHelper.checkOrCreateFile(cachePath, false);

            if (file != null && file.exists()) {
                // 本地已缓存同步进其它下载
                cacheManager.notifyOtherDownload(this);
                return;
            }

            InputStream inputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                String tmpCachePath = FileHelper.getMusicCacheTempFilePath(MyApplication.gContext, musicId);
                FileHelper.checkOrCreateFile(tmpCachePath, true);
                //获取远程连接文件的流,支持断点续传
                tmpFile = new RandomAccessFile(tmpCachePath, "rwd");
                // Mode rwd writes each chunk's content to storage synchronously. The length is
                // whatever an earlier run left in the temporary file.
                long length = tmpFile.length();

                // The counter is only ever lowered to the real file size, so the download never
                // skips bytes the file lacks. Example: completedSize 500000 with a 300000-byte
                // file sends bytes=300000-.
                if (length < completedSize) {
                    completedSize = length;
                }

                // When no URL was given at construction, it is fetched over the network on this
                // thread.
                if(TextUtils.isEmpty(musicUrl)){
                    fetchMusicSource();
                }

                // 请求没有网络连接or服务器路径
                if (TextUtils.isEmpty(musicUrl)) {
                    cacheManager.notifyOtherDownload(this);
                    return;
                }

                Request.Builder builder = new Request.Builder().url(musicUrl);
                // Requests the rest of the file from completedSize onward; a first run sends
                // bytes=0-, which asks for the whole file.
                builder.header("RANGE", "bytes=" + completedSize + "-");
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                if (response == null || !response.isSuccessful()) {
                    if (response != null) {
                        response.close();
                    }
                    //  返回失败
                    cacheManager.notifyOtherDownload(this);
                    return;
                }

                ResponseBody body = response.body();

                if (body == null) {
                    response.close();
                    return;
                }

                // A size already known from fetchMusicSource is kept; otherwise the response's
                // content length is used.
                if (totalSize <= 0) {
                    totalSize = body.contentLength();
                }

                String contentRange = response.header("Content-Range");
                // With no Content-Range the server sent the whole file from byte 0, so writing it
                // at the old offset would corrupt the file. The temp file is recreated instead and
                // the offset reset to 0.
                if (TextUtils.isEmpty(contentRange)) {
                    // 不支持断点，每次都需要从零字节开始下载
                    this.tmpFile.close();
                    File tmpFile = new File(tmpCachePath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    this.tmpFile = new RandomAccessFile(tmpCachePath, "rwd");
                    completedSize = 0;
                }
                // 指定下载位置
                this.tmpFile.seek(completedSize);

                //将网络流放入流中
                inputStream = body.byteStream();
                bufferedInputStream = new BufferedInputStream(inputStream);
                byte[] buff = new byte[1024 * 10];
                int len = 0;
                int pos = 0;

                // Reading stops at the end of the stream or once cancel is seen.
                while ((len = bufferedInputStream.read(buff)) > 0 && !isCancel) {
                    // record file
                    this.tmpFile.write(buff, 0, len);
                    // get progress
                    this.completedSize += len;

                    pos = pos + len;
                    if (isCancel) {
                        // 写入后被取消，保留临时文件不转为缓存
                        return;
                    }
                    if (pos >= UPDATE_SIZE) {
                        pos = 0;
                    }
                }

                if (isCancel) {
                    // 取消后保留临时文件不转为缓存
                    return;
                }

                // Only a complete, uncancelled stream reaches the rename, which turns the temp
                // file into the cache file that run checks at its start.
                File tmp_file = new File(tmpCachePath);
                File desc_file = new File(cachePath);
                tmp_file.renameTo(desc_file);

                if(!isCancel) {
                    cacheManager.notifyOtherDownload(this);
                }
            } catch (FileNotFoundException e) {
                // 访问指定下载路径文件出异常
                cacheManager.notifyOtherDownload(this);
            } catch (Exception e) {
                // 网络异常
                cacheManager.notifyOtherDownload(this);
            } finally {
                // The streams and the temp file are closed on every exit, including the early
                // returns after cancel.
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (tmpFile != null) {
                    try {
                        tmpFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    /**
     * Resolves musicUrl and totalSize for this musicId from the API. The body is read in full and
     * parsed as JSON, and only status 0 with a data object sets values. An I/O or JSON failure is
     * logged and leaves musicUrl as it was, which run treats as having no source.
     */
    public void fetchMusicSource(){
        String musicHttpStr = ApiConstant.BASE_URL + "api/?c=music&a=getMusicSoure&mid=" + musicId;

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(musicHttpStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            int code = urlConnection.getResponseCode();
            if (200 == code) {
                InputStream is = urlConnection.getInputStream();
                // 创建一个Buffer字符串
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // 每次读取的字符串长度，如果为-1，代表全部读取完毕
                int len = 0;
                // 使用一个字节数组作为缓存区
                byte[] buffer = new byte[1024];
                while (true) {
                    // 将整条数据全部读完
                    len = is.read(buffer);
                    if (-1 == len) {
                        break;
                    }
                    // 写入读取的数据
                    baos.write(buffer, 0, len);
                    baos.flush();
                }
                is.close();
                String response = baos.toString("utf-8");
                // 没有获取到数据，或者没有网络
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    if(status == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if(data != null){
                            musicUrl = data.optString("url");

                            String size = data.optString("filesize");
                            if(!TextUtils.isEmpty(size)) {
                                totalSize = Integer.parseInt(size);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void setHttpClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Only sets the flag. The loop checks it between reads, so a read already in progress still
     * completes.
     */
    public void cancel() {
        isCancel = true;
    }

    public void setCacheManager(CacheManager cacheManager){
        this.cacheManager = cacheManager;
    }

    // 根据是否同一首音频定义是否同一个下载任务
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CacheTask that = (CacheTask) o;

        // A null musicId never equals another task, even one whose id is also null; only the same
        // instance matches.
        if (musicId == null) {
            return false;
        }else if(!musicId.equals(that.musicId)){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Every task hashes to 0, which keeps hashCode consistent with equals; hash-based
        // collections then tell tasks apart by equals alone.
        return 0;
    }
}
