/*
 * Checks the server for a newer app build and carries the update from prompt to install. The three
 * public check methods feed requestVersionUpdate, which stores the reply in mVersionBean and may
 * pass it on to updateVersion. updateVersion picks a toast or the update dialog, and the dialog's
 * confirm button leads to jumpDownload. jumpDownload reuses, installs or discards the system
 * download recorded in UploadPreference; otherwise startDownload enqueues a new one and records
 * its id and version. The downloadManager field is assigned in jumpDownload and read by
 * startDownload and getDownloadStatus, so jumpDownload must run before either of them.
 */
package com.app.arche.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.app.arche.MyApplication;
import com.app.arche.control.AppManager;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.net.bean.VersionBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.SharedPreferencesUtil;

import java.io.File;
import java.util.Arrays;

public class UploadHelper {

    /**
     * Created on the first getInstance call and reused after that, so mVersionBean survives from
     * the splash check to the main check.
     */
    public static UploadHelper mInstance;
    /**
     * Last server reply, filled by the splash check so that checkVersionForMain can show the
     * prompt without a second request.
     */
    private VersionBean mVersionBean;
    public android.app.DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue; the same value is persisted through
     * UploadPreference.save.
     */
    public long mDownloadId;

    public static UploadHelper getInstance() {
        if (mInstance == null) {
            mInstance = new UploadHelper();
        }
        return mInstance;
    }

    /**
     * Only fetches and caches the result (isOnlyRequest is true), so no dialog or toast appears at
     * splash time.
     */
    public void checkVersionForSplash(BaseActivity activity) {
        requestVersionUpdate(activity, false, true, null);
    }

    /**
     * Uses the bean cached by an earlier request when there is one; otherwise it requests it.
     * Unlike the settings path, it stays silent when the check fails or finds no update.
     */
    public void checkVersionForMain(BaseActivity activity, UploadHelper.UpdateListener listener) {

        if (mVersionBean != null) {
            updateVersion(activity, mVersionBean, false, listener);
        } else {
            requestVersionUpdate(activity, false, false, listener);
        }

    }

    /**
     * Manual check: failures and the no-update outcomes are shown to the user as toasts.
     */
    public void checkVersionForSetting(BaseActivity activity, UpdateListener listener) {
        requestVersionUpdate(activity, true, false, listener);
    }

    /**
     * Sends the token and the local version name. The reply is cached in mVersionBean before any
     * UI step, even when isOnlyRequest suppresses the prompt.
     */
    private void requestVersionUpdate(final BaseActivity activity, final boolean isManualUpdate, final boolean isOnlyRequest, final UpdateListener listener) {

        String token = SharedPreferencesUtil.getToken();
        String localVerName = AppUtils.getVersionName();

        activity.addSubScription(Http.getService().requestBuild(token, localVerName)
                .compose(new NetTransformer<VersionBean>())
                .subscribe(new NetSubscriber<VersionBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        // Only a manual check that is not request-only reports the failure, and
                        // only while the activity is still alive to show it.
                        if (isManualUpdate && !isOnlyRequest) {
                            if (activity != null && !activity.isFinishing()) {
                                ToastManager.toast(activity, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onNext(final VersionBean bean) {
                        mVersionBean = bean;
                        if (!isOnlyRequest) {
                            // Skips the prompt if the activity finished while the request was in
                            // flight.
                            if (activity != null && !activity.isFinishing()) {
                                updateVersion(activity, bean, isManualUpdate, listener);
                            }
                        }
                    }
                }));

    }

    private void updateVersion(BaseActivity activity, VersionBean bean, boolean isManualUpdate, UpdateListener listener) {
        if (bean != null) {
            // A message with no version means the server reports no update, and it is shown only
            // for manual checks. A prompt needs both a version and a download URL, so a bean with
            // a version but no URL does nothing.
            if (!TextUtils.isEmpty(bean.msg) && TextUtils.isEmpty(bean.version)) {
                if (isManualUpdate) {
                    ToastManager.toast(bean.msg);
                }
            } else if (!TextUtils.isEmpty(bean.version) && !TextUtils.isEmpty(bean.downurl)) {
                showUploadDialog(activity, bean);
            }
        } else {
            // A null bean is treated as already up to date, which the toast tells the user on a
            // manual check.
            if (isManualUpdate) {
                ToastManager.toast("当前为最新版本");
            }
        }
    }

    private void showUploadDialog(final BaseActivity activity, final VersionBean bean) {
        // Only the exact value "y" forces the update; any other value, including null, makes it
        // optional.
        final boolean isForce = "y".equals(bean.ismust) ? true : false;
        DialogHelper.showVersionUpdateDialog(activity, bean.describe, isForce, new OnDialogClickListener() {
            @Override
            public void onPosition() {
                // jumpDownload returns before a forced update exits the app, so the download
                // request is already handed to the system service.
                jumpDownload(activity, bean);
                if (isForce) {
                    AppManager.getAppManager().appExit(MyApplication.gContext);
                }
            }

            @Override
            public void onNevgetion() {
                // Declining a forced update closes the app instead of letting the old version run.
                if (isForce) {
                    AppManager.getAppManager().appExit(MyApplication.gContext);
                }
            }
        });
    }

    /**
     * Same stored version: a running, pending or paused download is left alone, and a finished one
     * is installed if its APK passes compare or removed otherwise. Different version: the old
     * entry is removed. Every path that does not return ends in a fresh startDownload.
     */
    public void jumpDownload(Context context, VersionBean bean) {
        downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = UploadPreference.getDownloadId(context);
        String downVersion = UploadPreference.getDownloadVersion(context);

        if (downloadId != -1) {
            // Versions are matched as exact strings (compareTo == 0), not by ordering.
            if (!TextUtils.isEmpty(downVersion) && bean.version.compareTo(downVersion) == 0) {
                // A value of -1 (no such entry) matches none of the checks below, so control falls
                // through to startDownload without calling remove.
                int status = getDownloadStatus(downloadId);

                if (status == android.app.DownloadManager.STATUS_RUNNING
                        || status == android.app.DownloadManager.STATUS_PENDING
                        || status == android.app.DownloadManager.STATUS_PAUSED) {
                    return;
                }

                if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                    String localPath = DownLoadCompleteReceiver.finishedPath(downloadManager, downloadId);

                    // Install starts only when both the path recorded for this id and the file
                    // from queryDownloadedApk hold an APK of this package with a higher
                    // versionCode and the same signatures.
                    if (localPath != null && compare(getApkInfo(context, localPath), context)) {
                        File apkFile = DownLoadCompleteReceiver.queryDownloadedApk(context);
                        if (apkFile != null && apkFile.exists()
                                && compare(getApkInfo(context, apkFile.getAbsolutePath()), context)) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            // NEW_TASK is required because context may not be an Activity.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(install);
                            return;
                        }
                    }
                    // A finished download that fails the checks is removed, which also deletes its
                    // file, before the new request is made.
                    downloadManager.remove(downloadId);
                }
            } else {
                // The stored download belongs to another version, so it is dropped before
                // downloading again.
                downloadManager.remove(downloadId);
            }
        }
        startDownload(context, bean.downurl, bean.version);
    }

