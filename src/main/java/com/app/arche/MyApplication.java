/*
 * Process-wide application object that sets up shared services once at startup and exposes them
 * through static fields. onCreate stores itself in gContext and then initialises the Sugar ORM,
 * the download manager singleton, a single Player instance, crash reporting and JPush, so those
 * static fields are only usable after it has run. The audio player provider is created lazily on
 * first request and then reused. gFavMap and mRecommendMusicList are plain instance fields reached
 * through gContext.
 */
package com.app.arche;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.media.session.MediaSessionCompat;

import cn.jpush.android.api.JPushInterface;

import com.app.arche.control.AudioPlayerProvider;
import com.app.arche.control.JPushManger;
import com.app.arche.db.MusicInfo;
import com.app.arche.download.DownloadManager;
import com.app.arche.net.bean.MusicBean;
import com.lanrirel.audioplayer.BaseAudioPlayerProvider;
import com.lanrirel.audioplayer.BaseMusicApplication;
import com.orm.SugarContext;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MyApplication extends BaseMusicApplication {
    public static boolean gIgnoreNonWifi = false;

    public static MyApplication gContext;

    public static Player mPlayer;

    public static Handler gHandler = new Handler();

    private AudioPlayerProvider mAudioPlayerProvider;

    public ConcurrentHashMap<String, String> gFavMap = new ConcurrentHashMap<>();
    public AudioManager mAudioManager;
    public List<MusicInfo> mRecommendMusicList = new ArrayList<>();

    private List<MediaSessionCompat.QueueItem> mQueueItems;


    /**
     * MultiDex.install has to run here, before onCreate, so classes in secondary dex files can be
     * loaded on older Android versions.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // gContext is set first so that anything reached through it during the rest of startup
        // sees a non-null application.
        gContext = this;
        SugarContext.init(this);
        DownloadManager.getInstance(gContext);
        // Player.getInstans returns this field, so it stays null until this line has run.
        mPlayer = new Player();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        initJPush();
    }


    private void initJPush() {
        JPushInterface.setDebugMode(true);
        //初始化JPush
        JPushInterface.init(MyApplication.this);
        //设置别名
        JPushManger.setAlias();
    }

    @Override
    public BaseAudioPlayerProvider getAudioPlayerDBProvider(Context context) {
        // Created once, using the context of the first caller; later calls return the same
        // provider whatever context they pass.
        if (mAudioPlayerProvider == null) {
            mAudioPlayerProvider = new AudioPlayerProvider(context);
        }
        return mAudioPlayerProvider;
    }

    /**
     * Replaces rather than appends: the list is cleared first, so null or empty input leaves it
     * empty. Entries whose musicInfo is null are skipped, so three beans with one null musicInfo
     * yield two items.
     */
    public void setRecommendMusicList(List<MusicBean> list) {
        mRecommendMusicList.clear();
        if (list == null || list.isEmpty()) return;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).musicInfo == null) continue;
            mRecommendMusicList.add(list.get(i).musicInfo);
        }
    }
}
