package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;

import com.app.arche.net.bean.DynamicBean;

/**
 * @desc  本地视频预览：在视频播放窗口中播放录制好的视频文件
 */
public class VideoPlayActivity extends ShowVideoActivity {

    /**
     * A local file needs no mobile-data consent, so the screen starts at once, its path carried as
     * the media of a bean in the "dynamic" extra that ShowVideoActivity plays.
     */
    public static void launch(Activity activity, String path) {
        DynamicBean bean = new DynamicBean();
        bean.media_url = path;
        Intent intent = new Intent();
        intent.putExtra("dynamic", bean);
        intent.setClass(activity, VideoPlayActivity.class);
        activity.startActivity(intent);
    }
}