    /**
     * Uses downloadManager as assigned by jumpDownload. The file name embeds the version: version
     * 2.1 is saved as yyy_2.1.apk in the public Downloads folder.
     */
    public void startDownload(Context context, String downloadUrl, String version) {
        AppUtils.getVersionName();
        String fileName = "yyy_" + version + ".apk";

        Uri uri = Uri.parse(downloadUrl);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setTitle("下载");
        request.setDescription("示例应用正在下载");
        // The notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        mDownloadId = downloadManager.enqueue(request);
        Log.e("tester","-1-mDownloadId: "+mDownloadId);

        // Persisting the id and version lets a later jumpDownload recognise this download by its
        // version.
        UploadPreference.save(context, mDownloadId, version);
    }

    /**
     * Reads the package name, version code and signatures from an APK on disk. A file that cannot
     * be parsed gives null, which compare treats as a failed check.
     */
    private PackageInfo getApkInfo(Context context, String apkpath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (info == null) {
            info = null;// 下载的是损坏apk，不能返回info信息
        }
        return info;
    }

    /**
     * Looks up the single row for this id and returns its COLUMN_STATUS value, or -1 when the
     * cursor is null or empty. An open cursor is always closed.
     */
    private int getDownloadStatus(long id) {
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query().setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_STATUS);
                    return cursor.getInt(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * True only for this app's package name, a strictly greater versionCode than the installed one
     * and matching signatures. Example: installed code 12 against an APK with code 12 gives false.
     * A failed lookup of the app's own package also gives false.
     */
    private boolean compare(PackageInfo apkinfo, Context context) {
        if (apkinfo == null) {
            return false;
        }
        String localPackage = context.getPackageName();
        if (apkinfo.packageName.equals(localPackage)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackage, PackageManager.GET_SIGNATURES);
                if (apkinfo.versionCode > packageInfo.versionCode
                        && hasSameSignatures(apkinfo, packageInfo)) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean hasSameSignatures(PackageInfo apkinfo, PackageInfo localInfo) {
        // Missing or empty signature arrays on either side count as a mismatch. Otherwise the
        // arrays must match element by element, in the same order.
        if (apkinfo.signatures == null || apkinfo.signatures.length == 0
                || localInfo.signatures == null || localInfo.signatures.length == 0) {
            return false;
        }
        return Arrays.equals(apkinfo.signatures, localInfo.signatures);
    }

    /**
     * Opens the system installer for the given path; a null or empty path does nothing.
     */
    public void installFile(Context context, String filePath) {
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setData(uri);
        // setDataAndType sets both the URI and the MIME type, overriding the setData call above.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Dialog callbacks: onPosition starts the download, and both callbacks exit the app when the
     * update is forced.
     */
    public interface OnDialogClickListener {

        public void onPosition();

        public void onNevgetion();

    }

    public interface UpdateListener {

        public void onSuccess();

        public void onError();
    }
}
