/*
 * Shows the detail screen for one dynamic post and runs its audio. initHeadView picks between two
 * modes. When the post has song info, taps go to MusicClickManager. Otherwise the fragment drives
 * the shared AudioPlayer itself and uses the ring and time text as the playback display. The
 * hasPlay flag and mAudioListener keep the icon, ring and time text in step with the player.
 * onPause and onResume stop playback and start it again through stoppedOnPause, and onDestroy
 * unregisters the listener.
 */
package com.app.arche.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.AudioPlayer;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.DynamicDetailBean;
import com.app.arche.ui.RankKindDetailActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.TimeParser;
import com.app.arche.view.CircleProgressView;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.brilator.BrilaTorApp.R;

public class DynamicMusicDetailFragment extends DynamicBaseDetailFragment {

    /**
     * Bound by the generated DynamicMusicDetailFragment_ViewBinding; none of these views may be
     * missing from the layout.
     */
    @BindView(R.id.toolbarMenu)
    ImageView toolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.dymic_cover_image)
    ImageView dymicCoverImage;
    @BindView(R.id.dymic_circle_progress)
    CircleProgressView mCircleProgressView;
    @BindView(R.id.dymic_cover_icon)
    ImageView dymicCoverIcon;
    @BindView(R.id.dymic_cover_style)
    TextView dymicCoverStyle;
    @BindView(R.id.dymic_cover_nextplay)
    TextView dymicCoverNextplay;
    @BindView(R.id.dymic_cover_time)
    TextView dymicCoverTime;
    @BindView(R.id.dymic_cover_group)
    DynamicHeightRelativeLayout dymicCoverGroup;

    private AudioPlayer mAudioPlayer;
    /**
     * True from startAudioPlay, or from a matching player check, until a stop, completion or
     * error; it picks what a tap on the icon does and whether progress updates are drawn.
     */
    private boolean hasPlay = false;
    /**
     * Formatted total length, set only in the non-music branch and shown when playback is already
     * found in progress.
     */
    private String mTotalFormatTime;
    /** True when onPause stopped playback, so onResume starts it again. */
    private boolean stoppedOnPause = false;
    public boolean disableStopAudio = false;   //此开关用于屏蔽 音频的onPause的自动停止

    /**
     * Each factory stores only one of "bean" or "detail_bean", always together with "backupdid".
     */
    public static DynamicMusicDetailFragment instance(DynamicBean dynamicBean, String backupDid) {
        DynamicMusicDetailFragment fragment = new DynamicMusicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", dynamicBean);
        bundle.putString("backupdid", backupDid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DynamicMusicDetailFragment instance(DynamicDetailBean detailBean, String backupDid) {
        DynamicMusicDetailFragment fragment = new DynamicMusicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail_bean", detailBean);
        bundle.putString("backupdid", backupDid);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_music_detail;
    }

    @Override
    public void initHeadView() {

        mToolbar.setBackgroundColor(0xFF030303);
        mActivity.setBaseToolBar(mToolbar, "动态正文");

        // Song mode needs both the "music" type and non-null musicInfo; anything else takes the
        // audio branch below.
        if ("music".equals(mDynamicBean.type) && (mDynamicBean.musicInfo != null)) {//歌曲播放

            dymicCoverTime.setVisibility(View.GONE);//隐藏时间显示
            mCircleProgressView.setVisibility(View.GONE);
            if (mDynamicBean.musicInfo == null) {
                dymicCoverImage.setImageResource(R.mipmap.cover_album);
                dymicCoverStyle.setVisibility(View.GONE);
                dymicCoverNextplay.setVisibility(View.GONE);
                dymicCoverIcon.setVisibility(View.GONE);

            } else {
                //获取歌曲封面图
                String coverPic;
                // An empty cover_pic falls back to small_cover_pic, and Glide shows cover_album as
                // the placeholder.
                if (!TextUtils.isEmpty(mDynamicBean.musicInfo.cover_pic)) {
                    coverPic = mDynamicBean.musicInfo.cover_pic;
                } else {
                    coverPic = mDynamicBean.musicInfo.small_cover_pic;
                }
                GlideUtils.displayHttpImg(getContext(), coverPic, R.mipmap.cover_album, dymicCoverImage);
                dymicCoverIcon.setImageResource(R.mipmap.ic_music);
                //加入下首听
                dymicCoverNextplay.setVisibility(View.VISIBLE);
                dymicCoverNextplay.setOnClickListener(v -> {
                    MusicClickManager.addNextPlay(getActivity(), mDynamicBean.musicInfo);
                });
                //点击风格 进入歌曲分类
                if (!TextUtils.isEmpty(mDynamicBean.musicInfo.styleid)) {
                    dymicCoverStyle.setVisibility(View.VISIBLE);
                    dymicCoverStyle.setText(mDynamicBean.musicInfo.musicstyle);
                    dymicCoverStyle.setOnClickListener(view -> {
                        RankKindDetailActivity.launch(getActivity(), mDynamicBean.musicInfo.styleid, mDynamicBean.musicInfo.musicstyle);
                    });
                } else {
                    dymicCoverStyle.setVisibility(View.GONE);
                }

                //点击播放歌曲
                dymicCoverIcon.setOnClickListener((view) -> {
                    MusicClickManager.addCurrentPlay(getActivity(), mDynamicBean.musicInfo);
                });
            }
        } else { //非歌曲
            mCircleProgressView.setVisibility(View.VISIBLE);
            dymicCoverTime.setVisibility(View.VISIBLE);//显示时间
            GlideUtils.displayHttpImg(getContext(), mDynamicBean.cover_pic, R.mipmap.cover_album, dymicCoverImage);
            dymicCoverIcon.setImageResource(R.mipmap.ic_audio);
            //音频播放
            int playTime = Integer.parseInt(mDynamicBean.play_time);
            mTotalFormatTime = TimeParser.getFormatTime(playTime);

            mAudioPlayer = AudioPlayer.getInstance();
            // Asks the shared player about this media_url and backup id. Code 1 only reattaches
            // the listener, code 2 also calls play(), and any other code starts a fresh playUrl.
            int code = mAudioPlayer.checkSmapleAudio(mDynamicBean.media_url, mBackUpDid);
            if (code == 1) {
                hasPlay = true;
                dymicCoverIcon.setImageResource(R.mipmap.ic_music_pause);
                mAudioPlayer.addListener(mAudioListener);
                dymicCoverTime.setText(mTotalFormatTime);
            } else if (code == 2) {
                hasPlay = true;
                dymicCoverIcon.setImageResource(R.mipmap.ic_music_pause);
                // addListener returns the player, so registration and play() chain on the same
                // shared instance.
                AudioPlayer.getInstance().addListener(mAudioListener).play();
                dymicCoverTime.setText(mTotalFormatTime);
            } else {
                //延后自动播放
                mHandler.post(()->{
                    startAudioPlay();
                });
            }
            dymicCoverNextplay.setVisibility(View.GONE);
            dymicCoverStyle.setVisibility(View.GONE);

            dymicCoverIcon.setOnClickListener(view -> {
                if (!hasPlay) {
                    startAudioPlay();
                } else {
                    stopAudioPlay();
                }
            });
        }

        toolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDynamicBean != null) {
                    setDynamicDialog(mDynamicBean);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume without a pause does not start
        // playback again. The restart goes through playUrl, not the player's paused state.
        if (stoppedOnPause) {
            stoppedOnPause = false;
            startAudioPlay();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only playback through mAudioPlayer stops here; music playback handed to
        // MusicClickManager keeps going.
        if (mAudioPlayer != null && !disableStopAudio && hasPlay) {
            stopAudioPlay();
            stoppedOnPause = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is added in several places in this fragment, so it is removed here.
        if (mAudioPlayer != null) {
            mAudioPlayer.removeListener(mAudioListener); //取消注册监听
        }
    }

    /**
     * Every callback except onProgress clears hasPlay and resets the ring to 0 with the full time;
     * only onError and onCompletion also toast.
     */
    AudioPlayer.OnAudioPlayNotifyListener mAudioListener = new AudioPlayer.OnAudioPlayNotifyListener() {
        @Override
        public void onCompletion() {//播放完成
            hasPlay = false;
            int playTime = Integer.parseInt(mDynamicBean.play_time);
            dymicCoverIcon.setImageResource(R.mipmap.ic_audio);
            String time = TimeParser.getFormatTime(playTime);
            mCircleProgressView.setMaxProgress(playTime * 1000);
            mCircleProgressView.setProgress(0);
            dymicCoverTime.setText(time);
            ToastManager.toast("播放完成");
        }

        @Override
        public void onError() {//播放异常
            hasPlay = false;
            int playTime = Integer.parseInt(mDynamicBean.play_time);
            dymicCoverIcon.setImageResource(R.mipmap.ic_audio);
            String time = TimeParser.getFormatTime(playTime);
            mCircleProgressView.setMaxProgress(playTime * 1000);
            mCircleProgressView.setProgress(0);
            dymicCoverTime.setText(time);
            if (!NetworkUtils.isAvailable(mActivity)) {
                ToastManager.toast(R.string.error_network_unavailable);
            } else {
                ToastManager.toast("播放异常");
            }
        }

        @Override
        public void onProgress(int currentSecond, String mediaUrl, String did) {//播放进度
            // Stops late progress callbacks from repainting the ring after a stop, completion or
            // error.
            if (!hasPlay) {
                return;
            }
            int playTime = Integer.parseInt(mDynamicBean.play_time);
            // currentSecond is divided by 1000 here and compared with playTime * 1000, so it is
            // handled as milliseconds. For example, play_time "95" gives a max of 95000, and a
            // value of 30500 shows 30 seconds against 95.
            String currentTime = TimeParser.getFormatTime(currentSecond / 1000);
            String time = TimeParser.getFormatTime(playTime);
            dymicCoverTime.setText(currentTime + " / " + time);
            mCircleProgressView.setMaxProgress(playTime * 1000);
            mCircleProgressView.setProgress(currentSecond);
        }

        @Override
        public void stop() {//主动停止
            hasPlay = false;
            int playTime = Integer.parseInt(mDynamicBean.play_time);
            dymicCoverIcon.setImageResource(R.mipmap.ic_audio);
            String time = TimeParser.getFormatTime(playTime);
            mCircleProgressView.setMaxProgress(playTime * 1000);
            mCircleProgressView.setProgress(0);
            dymicCoverTime.setText(time);
        }

    };

    /**
     * Marks playing before the player call, so progress callbacks that come during playUrl are
     * drawn. The display then shows "00:00 / total" until the first progress update.
     */
    public void startAudioPlay() {
        hasPlay = true;
        AudioPlayer.getInstance().addListener(mAudioListener).playUrl(mDynamicBean.media_url, mBackUpDid);//直接播放媒体
        dymicCoverIcon.setImageResource(R.mipmap.ic_music_pause);
        //更新圆环进度
        int playTime = Integer.parseInt(mDynamicBean.play_time);
        String currentTime = "00:00";
        String time = TimeParser.getFormatTime(playTime);
        mCircleProgressView.setMaxProgress(playTime * 1000);
        mCircleProgressView.setProgress(0);
        dymicCoverTime.setText(currentTime + " / " + time);
    }

    /**
     * Clears hasPlay first so onProgress ignores any update that arrives after pause(). It then
     * restores the idle icon and the full-length time.
     */
    public void stopAudioPlay() {
        hasPlay = false;
        AudioPlayer.getInstance().pause();
        dymicCoverIcon.setImageResource(R.mipmap.ic_audio);
        //圆环回复默认
        int playTime = Integer.parseInt(mDynamicBean.play_time);
        String time = TimeParser.getFormatTime(playTime);
        dymicCoverTime.setText(time);
        mCircleProgressView.setMaxProgress(playTime * 1000);
        mCircleProgressView.setProgress(0);
    }

}
