/*
 * Downloads one song into a local file, resuming from a byte offset, and reports progress to the
 * listeners kept in the static DownloadManager.mListeners list. setMusicDownloadInfo and
 * setHttpClient must be called before run starts on a worker thread. run first looks for a
 * finished file, then asks the music source API for a URL and size, then sends a ranged OkHttp
 * request and streams the bytes into a RandomAccessFile. The volatile downloadStatus is shared
 * with pause and cancel, which can stop the copy loop from another thread. Completion, errors,
 * pause and cancel each call notifyOtherDownload so the manager can act on the outcome.
 */
package com.app.arche.download;

import android.text.TextUtils;
import android.util.Log;

import com.app.arche.control.MusicDBManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.util.FileHelper;
import com.app.arche.util.SharedPreferencesUtil;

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

public class DownloadTask implements Runnable{
	/**
	 * Partial download file at saveDirPath + fileName, opened in "rwd" mode so each content write
	 * is synced to storage; run closes it in its finally block.
	 */
	private RandomAccessFile file;

	// 当前下载的歌曲信息
	private MusicDownloadInfo downloadInfo;
	// 当前文件总大小
	private long toolSize;
	// 当前已完成大小
	private long completedSize;
	// 下载状态（2 等待，3 取消，4 出错，5 完成，6 暂停）
	private volatile int downloadStatus = -1;

	private String fileName;
	private String saveDirPath;
	private String musicUrl;
	private OkHttpClient client;
	// 每次读取流数据更新大小
	private int UPDATE_SIZE = 100 * 1024;

	private DownloadManager mDownloadManager;

	/**
	 * The manager receives every notifyOtherDownload call; downloadInfo and client are still null
	 * here and must be set before run.
	 */
	public DownloadTask(DownloadManager downloadManager) {
		mDownloadManager = downloadManager;
	}


