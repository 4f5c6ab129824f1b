package com.app.arche.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.arche.control.MusicDBManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.db.MusicInfo;
import com.app.arche.util.FileHelper;
import com.app.arche.util.NetworkUtils;
import com.brilator.BrilaTorApp.R;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Song downloads, one at a time. Records are kept in the database; finished ones are listed in
 * mDownCompleteTaskList and, song by song, in mDownCompleteMusicList (changed on the main thread
 * only).
 */
public class DownloadManager {
    /**
     * Told by each DownloadTask, on its worker thread.
     */
    public static List<DownloadTaskListener> mListeners = new CopyOnWriteArrayList<>();

    private static DownloadManager sInstance;

    /**
     * Element i is the downMusicInfo of the record of task i in mDownCompleteTaskList.
     */
    public List<MusicInfo> mDownCompleteMusicList = new ArrayList<>();
    public List<DownloadTask> mDownCompleteTaskList = new ArrayList<>();
    private final List<DownloadTask> mTaskList = new ArrayList<>();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final OkHttpClient mHttpClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Lists the finished downloads kept in the database and goes on with the unfinished ones.
     */
    private DownloadManager() {
        for (MusicDownloadInfo info : MusicDBManager.listDownloadMusic()) {
            DownloadTask task = createTask(info);
            if (info.downloadStatus == 5) {
                if (!MusicDownloadInfo.shouldDownload(info)) {
                    mDownCompleteTaskList.add(0, task);
                    mDownCompleteMusicList.add(0, info.downMusicInfo);
                }
            } else {
                start(task);
            }
        }
    }

    /**
     * On mobile data the user is asked first.
     */
    public void download(Context context, final MusicDownloadInfo info) {
        DownloadTask task = findTask(info.musicId);
        if (task != null && (mTaskList.contains(task) || !MusicDownloadInfo.shouldDownload(task.getMuiscDownloadInfo()))) {
            ToastManager.toast(R.string.toast_success_add_download);
            return;
        }
        if (NetworkUtils.isMobileNetConnected(context)) {
            new ConfirmDialog(context, context.getString(R.string.dialog_title_flow),
                    context.getString(R.string.dialog_msg_common_flow),
                    context.getString(R.string.button_cancel), context.getString(R.string.button_continue),
                    new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            startDownload(info);
                        }
                    }).show();
        } else {
            startDownload(info);
        }
    }

    private void startDownload(MusicDownloadInfo info) {
        removeCompleted(info.musicId);
        MusicDBManager.deleteDownloadMusic(info.musicId);
        info.downloadStatus = 2;
        MusicDBManager.saveDownloadMusic(info);
        start(createTask(info));
        ToastManager.toast(R.string.toast_success_add_download);
    }

    /**
     * Stops and deletes the download of the song, with its record and files.
     */
    public void cancel(String musicId) {
        DownloadTask task = findTask(musicId);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Each task calls this when it ends: finished, failed, paused, cancelled or taken off the shelf.
     */
    public void notifyOtherDownload(final DownloadTask task, boolean offShelf) {
        final MusicDownloadInfo info = task.getMuiscDownloadInfo();
        final int status = task.getDownloadStatus();
        if (status == 5) {
            info.downloadStatus = 5;
            info.changeFileExtensionIfCompleted();
            MusicDBManager.saveDownloadMusic(info);
        } else if (offShelf) {
            MusicDBManager.deleteDownloadMusic(info.musicId);
            FileHelper.deleteFile(info.saveDirPath + info.fileName);
        } else if (status != 3) {
            info.downloadStatus = status;
            MusicDBManager.saveDownloadMusic(info);
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mTaskList.remove(task);
                if (status == 3) {
                    removeCompleted(info.musicId);
                } else if (status == 5 && !mDownCompleteTaskList.contains(task)) {
                    mDownCompleteTaskList.add(0, task);
                    mDownCompleteMusicList.add(0, info.downMusicInfo);
                    RxBus.get().post("music_download_complete", 0);
                }
            }
        });
    }

    private DownloadTask createTask(MusicDownloadInfo info) {
        DownloadTask task = new DownloadTask(this);
        task.setMusicDownloadInfo(info);
        task.setHttpClient(mHttpClient);
        return task;
    }

    private void start(DownloadTask task) {
        mTaskList.add(task);
        mExecutor.execute(task);
    }

    private DownloadTask findTask(String musicId) {
        List<DownloadTask> tasks = new ArrayList<>(mTaskList);
        tasks.addAll(mDownCompleteTaskList);
        for (DownloadTask task : tasks) {
            if (task.getMuiscId() != null && task.getMuiscId().equals(musicId)) {
                return task;
            }
        }
        return null;
    }

    private void removeCompleted(String musicId) {
        for (int i = mDownCompleteTaskList.size() - 1; i >= 0; i--) {
            if (musicId.equals(mDownCompleteTaskList.get(i).getMuiscId())) {
                mDownCompleteTaskList.remove(i);
                mDownCompleteMusicList.remove(i);
            }
        }
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
