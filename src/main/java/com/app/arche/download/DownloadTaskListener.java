package com.app.arche.download;

public interface DownloadTaskListener {

	/** start a task */
	public void onPrepare(DownloadTask task);

	/**
	 * Error codes passed to onError. They are negative, which keeps them apart from DownloadTask's
	 * status values 2 to 6.
	 */
	int DOWNLOAD_ERROR_FILE_NOT_FOUND  = -1;
	int DOWNLOAD_ERROR_IO_ERROR  = -2;

	/** downloading progress */
	public void onDownloading(DownloadTask task);

	/** downloading completed */
	public void onCompleted(DownloadTask task);

	/** pause a task */
	public void onPause(DownloadTask task);

	// cancel file download
	public void onCancel(DownloadTask task);

	// download error
	public void onError(DownloadTask task, int errorCode);
}