	@Override
	public void run(){
		// 判断是否已经取消或暂停
		if(downloadStatus == 3 || downloadStatus == 6){
			return;
		}

		InputStream inputStream = null;
		BufferedInputStream bis = null;
		// The path fields are reread from downloadInfo on each run, so values passed to
		// setSaveDirPath or setFileName before run are overwritten.
		saveDirPath = downloadInfo.saveDirPath;
		fileName = downloadInfo.fileName;
		// The finished file name comes from getDownloadFileName, while bytes are written to
		// saveDirPath + fileName.
		String downloadFilePath = saveDirPath + MusicDownloadInfo.getDownloadFileName(downloadInfo.downMusicInfo);
		File musicFile = FileHelper.checkOrCreateFile(downloadFilePath, false);

		//先审核是否已经下载过了
		if (musicFile != null && musicFile.exists()){
			downloadStatus = 5;
			completedSize = musicFile.length();
			toolSize = completedSize;
			downloadInfo.toolSize = toolSize;
			downloadInfo.completedSize = toolSize;
			downloadInfo.downloadStatus = downloadStatus;
			mDownloadManager.notifyOtherDownload(this, false);
			onCompleted();
		}else{

			try {
				String downloadFilePath2 = saveDirPath + fileName;
				FileHelper.checkOrCreateFile(downloadFilePath2, true);

				file = new RandomAccessFile(downloadFilePath2, "rwd");
				long len = file.length();
				// If the record claims more bytes than the file holds, progress falls back to the
				// file length (record 500000, file 300000 gives 300000), so the Range request
				// matches what is on disk.
				if(len < completedSize){
					completedSize = len;
					downloadInfo.completedSize = completedSize;
				}

				// 下载过了，并且文件都存在
				if(len != 0 && (toolSize > 0 && toolSize <= len)) {
					downloadStatus = 5;
					completedSize = len;
					toolSize = completedSize;
					downloadInfo.toolSize = toolSize;
					downloadInfo.completedSize = completedSize;
					downloadInfo.downloadStatus = downloadStatus;
					mDownloadManager.notifyOtherDownload(this, false);
					onCompleted();
					return;
				}

				downloadStatus = 2;

				// 歌曲已下架时返回true
				boolean refetchMusicUrl = fetchMusicSource(downloadInfo.downMusicInfo);
				// With no URL, a delisted song (true) ends without onError and passes true to the
				// manager; any other failure reports FILE_NOT_FOUND.
				if(TextUtils.isEmpty(musicUrl)){
					if(!refetchMusicUrl) {
						downloadStatus = 4;
						onError(DownloadTaskListener.DOWNLOAD_ERROR_FILE_NOT_FOUND); //还没请求到music Url已经报错
					}
					mDownloadManager.notifyOtherDownload(this, refetchMusicUrl);
					return;
				}


				// Asks the server to start at completedSize, e.g. 300000 gives "bytes=300000-".
				Request request = new Request.Builder()
						.url(musicUrl)
						.header("RANGE", "bytes=" + completedSize + "-")
						.build();
				Response response = client.newCall(request).execute();
				// response为空或请求失败都视为服务器异常
				if(response == null || !response.isSuccessful()) {
					if(response != null){
						response.close();
					}
					downloadStatus = 4;
					onError(DownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR);
					mDownloadManager.notifyOtherDownload(this, false);
					return;
				}

				ResponseBody body = response.body();

				if (body == null) {
					return;
				}

				// The response length is used only when neither the record nor the API supplied a
				// size.
				if(toolSize <= 0) {
					toolSize = body.contentLength();
					downloadInfo.toolSize = toolSize;
				}

				// No Content-Range means the server sent the whole file from byte 0, so the
				// partial file is recreated empty and progress reset; appending would otherwise
				// duplicate the leading bytes.
				String contentRange = response.header("Content-Range");
				if(TextUtils.isEmpty(contentRange)){
					//清空文件
					file.close();
					File downFile = new File(saveDirPath + fileName);
					if(downFile.exists()){
						downFile.delete();
					}
					file = new RandomAccessFile(saveDirPath + fileName, "rwd");
					completedSize = 0;
					downloadInfo.completedSize = 0;
				}

				// New bytes go right after those already on disk.
				file.seek(completedSize);
				inputStream = body.byteStream();
				bis = new BufferedInputStream(inputStream);

				byte[] buff = new byte[10 * 1024];
				int offset;
				int count = 0;
				// Stops at end of stream or when pause or cancel changes the volatile status from
				// another thread.
				while ((offset = bis.read(buff)) > 0 && downloadStatus != 6 && downloadStatus != 3) {

					file.write(buff, 0, offset);
					completedSize += offset;
					count += offset;

					// The status may change during the write; progress is saved and the task
					// returns without completing, since pause and cancel already notified the
					// manager.
					if(downloadStatus == 6){
						downloadInfo.completedSize = completedSize;
						return;
					}else if(downloadStatus == 3){
						downloadInfo.completedSize = completedSize;
						return;
					}

					// count holds bytes since the last progress callback; with a 10240 byte buffer
					// and UPDATE_SIZE 102400, that is about every ten full reads.
					if(count != 0 && count >= UPDATE_SIZE){
						count = 0;
						onDownloading();
					}
				}
				if(downloadStatus == 6 || downloadStatus == 3){
					return;
				}
				// Failures of this report are swallowed inside it and do not block completion.
				uploadDownHistory(this.downloadInfo.downMusicInfo.musicid); //上传下载历史记录
				// The byte count actually received becomes the final total.
				toolSize = completedSize;
				downloadStatus = 5;
				downloadInfo.downloadStatus = downloadStatus;
				mDownloadManager.notifyOtherDownload(this, false);
				onCompleted();
				Log.w("mirela", "下载完成，路径： " + downloadFilePath2);
			} catch (FileNotFoundException e) {
				downloadStatus = 4;
				onError(DownloadTaskListener.DOWNLOAD_ERROR_FILE_NOT_FOUND);
				mDownloadManager.notifyOtherDownload(this, false);
			} catch (Exception e) {
				downloadStatus = 4;
				onError(DownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR);
				mDownloadManager.notifyOtherDownload(this, false);
			} finally {
				// Runs on every exit from the try, early returns included, so downloadInfo
				// reflects the bytes written.
				downloadInfo.completedSize = completedSize;

				if(bis != null){
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(file != null){
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Queries the source API for the song by musicid and parses the UTF-8 body as JSON. Status 0
	 * stores data.url in musicUrl and data.filesize in toolSize; status 37 shows a delisted toast
	 * and returns true. Other statuses, non-200 codes, IO and JSON errors return false.
	 */
	public boolean fetchMusicSource(MusicInfo musicInfo){
		String httpUrl = ApiConstant.BASE_URL + "api/?c=music&a=getMusicSoure&mid=" + musicInfo.musicid;
		URL url = null;
		HttpURLConnection urlConnection = null;
		try {
			url = new URL(httpUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			int code = urlConnection.getResponseCode();

			if (HttpURLConnection.HTTP_OK == code) {
			    InputStream is = urlConnection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while (-1 != (len = is.read(buffer))) {
					baos.write(buffer, 0, len);
					baos.flush();
				}
				String jsonString = baos.toString("utf-8");
				if(!TextUtils.isEmpty(jsonString)){
					JSONObject object = new JSONObject(jsonString);
					int status = object.optInt("status");
					if(status == 0){
						JSONObject jsonObject = object.optJSONObject("data");
						if(jsonObject != null){
							this.musicUrl = jsonObject.optString("url");
							String fileSize = jsonObject.optString("filesize");
							if(!TextUtils.isEmpty(fileSize)) {
								// A filesize outside int range or non-numeric throws
								// NumberFormatException, which is not caught here and reaches
								// run's generic catch as IO_ERROR.
								toolSize = Integer.parseInt(fileSize);
							}
						}
					}else if(status == 37){
						ToastManager.toast("《" + musicInfo.title + "》"
								+ "已下架, 无法下载");
						return true;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if(urlConnection != null){
				urlConnection.disconnect();
			}
		}
		return false;
	}

	/**
	 * Sends a GET recording the download with the stored token; getResponseCode is what sends the
	 * request, and IO errors are printed and ignored.
	 */
	public void uploadDownHistory(String musicid){
		//上传下载记录
		String access_token = SharedPreferencesUtil.getToken();
		String httpUrl = ApiConstant.BASE_URL + "api/?c=playdown&a=add&type=down&num=1&mid=" + musicid + "&access_token=" + access_token;
		URL url = null;
		try {
			url = new URL(httpUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			int code = urlConnection.getResponseCode();
			urlConnection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	public String getMuiscId() {
		return downloadInfo.musicId;
	}

	// 获取下载百分比
	public float getPercent() {
		// The division is done on longs before widening to float, so 150 of 400 bytes gives 15000
		// / 400 = 37, in whole percent steps; a zero total gives 0.
		return toolSize == 0 ? 0 : completedSize * 100 / toolSize;
	}

	public long getToolSize(){
		return toolSize;
	}

	public void setTotalSize(long size){
		this.toolSize = size;
	}

	public long getCompletedSize(){
		return completedSize;
	}

	public void setCompletedSize(long size){
		this.completedSize = size;
	}

	public String getSaveDirPath() {
		return saveDirPath;
	}

	public void setSaveDirPath(String saveDirPath) {
		this.saveDirPath = saveDirPath;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/**
	 * A resumed task starts from the stored status and sizes, so run can continue from the
	 * recorded completedSize.
	 */
	public void setMusicDownloadInfo(MusicDownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		this.downloadStatus = downloadInfo.downloadStatus;
		this.fileName = downloadInfo.fileName;
		this.saveDirPath = downloadInfo.saveDirPath;
		this.completedSize = downloadInfo.completedSize;
		this.toolSize = downloadInfo.toolSize;
	}

	public MusicDownloadInfo getMuiscDownloadInfo() {
		return downloadInfo;
	}

	public void setHttpClient(OkHttpClient client){
		this.client = client;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Removes the database record and both the temp and finished files, fires onCancel, then sets
	 * status 3 so a running loop stops after its current buffer.
	 */
	public void cancel(){
		MusicDBManager.deleteDownloadMusic(downloadInfo.musicId);
		String tmpFilePath = saveDirPath + MusicDownloadInfo.getDownloadTempFileName(downloadInfo.downMusicInfo);
		String filePath = saveDirPath + MusicDownloadInfo.getDownloadFileName(downloadInfo.downMusicInfo);

		File tmpFile = new File(tmpFilePath);
		if(tmpFile != null && tmpFile.exists()){
			tmpFile.delete();
		}
		File mp3File = new File(filePath);
		if(mp3File != null && mp3File.exists()){
			mp3File.delete();
		}
		onCancel();

		setDownloadStatus(3);
		mDownloadManager.notifyOtherDownload(this, false);
	}

	/**
	 * Listeners hear of the pause first; status 6 then stops run's loop, and the partial file is
	 * kept so the next run resumes by Range.
	 */
	public void pause(){
		onPause();
		setDownloadStatus(6);
		mDownloadManager.notifyOtherDownload(this, false);
	}

	private void onPrepare(){
		// The listener list is static and shared by all tasks, so each callback reaches every
		// registered listener.
		for (DownloadTaskListener listener : DownloadManager.mListeners) {
			listener.onPrepare(this);
		}
	}

	private void onDownloading(){
		for (DownloadTaskListener listener : DownloadManager.mListeners) {
			listener.onDownloading(this);
		}
	}

	private void onCompleted(){
		for (DownloadTaskListener listener : DownloadManager.mListeners) {
			listener.onCompleted(this);
		}
	}

	private void onPause(){
		for (DownloadTaskListener listener : DownloadManager.mListeners) {
			listener.onPause(this);
		}
	}

	private void onCancel(){
		for (DownloadTaskListener listener : DownloadManager.mListeners) {
			listener.onCancel(this);
		}
	}


	private void onError(int errorCode){
		for (DownloadTaskListener listener : DownloadManager.mListeners) {
			listener.onError(this, errorCode);
		}
	}


	/**
	 * Clears the shared static list, removing listeners for every task, not only this one.
	 */
	public void removeAllDownloadListener(){
		DownloadManager.mListeners.clear();
	}

	public void setDownloadManager(DownloadManager downloadManager){
		this.mDownloadManager = downloadManager;
	}
	/**
	 * Tasks are equal when musicId and downMusicInfo.play_url both match; both tasks need
	 * downloadInfo and downMusicInfo set.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DownloadTask that = (DownloadTask) o;

		if (downloadInfo.musicId != null ? !downloadInfo.musicId.equals(that.downloadInfo.musicId) : that.downloadInfo.musicId != null)
			return false;
		return downloadInfo.downMusicInfo.play_url != null ? downloadInfo.downMusicInfo.play_url.equals(that.downloadInfo.downMusicInfo.play_url) : that.downloadInfo.downMusicInfo.play_url == null;

	}

	/**
	 * A constant hash keeps equal tasks hashing alike, at the cost of every task sharing one
	 * bucket in hash collections.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
}
