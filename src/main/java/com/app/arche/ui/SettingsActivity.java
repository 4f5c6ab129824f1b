/*
 * Builds the settings screen, where each row opens another screen or page, the cache row asks for
 * confirmation before clearing three cache folders, and the logout row drops the saved session and
 * returns to login. configViews wires the click handlers and posts a task that calls getSize,
 * which adds getGlideCacheSize, getAudioCacheSize and getMusicCacheSize and turns the byte total
 * into a short label with getFormatSize. Clearing runs from showDialog to clearCache, which
 * empties the image cache folder with the recursive deleteFolderFile and hands the recording and
 * music folders to FileHelper. After clearing, the size label is blanked.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.MessageUnreadDotManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.util.FileHelper;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.DynamicHeightImageView;
import com.hwangjr.rxbus.RxBus;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.math.BigDecimal;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.settings_ads)
    DynamicHeightImageView settingsAds;
    @BindView(R.id.settings_vagour_group)
    RelativeLayout settingsVagourGroup;
    @BindView(R.id.settings_about_group)
    RelativeLayout settingsAboutGroup;
    @BindView(R.id.settings_feedback_group)
    RelativeLayout settingsFeedbackGroup;
    @BindView(R.id.settings_cache_size)
    TextView settingsCacheSize;
    @BindView(R.id.settings_cache_group)
    LinearLayout settingsCacheGroup;
    @BindView(R.id.settings_logout_group)
    TextView settingsLogoutGroup;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Starts this screen from the given activity with an explicit intent and no extras.
     */
    public static void launch(Activity from) {
        Intent intent = new Intent();
        intent.setClass(from, SettingsActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        setBaseToolBar(toolbar,R.string.settings_title);
        // The banner and the invitation row both open WebViewActivity with a title and a fixed key
        // as the third argument; the banner's title is a literal, while the invitation row reads
        // its title from resources.
        settingsAds.setOnClickListener(v->{
            WebViewActivity.launchInfo(this,"成为音乐人","cwyyr");
        });

        settingsVagourGroup.setOnClickListener(v->{
            WebViewActivity.launchInfo(this,getResources().getString(R.string.settings_vagour),"yqgl");
        });

       settingsAboutGroup.setOnClickListener(v->{
           AboutActivity.launch(this);
       });
        settingsFeedbackGroup.setOnClickListener(v->{
           FeedbackActivity.launch(this);
        });

        settingsCacheGroup.setOnClickListener(v->showDialog());

        // Logout runs in this order: the stored token and the cached user are cleared, a "logout"
        // event with payload 0 is posted on the RxBus, and the unread-message dot is stopped. Only
        // then is the login screen opened and this one finished, so Back does not return to
        // settings.
        settingsLogoutGroup.setOnClickListener(v->{
            SharedPreferencesUtil.cleatToken();
            UserInfo.clear();
            RxBus.get().post("logout", 0);

            MessageUnreadDotManager.instance().stop();
            LoginActivity.launch(this);
            finish();
        });

        // The cache size is computed in a task posted to mHandler rather than inline, so
        // configViews returns before the folders are walked.
        mHandler.post(()->{
            String sizeStr = getSize();
            settingsCacheSize.setText(sizeStr);
        });

    }

    /**
     * Only the confirm button has a listener. It clears the caches, blanks the size label instead
     * of recomputing it, and shows a toast.
     */
    private void showDialog() {
        DialogHelper.showNotifyDialog(this,"提示","确定要删除所有缓存吗？",
                "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCache();
                        settingsCacheSize.setText("");
                        ToastManager.toast("缓存已清理");
                    }
                });
    }

    /**
     * 清除本地缓存
     */
    public void clearCache() {
        //glide 缓存清理
        deleteFolderFile(MyApplication.gContext.getCacheDir() +"/image_manager_disk_cache",false);
        //录音缓存清理
        FileHelper.deleteFile(FileHelper.getRecorderDir());
        //音乐缓存清理
        FileHelper.deleteFile(FileHelper.getMusicCacheFileDir());
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param filePath     传入的文件路径
     * @param deleteThisPath true标志将所传路径的根目录一并删除
     */
    private boolean deleteFolderFile(String filePath, boolean deleteThisPath) {
        // Returns false only when this call itself throws; failures inside the recursive calls,
        // and a false from File.delete, are not passed back.
        boolean result = true;
        try {
            File file = new File(filePath);
            // Children are always deleted with deleteThisPath true. With false at the top level,
            // as clearCache passes, the contents are removed but the root folder itself stays.
            if (file.isDirectory()){
                //输入的参数为目录夹的话，先删除目录下的文件或目录
                File files[] = file.listFiles();
                for (File f : files) {
                    //递归删除目录中的子目录下
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
            // A directory is removed only if it is empty after its children were handled, so one
            // file that cannot be deleted keeps every folder above it.
            if (deleteThisPath){
                if (!file.isDirectory()){
                    //路径为文件则进行删除
                    file.delete();
                }else{
                    //目录
                    if (file.listFiles().length == 0){
                        //目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 计算缓存的大小
     */
    public  String getSize() {
        // Each helper returns 0 for a folder it cannot list, so one failing cache does not stop
        // the other two from being counted.
        double glideCahcheSize = getGlideCacheSize();
        double audioCahcheSize = getAudioCacheSize();
        double musicCahcheSize = getMusicCacheSize();
        double size = glideCahcheSize+audioCahcheSize+musicCahcheSize;
        return getFormatSize(size);
    }


    public double getGlideCacheSize() {
        // The image cache path is the app cache dir plus a fixed subfolder name, the same path
        // clearCache deletes from, so the two must change together.
        File file = new File(MyApplication.gContext.getCacheDir() +"/image_manager_disk_cache");
        double size = 0;
        try {
            size = getFolderSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public double getAudioCacheSize() {
        String path = FileHelper.getRecorderDir();
        File file = new File(path);
        // Unlike the image cache, the recorder and music folders are checked for existence first
        // and count as 0 when absent.
        if (file.exists()){
            double size = 0;
            try {
                size = getFolderSize(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return size;
        }
        return 0;
    }
    public double getMusicCacheSize() {
        String path = FileHelper.getMusicCacheFileDir();
        File file = new File(path);
        if (file.exists()){
            double size = 0;
            try {
                size = getFolderSize(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return size;
        }
            return 0;

    }

    // 取得文件夹大小
    private long getFolderSize(File file) throws Exception {
        // Sums file lengths in bytes and recurses into subfolders; callers widen the long to
        // double. Any exception while listing is caught here, so the sum gathered so far is
        // returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件夹
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /** 格式化单位 */
    public String getFormatSize(double size) {
        // Each step divides by 1024, and the first unit whose value is below 1 of the next unit
        // wins, rounded half up to two decimals. For example, 1536 bytes gives 1.5 K and prints
        // "1.50K", and 3145728 bytes gives 3072 K, then 3 M, and prints "3.00M". Anything under
        // 1024 bytes prints "0K" with no decimals.
        double kiloByte = size / 1024;
        String fmString;

        if (kiloByte < 1) {
            fmString = "0K";
        }else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Going through Double.toString makes the BigDecimal start from the double's short
                // decimal text, so rounding works on that text and not on the full binary value.
                BigDecimal result2 = new BigDecimal(Double.toString(kiloByte));
                fmString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "K";
            }else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                    fmString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "M";
                }else {
                    // At 1024 G or more the value is shown in T with no larger unit, so very large
                    // totals only make the number longer.
                    double teraByte = gigaByte / 1024;
                    if (teraByte < 1) {
                        BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
                        fmString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "G";
                    }else {
                        BigDecimal result2 = new BigDecimal(teraByte);
                        fmString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "T";
                    }
                }
            }
        }
        return fmString;
    }
}
