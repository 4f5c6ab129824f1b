/*
 * Shows the launch splash: it asks the server for a start image, shows it for a server-given
 * number of seconds and then opens MainActivity. configViews starts the image request, the
 * device-id report and a version check; the image response chooses between the countdown path
 * (initData, showTime, startTimer) and the fallback path (updateOther), which waits until at least
 * 2000 ms have passed since start. Every jump to MainActivity goes through gotoMainActivity,
 * reached from the timer, the skip button, a tap on the image or the delayed fallback, and it
 * passes on a push payload or ad URL. The Timer is shared state that stopTimer cancels on each
 * exit and in onDestroy.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.adapter.ViewPagerAdapter;
import com.app.arche.control.AppManager;
import com.app.arche.db.UserInfo;
import com.app.arche.download.UploadHelper;
import com.app.arche.model.PushBean;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.SplashBean;
import com.app.arche.net.bean.SplashListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.UuidUtils;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc: 闪屏页面
 */

public class SplashActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.splash_jump)
    TextView splashJump;
    /**
     * Pages for the ViewPager, built in initData from mList.
     */
    private ArrayList<View> views;
    private List<SplashBean> mList;
    private ViewPagerAdapter vpAdapter;
    private PushBean mPushBean;
    /**
     * Counts down once per second; null when no countdown is running.
     */
    private Timer timer;
    /**
     * Set when the image is tapped so a timer tick already under way returns without jumping; that
     * tick clears it again.
     */
    private boolean isJumpAd = false;
    private int position = 0;
    /**
     * Time configViews ran, used by updateOther to keep the splash up for at least 2000 ms.
     */
    private long startTime;
    /**
     * Seconds left in the countdown, decremented by each timer tick.
     */
    private int  durationime;

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SplashActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The push payload travels as the "pushextra" extra and is handed to MainActivity in place of
     * any ad URL.
     */
    public static void launch(Activity activity, PushBean pushBean) {
        Intent intent = new Intent();
        intent.setClass(activity, SplashActivity.class);
        intent.putExtra("pushextra", pushBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        // The splash also closes at once when more than one activity is on the stack.
        boolean broughtToFront = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;//被带到前台或已有其他页面时不再显示闪屏
        if (broughtToFront || AppManager.getAppManager().activityStackSize() > 1) {
            finish();
            return;
        }

        if (getIntent() != null) {
            mPushBean = (PushBean) getIntent().getSerializableExtra("pushextra");
        }
        startTime = System.currentTimeMillis();
        // Of these three calls, only the result of requestStartImg is used in this class to pick
        // the exit path.
        requestStartImg();
        requestCommitDid();
        UploadHelper.getInstance().checkVersionForSplash(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick fires after the page is gone.
        stopTimer();
    }

    private void initData() {
        views = new ArrayList<>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Builds one page only, from the first entry of mList; requestStartImg calls this only
        // when the list has at least one entry.
        for (int i = 0; i < 1; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            SplashBean splashBean = mList.get(i);

            // An entry without a start image still gets a blank page, so the countdown and tap
            // handling keep working.
            if (mList.get(i) != null && !TextUtils.isEmpty(mList.get(i).startimg)) {
                GlideUtils.displayHttpImg(SplashActivity.this, splashBean.startimg, iv);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(iv);
            // A tap on the image cancels the countdown and opens MainActivity with this entry's ad
            // URL; if that URL is empty, gotoMainActivity falls back to the plain launch.
            iv.setOnClickListener(v -> {
                isJumpAd = true;
                stopTimer();
                gotoMainActivity(splashBean.adurl);
            });
        }
        vpAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(vpAdapter);
    }

    /**
     * @desc: 请求启动页
     */

    private void requestStartImg() {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestStartImg(token)
                .compose(new NetTransformer<SplashListBean>())
                .subscribe(new NetSubscriber<SplashListBean>(SplashActivity.this) {
                    @Override
                    protected void onError(ApiException e) {
                        updateOther();
                    }

                    @Override
                    public void onNext(SplashListBean bean) {
                        // A non-empty list starts the countdown path from the first entry; an
                        // empty response or a request error takes the minimum-delay path instead.
                        if (bean != null && bean.mList.size() > 0) {
                            mList = bean.mList;
                            position = 0;
                            initData();
                            showTime();
                        } else {
                            updateOther();
                        }
                    }
                }));
    }

    /**
     * @desc: 显示第几页(暂定每次只显示一张图片)
     */

    private void showTime() {
        viewPager.setCurrentItem(position);
        // durationtime counts seconds, since the timer ticks every 1000 ms.
        int time = mList.get(position).durationtime;
        // With a duration of 0 or less, no countdown starts and the skip button is left as it is.
        // The page then falls back to the minimum-delay jump in updateOther.
        if (time > 0) {
            startTimer(time);
            updateJump();
        } else {
            updateOther();
        }
    }

    private void startTimer(int time) {
        durationime = time;
        timer = new Timer();
        // The first tick runs at once and each later one a second after; with durationtime 3 the
        // ticks see 3, 2, 1 and 0, so the jump happens about 3 seconds in, at the fourth tick.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isFinishing() || isJumpAd) {
                    isJumpAd = false;
                    return;
                }
                if (durationime <= 0) {
                    stopTimer();
                    gotoMainActivity(null);
                }
                durationime--;
            }
        };
        if (timer != null && timerTask != null) {
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Nulling the field makes a second call, such as the one from onDestroy after a jump,
            // do nothing.
            timer = null;
        }
    }

    private void updateJump() {
        // The skip button shows only when the entry's isjump is exactly "y"; any other value,
        // including null, hides it.
        if ("y".equals(mList.get(position).isjump)) {
            splashJump.setVisibility(View.VISIBLE);
            splashJump.setOnClickListener(v -> {
                stopTimer();
                gotoMainActivity(null);
            });
        } else {
            splashJump.setVisibility(View.GONE);
        }
    }

    private void updateOther() {
        long currentTime = System.currentTimeMillis();
        // For example, if the response came 500 ms after start the jump is posted 1500 ms later;
        // after 2500 ms it happens at once.
        long space = 2000 - (currentTime - startTime);
        if (space > 0) {
            mHandler.postDelayed(() -> gotoMainActivity(null), space);
        } else {
            gotoMainActivity(null);
        }
    }

    private void gotoMainActivity(String adUrl) {
        // Several exits can fire, such as a timer tick and the skip button; once the first has
        // called finish(), isFinishing() makes the rest return.
        if (isFinishing()) return;
        // A push payload takes priority over the ad URL, which is then dropped.
        if (mPushBean != null) {
            MainActivity.launch(SplashActivity.this, mPushBean);
        } else if (TextUtils.isEmpty(adUrl)) {
            MainActivity.launch(SplashActivity.this);
        } else {
            MainActivity.launch(SplashActivity.this, adUrl);
        }
        finish();
    }

    /**
     * @desc:    上报设备号 did给服务器
     */
    private void requestCommitDid() {
        String token = SharedPreferencesUtil.getToken();
        // The device id is reported only when a user is stored; the response and any error are
        // ignored.
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            String did = UuidUtils.getUUID();
            addSubScription(
                    Http.getService().requestCommitDid(token, userInfo.uid, "android", did)
                            .compose(new NetTransformer<ObjectBean>())
                            .subscribe(new NetSubscriber<ObjectBean>(SplashActivity.this) {
                                @Override
                                protected void onError(ApiException e) {
                                }

                                @Override
                                public void onNext(ObjectBean bean) {

                                }
                            }));

        }
    }
}
