/*
 * Builds the feed rows for post objects (DynamicBean) in an assembly-adapter RecyclerView. The
 * factory claims every DynamicBean and inflates one row, and the inner holder binds four parts of
 * it: a forwarded-by header, a media cover, the author block, and the like, comment and forward
 * counters. Each bind runs onSetData, which calls setRepeatHeadView, setMiddleImageView,
 * setMiddleUserView and setBottomView in that order. Audio posts play inline through the shared
 * AudioPlayer, and mAudioListener keeps the cover button, the time text and the circular progress
 * in step with it. Network actions go through Http with NetTransformer and NetSubscriber, their
 * Subscription is handed to the hosting BaseActivity, and their results are broadcast on RxBus.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.Player;
import com.app.arche.control.AudioPlayer;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.fragment.DymicChildFragment;
import com.app.arche.fragment.UserDynamicFragment;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.FollowAddBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.CommentsActivity;
import com.app.arche.ui.DynamicDetailActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.RankKindDetailActivity;
import com.app.arche.ui.ShowVideoActivity;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.TimeParser;
import com.app.arche.view.CircleProgressView;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.hwangjr.rxbus.RxBus;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

import rx.Observable;
import rx.Subscription;

/**
 * The adapter asks this factory which items it handles and creates one DymicMusicItem per visible
 * row. The holder's click handlers cast the context to BaseActivity, so rows must be hosted inside
 * one.
 */
public class DymicListFactory extends AssemblyRecyclerItemFactory<DymicListFactory.DymicMusicItem> {
    /**
     * The host passed in by the caller. It is only checked against DymicChildFragment and
     * UserDynamicFragment, to read the id of the current music track and whether it is playing.
     * For any other host, music rows always show the idle play icon.
     */
    private Object mObject;

    public DymicListFactory(Object object) {
        mObject = object;
    }

    @Override
    public boolean isTarget(Object o) {
        // Every DynamicBean in the adapter's list is routed here, whatever its type field holds.
        // Other item classes fall through to other factories.
        return o instanceof DynamicBean;
    }

    @Override
    public DymicMusicItem createAssemblyItem(ViewGroup parent) {
        // Inflates a fresh row from item_dymic_list_layout. RecyclerView reuses these holders for
        // other posts, so each bind must reset every view it touches.
        return new DymicMusicItem(R.layout.item_dymic_list_layout, parent);
    }


    /**
     * Fields such as hasPlay, mBackupDid and mCurrentPosition belong to the recycled view, not to
     * a post. They carry over from the previous post until onSetData and setMiddleImageView
     * overwrite them.
     */
    public class DymicMusicItem extends AssemblyRecyclerItem<DynamicBean> {
        /**
         * The forwarded-by header group is shown only when the post has a repeatUserBean.
         */
        @BindView(R.id.dymic_forward_group)
        RelativeLayout mForwardGroup;
        @BindView(R.id.dymic_forward_avatar)
        ImageView mForwardImageView;
        @BindView(R.id.dymic_forward_usertip)
        TextView mForwardUserTip;
        @BindView(R.id.dymic_forward_username)
        TextView mForwardUserName;
        @BindView(R.id.dymic_forward_addtime)
        TextView mForwardAddTime;

        @BindView(R.id.dymic_avatar_group)
        LinearLayout mAvatarGroup;
        @BindView(R.id.dymic_avatar_image)
        ImageView mAvatarImageView;
        @BindView(R.id.dymic_avatar_menu)
        ImageView mAvatarMenu;

        @BindView(R.id.dymic_avatar_name)
        TextView mAvatarName;
        @BindView(R.id.dymic_avatar_time)
        TextView mAvatarTime;

        @BindView(R.id.dymic_avatar_content)
        TextView mMusicDesc;

        /**
         * Holds the cover image and every cover control. setMiddleImageView sets the visibility of
         * each control per media type.
         */
        @BindView(R.id.dymic_cover_group)
        DynamicHeightRelativeLayout mCoverGroup;

        @BindView(R.id.dymic_hot_icon)
        ImageView mHotImageView;

        @BindView(R.id.dymic_cover_image)
        RoundedImageView mCoverImageView;
        @BindView(R.id.dymic_cover_name)
        TextView mCoverMusicName;
        @BindView(R.id.dymic_cover_style)
        TextView mCoverMusicStyle;
        @BindView(R.id.dymic_cover_icon)
        ImageView mCoverBtn;
        @BindView(R.id.dymic_cover_nextplay)
        TextView mCoverNextPlay;
        @BindView(R.id.dymic_circle_progress)
        CircleProgressView mCircleProgressView;
        @BindView(R.id.dymic_cover_time)
        TextView mCoverTimeTextView;

        @BindView(R.id.dymic_avatar_forward)
        TextView mForwardBtn;
        @BindView(R.id.dymic_avatar_like)
        TextView mLikeBtn;
        @BindView(R.id.dymic_avatar_comment)
        TextView mCommentBtn;

        /**
         * Set in onConfigViews. Handlers cast it to BaseActivity, FragmentActivity, MainActivity
         * or UserPageActivity, depending on the action.
         */
        Context mContext;
        /**
         * Adapter position from the latest bind. It is copied into mPlayPosition when inline audio
         * starts or the detail screen opens.
         */
        private int mCurrentPosition;
        /**
         * Key that identifies this row's clip to AudioPlayer. It is the repeatInfo id for
         * forwarded posts and the post id otherwise, so the same media_url shown as an original
         * and as a forward counts as two different clips.
         */
        private String mBackupDid;


        public DymicMusicItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills every @BindView field from the inflated row. It must run before any bind
            // touches those fields.
            ButterKnife.bind(this, getItemView());
        }

        /**
         * True while the row treats its own clip as playing. onProgress and onError do nothing
         * while it is false, and the cover taps use it to choose between start and stop.
         */
        private boolean hasPlay = false;
        /**
         * -1 means no playback is tracked. It is otherwise set to mCurrentPosition when playback
         * starts from this row.
         */
        private int mPlayPosition = -1;

        /**
         * Listener this row registers with AudioPlayer. Every callback reads getData() when it
         * fires, so it acts on whatever post the row shows at that moment. play_time is parsed as
         * whole seconds, and a non-numeric value throws NumberFormatException.
         */
        AudioPlayer.OnAudioPlayNotifyListener mAudioListener = new AudioPlayer.OnAudioPlayNotifyListener() {
            @Override
            public void stop() {
                // Unlike onProgress and onError, stop resets the row to idle without checking
                // hasPlay first.
                hasPlay = false;
                DynamicBean bean = getData();
                int totalSeconds = Integer.parseInt(bean.play_time);
                mPlayPosition = -1;
                mCoverBtn.setImageResource(R.mipmap.ic_audio);
                String endTime = TimeParser.getFormatTime(totalSeconds);
                mCoverTimeTextView.setText(endTime);
                // The progress maximum is in milliseconds, to match the pos values from
                // onProgress. For example, a play_time of "95" gives a maximum of 95000.
                mCircleProgressView.setMaxProgress(totalSeconds * 1000);
                mCircleProgressView.setProgress(0);
            }

            @Override
            public void onProgress(int pos, String mediaUrl, String did) {
                // The row draws progress only while hasPlay is set and both the url and the id
                // match its own post. Events for another clip, or events missing either value,
                // leave the row untouched.
                if (hasPlay) {
                    if (TextUtils.isEmpty(mediaUrl) || TextUtils.isEmpty(did)) {
                        return;
                    }

                    if (mediaUrl.equals(getData().media_url) && did.equals(mBackupDid)) {
                        mCoverBtn.setImageResource(R.mipmap.ic_music_pause);

                        DynamicBean bean = getData();
                        int totalSeconds = Integer.parseInt(bean.play_time);
                        // pos is in milliseconds. For example, pos 65000 with a play_time of "180"
                        // formats 65 seconds and 180 seconds and shows them as "current / end",
                        // with the progress set to 65000 of 180000.
                        String curTime = TimeParser.getFormatTime(pos / 1000);
                        String endTime = TimeParser.getFormatTime(totalSeconds);
                        StringBuilder sb = new StringBuilder();
                        sb.append(curTime).append(" / ").append(endTime);
                        mCoverTimeTextView.setText(sb.toString());
                        mCircleProgressView.setMaxProgress(totalSeconds * 1000);
                        mCircleProgressView.setProgress(pos);
                    }
                }
            }

            @Override
            public void onError() {
                // Errors are acted on only while this row is playing. The row returns to its idle
                // icon, full duration and empty progress.
                if (hasPlay) {
                    hasPlay = false;
                    DynamicBean bean = getData();
                    int totalSeconds = Integer.parseInt(bean.play_time);
                    mCoverBtn.setImageResource(R.mipmap.ic_audio);
                    String endTime = TimeParser.getFormatTime(totalSeconds);
                    mCoverTimeTextView.setText(endTime);
                    mCircleProgressView.setMaxProgress(totalSeconds * 1000);
                    mCircleProgressView.setProgress(0);
                    mPlayPosition = -1;

                    // The toast depends on connectivity: the network-unavailable string resource
                    // when there is no network, otherwise a fixed literal message.
                    if (!NetworkUtils.isAvailable(mContext)) {
                        ToastManager.toast(R.string.error_network_unavailable);
                    } else {
                        ToastManager.toast("播放异常");
                    }
                }
            }

            @Override
            public void onCompletion() {
                // Completion resets to idle without the hasPlay guard, then shows a fixed literal
                // toast.
                hasPlay = false;
                DynamicBean bean = getData();
                int totalSeconds = Integer.parseInt(bean.play_time);
                mCoverBtn.setImageResource(R.mipmap.ic_audio);
                String endTime = TimeParser.getFormatTime(totalSeconds);
                mCoverTimeTextView.setText(endTime);
                mCircleProgressView.setMaxProgress(totalSeconds * 1000);
                mCircleProgressView.setProgress(0);
                mPlayPosition = -1;
                ToastManager.toast("播放完成");
            }
        };

        @Override
        protected void onConfigViews(Context context) {
            // Saved for later use. Every activity cast in the click handlers relies on this
            // context.
            mContext = context;
        }

        @Override
        public DynamicBean getData() {
            // Returns the post from the latest bind. The async callbacks below compare it by
            // identity with a captured bean to tell whether the row has since been rebound to
            // another post.
            return super.getData();
        }

        @Override
        protected void onSetData(int position, final DynamicBean bean) {
            // The backup id must be set before setMiddleImageView runs, because the audio branch
            // passes it to checkSmapleAudio.
            mCurrentPosition = position;
            if (bean.repeatInfo != null) {
                mBackupDid = bean.repeatInfo.id;
            } else {
                mBackupDid = bean.id;
            }
            // The order matters only where one step reads state set earlier: the cover step needs
            // mBackupDid, and the bottom step can run last because it only reads the bean.
            setRepeatHeadView(bean);
            setMiddleImageView(bean);
            setMiddleUserView(bean);

            setBottomView(bean);
            // A tap anywhere on the row opens the detail screen. A tap on a view with its own
            // click listener is handled by that view instead.
            getItemView().setOnClickListener(v -> jumpDynamicDetail(false));
        }

        private void setRepeatHeadView(final DynamicBean bean) {
            // Header for forwarded posts: the forwarder's avatar, name and forward time, with the
            // avatar and name opening the forwarder's page.
            if (bean.repeatUserBean != null) {
                mForwardGroup.setVisibility(View.VISIBLE);
                GlideUtils.displayCircleImg(mContext, bean.repeatUserBean.headimgurl, R.mipmap.cover_avator_gray, mForwardImageView);
                // Shows the nickname, or falls back to uname when the nickname is null or empty.
                String name = "";
                if (!TextUtils.isEmpty(bean.repeatUserBean.nickname)) {
                    name = bean.repeatUserBean.nickname;
                } else {
                    name = bean.repeatUserBean.uname;
                }
                mForwardUserName.setText(name);
                // Reads repeatInfo.addtime, so this branch expects repeatInfo to be present
                // whenever repeatUserBean is.
                mForwardAddTime.setText(TimeParser.formatCustomTime(bean.repeatInfo.addtime));
                mForwardImageView.setOnClickListener(v -> {
                    UserPageActivity.launch(mContext, bean.repeatUserBean);
                });
                mForwardUserName.setOnClickListener(v -> {
                    UserPageActivity.launch(mContext, bean.repeatUserBean);
                });
            } else {
                mForwardGroup.setVisibility(View.GONE);
            }

        }

        private void setMiddleImageView(final DynamicBean bean) {
            // Forwarded posts get a cover with no rounded corners. Originals round only the two
            // top corners, using the round_corner_radius dimension. The hot badge shows only when
            // is_hot is "1", in both cases.
            if (bean.repeatUserBean != null) {
                mCoverImageView.setCornerRadius(0);
                if ("1".equals(bean.is_hot)) {
                    mHotImageView.setVisibility(View.VISIBLE);
                } else {
                    mHotImageView.setVisibility(View.GONE);
                }
            } else {
                float radius = mContext.getResources().getDimension(R.dimen.round_corner_radius);
                mCoverImageView.setCornerRadius(radius, radius, 0, 0);
                if ("1".equals(bean.is_hot)) {
                    mHotImageView.setVisibility(View.VISIBLE);
                } else {
                    mHotImageView.setVisibility(View.GONE);
                }
            }
            // One branch per media type: video, music, audio, or anything else as a placeholder.
            // Each branch sets the visibility of the cover controls it uses, so a recycled row
            // does not keep the previous post's controls.
            if ("video".equals(bean.type)) {
                // For video, the parsed duration only feeds the static time text. The circular
                // progress stays hidden.
                int totalSeconds = Integer.parseInt(bean.play_time);
                GlideUtils.displayHttpImg(mContext, bean.cover_pic, R.mipmap.cover_album, mCoverImageView);
                mCoverBtn.setVisibility(View.VISIBLE);
                mCoverBtn.setImageResource(R.mipmap.ic_video);
                mCoverMusicStyle.setVisibility(View.GONE);
                mCoverNextPlay.setVisibility(View.GONE);
                mCircleProgressView.setVisibility(View.GONE);
                mCoverTimeTextView.setVisibility(View.VISIBLE);
                String endTime = TimeParser.getFormatTime(totalSeconds);
                mCoverTimeTextView.setText(endTime);
                // The cover button and the image both open ShowVideoActivity. Before launch,
                // mDynamicListener is set on the activity so that like and comment values reported
                // back are copied into the bean captured at tap time and the counters are redrawn.
                mCoverBtn.setOnClickListener(v -> {
                    BaseActivity activity = ((BaseActivity) mContext);
                    DynamicBean aBean = getData();
                    activity.mDynamicListener = bean1 -> {
                        aBean.is_like = bean1.is_like;
                        aBean.like_num = bean1.like_num;
                        aBean.comment_num = bean1.comment_num;
                        setBottomView(aBean);
                    };
                    ShowVideoActivity.launch(activity, aBean);
                });
                mCoverImageView.setOnClickListener(v -> {
                    BaseActivity activity = ((BaseActivity) mContext);
                    DynamicBean aBean = getData();
                    activity.mDynamicListener = bean1 -> {
                        aBean.is_like = bean1.is_like;
                        aBean.like_num = bean1.like_num;
                        aBean.comment_num = bean1.comment_num;
                        setBottomView(aBean);
                    };
                    ShowVideoActivity.launch(activity, aBean);
                });
            } else if ("music".equals(bean.type)) {
                int totalSeconds = Integer.parseInt(bean.play_time);

                // A music post without musicInfo shows the placeholder cover and hides every cover
                // control, including the next-play button.
                if (bean.musicInfo == null) {
                    mCoverImageView.setImageResource(R.mipmap.cover_album);
                    mCoverMusicStyle.setVisibility(View.GONE);
                    mCircleProgressView.setVisibility(View.GONE);
                    mCoverTimeTextView.setVisibility(View.GONE);
                    mCoverBtn.setVisibility(View.GONE);
                    mCoverNextPlay.setVisibility(View.GONE);
                } else {
                    String coverPic = "";
                    // Uses the full cover_pic when it is not empty, otherwise small_cover_pic.
                    if (!TextUtils.isEmpty(bean.musicInfo.cover_pic)) {
                        coverPic = bean.musicInfo.cover_pic;
                    } else {
                        coverPic = bean.musicInfo.small_cover_pic;
                    }
                    GlideUtils.displayHttpImg(mContext, coverPic, R.mipmap.cover_album, mCoverImageView);

                    // The style tag appears only when styleid is not empty. Tapping it opens the
                    // style's rank list with the id and the display name.
                    if (!TextUtils.isEmpty(bean.musicInfo.styleid)) {
                        mCoverMusicStyle.setVisibility(View.VISIBLE);
                        mCoverMusicStyle.setText(bean.musicInfo.musicstyle);
                        mCoverMusicStyle.setOnClickListener(v -> {
                            RankKindDetailActivity.launch(mContext, bean.musicInfo.styleid, bean.musicInfo.musicstyle);
                        });
                    } else {
                        mCoverMusicStyle.setVisibility(View.GONE);
                    }

                    mCircleProgressView.setVisibility(View.GONE);
                    mCoverTimeTextView.setVisibility(View.GONE);
                    mCoverBtn.setVisibility(View.VISIBLE);

                    // The playing state comes from the host fragment's mCurrentMusicId and
                    // mPlayStatus. Other hosts keep "" and false, so the pause branch below is
                    // never taken for them.
                    String curPlayId = "";
                    boolean playStatus = false;
                    if (mObject instanceof DymicChildFragment) {
                        curPlayId = ((DymicChildFragment) mObject).mCurrentMusicId;
                        playStatus = ((DymicChildFragment) mObject).mPlayStatus;
                    } else if (mObject instanceof UserDynamicFragment) {
                        curPlayId = ((UserDynamicFragment) mObject).mCurrentMusicId;
                        playStatus = ((UserDynamicFragment) mObject).mPlayStatus;
                    }
                    // Only when this track is the host's current one and it is playing does the
                    // row show the pause icon and make both taps pause the global Player.
                    // Otherwise both taps add the track to current play through MusicClickManager.
                    if (curPlayId != null && curPlayId.equals(bean.musicInfo.musicid) && playStatus) {
                        mCoverBtn.setImageResource(R.mipmap.ic_music_pause);
                        mCoverBtn.setOnClickListener(v -> {
                            Player.getInstans().pause((BaseActivity) mContext);
                        });
                        mCoverImageView.setOnClickListener(v -> {
                            Player.getInstans().pause((BaseActivity) mContext);
                        });
                    } else {
                        mCoverBtn.setImageResource(R.mipmap.ic_music);
                        mCoverBtn.setOnClickListener(v -> {
                            MusicClickManager.addCurrentPlay((BaseActivity) mContext, bean.musicInfo);
                        });
                        mCoverImageView.setOnClickListener(v -> {
                            MusicClickManager.addCurrentPlay((BaseActivity) mContext, bean.musicInfo);
                        });
                    }

                    // Next-play is offered for every music post that has musicInfo. Its handler
                    // casts the context to FragmentActivity rather than BaseActivity.
                    mCoverNextPlay.setVisibility(View.VISIBLE);
                    mCoverNextPlay.setOnClickListener(v -> {
                        MusicClickManager.addNextPlay((FragmentActivity) mContext, bean.musicInfo);
                    });
                }
            } else if ("audio".equals(bean.type)) {
                int totalSeconds = Integer.parseInt(bean.play_time);
                GlideUtils.displayHttpImg(mContext, bean.cover_pic, R.mipmap.cover_album, mCoverImageView);
                mCoverMusicStyle.setVisibility(View.GONE);
                mCoverNextPlay.setVisibility(View.GONE);
                mCoverTimeTextView.setVisibility(View.VISIBLE);
                mCoverBtn.setVisibility(View.VISIBLE);

                // Audio posts play inline, so the row first asks the shared player how this
                // media_url and mBackupDid relate to what it holds.
                AudioPlayer mAudioPlayer = AudioPlayer.getInstance();
                // The row treats result 1 as its own clip playing and result 2 as an idle reset
                // that leaves listeners alone. Any other value also resets the row and, if it was
                // playing, detaches its listener.
                int type = mAudioPlayer.checkSmapleAudio(bean.media_url, mBackupDid);
                mCircleProgressView.setVisibility(View.VISIBLE);
                if(type == 1){
                    hasPlay = true;
                    mCoverBtn.setImageResource(R.mipmap.ic_music_pause);
                    mAudioPlayer.addListener(mAudioListener);
                    // Re-attaches the listener after a rebind so progress resumes on the row. It
                    // then calls stopOther with the same listener, the same pairing used when
                    // playback starts and in jumpDynamicDetail.
                    mAudioPlayer.stopOther(mAudioListener);
                } else if(type ==2){
                    hasPlay = false;
                    mPlayPosition = -1;

                    mCoverBtn.setImageResource(R.mipmap.ic_audio);
                    mCircleProgressView.setMaxProgress(totalSeconds * 1000);
                    mCircleProgressView.setProgress(0);
                    String endTime = TimeParser.getFormatTime(totalSeconds);
                    mCoverTimeTextView.setText(endTime);

                } else {
                    // hasPlay here may be left over from the post this holder showed before.
                    // Clearing it and removing the listener stops that post's events from reaching
                    // the row.
                    if(hasPlay){
                        mAudioPlayer.removeListener(mAudioListener);
                        hasPlay = false;
                        mPlayPosition = -1;
                    }

                    mCoverBtn.setImageResource(R.mipmap.ic_audio);
                    mCircleProgressView.setMaxProgress(totalSeconds * 1000);
                    mCircleProgressView.setProgress(0);
                    String endTime = TimeParser.getFormatTime(Integer.parseInt(bean.play_time));
                    mCoverTimeTextView.setText(endTime);
                }

                // Toggles playback. When idle, it calls stopOther and removeAllListener, then
                // startAudioPlay adds this row's listener back; if removeAllListener ran after
                // startAudioPlay, it would drop this row's own listener. When playing, it pauses
                // through stopAudioPlay.
                mCoverBtn.setOnClickListener(v -> {
                    if(!hasPlay){
                        mPlayPosition = mCurrentPosition;
                        AudioPlayer.getInstance().stopOther(mAudioListener);
                        AudioPlayer.getInstance().removeAllListener();
                        startAudioPlay();
                    } else {
                        mPlayPosition = -1;
                        stopAudioPlay();
                    }
                });
                // Same toggle as the cover button, so a tap on the artwork behaves like a tap on
                // the icon.
                mCoverImageView.setOnClickListener(v ->{
                    if(!hasPlay){
                        mPlayPosition = mCurrentPosition;
                        AudioPlayer.getInstance().stopOther(mAudioListener);
                        AudioPlayer.getInstance().removeAllListener();
                        startAudioPlay();
                    } else {
                        mPlayPosition = -1;
                        stopAudioPlay();
                    }
                });
            } else {
                // An unknown or empty type gets the placeholder cover with every control hidden.
                // No click listener is set here, so one left from an earlier bind can remain on
                // the image.
                mCoverImageView.setImageResource(R.mipmap.cover_album);
                mCoverBtn.setVisibility(View.GONE);
                mCoverMusicStyle.setVisibility(View.GONE);
                mCoverNextPlay.setVisibility(View.GONE);
                mCoverTimeTextView.setVisibility(View.GONE);
                mCircleProgressView.setVisibility(View.GONE);
            }
        }

        /**
         * Sets hasPlay before registering and calling playUrl, so early progress events are not
         * dropped by the guard in onProgress. The clip is keyed by mBackupDid, and the text starts
         * at "00:00 / end" with zero progress.
         */
        public void startAudioPlay() {
            hasPlay = true;
            DynamicBean bean = getData();
            AudioPlayer.getInstance().addListener(mAudioListener).playUrl(bean.media_url, mBackupDid);
            mCoverBtn.setImageResource(R.mipmap.ic_music_pause);

            int totalSeconds = Integer.parseInt(bean.play_time);
            String curTime = "00:00";
            String endTime = TimeParser.getFormatTime(totalSeconds);
            StringBuilder sb = new StringBuilder();
            sb.append(curTime).append(" / ").append(endTime);
            mCoverTimeTextView.setText(sb.toString());
            mCircleProgressView.setMaxProgress(totalSeconds*1000);
            mCircleProgressView.setProgress(0);
        }

        /**
         * Calls pause on the shared player rather than stopping it, and leaves the listener
         * registered. Because hasPlay is now false, later progress events for the clip are ignored
         * by this row.
         */
        public void stopAudioPlay() {
            hasPlay = false;
            DynamicBean bean = getData();
            AudioPlayer.getInstance().pause();
            mCoverBtn.setImageResource(R.mipmap.ic_audio);
            int totalSeconds = Integer.parseInt(bean.play_time);
            String endTime = TimeParser.getFormatTime(totalSeconds);
            mCoverTimeTextView.setText(endTime);
            mCircleProgressView.setMaxProgress(totalSeconds * 1000);
            mCircleProgressView.setProgress(0);
        }

        /**
         * Installs the same count-sync callback as the video branch, then opens the detail screen
         * with the post's own id rather than mBackupDid.
         */
        public void jumpDynamicDetail(boolean isLandspace) {
            BaseActivity activity = ((BaseActivity) mContext);
            DynamicBean aBean = getData();
            activity.mDynamicListener = bean1 -> {
                aBean.is_like = bean1.is_like;
                aBean.like_num = bean1.like_num;
                aBean.comment_num = bean1.comment_num;
                setBottomView(aBean);
            };

            if("audio".equals(aBean.type)){
                // For audio posts, a MainActivity or UserPageActivity host gets disableStopAudio
                // set before the detail screen opens. The row is then marked as playing and
                // attached to the player, so progress events for its clip keep updating it.
                if (mContext instanceof MainActivity) {
                    ((MainActivity)mContext).disableStopAudio = true;
                } else if(mContext instanceof UserPageActivity){
                    ((UserPageActivity)mContext).disableStopAudio = true;
                }

                hasPlay = true;
                AudioPlayer.getInstance().addListener(mAudioListener);
                AudioPlayer.getInstance().stopOther(mAudioListener);
                mPlayPosition = mCurrentPosition;
            }
            DynamicDetailActivity.launch((BaseActivity) mContext, aBean.id);
        }

        private void setMiddleUserView(final DynamicBean bean) {
            // A post with an empty type hides the author name and time, shows the grey avatar, and
            // clears the title and description.
            if (TextUtils.isEmpty(bean.type)) {
                mAvatarName.setVisibility(View.GONE);
                mAvatarTime.setVisibility(View.GONE);
                mAvatarImageView.setImageResource(R.mipmap.cover_avator_gray);
                mCoverMusicName.setText("");
                mMusicDesc.setText("");
            } else {
                mAvatarName.setVisibility(View.VISIBLE);
                mAvatarTime.setVisibility(View.VISIBLE);

                mCoverMusicName.setText(bean.title);
                // Author details come from srcUserBean. When it is null, the texts are cleared and
                // the click listeners removed, so a recycled row cannot open the previous author's
                // page.
                if (bean.srcUserBean != null) {
                    GlideUtils.displayCircleImg(mContext, bean.srcUserBean.headimgurl, R.mipmap.cover_avator_gray, mAvatarImageView);
                    mAvatarImageView.setOnClickListener(v -> {
                        UserPageActivity.launch(mContext, bean.srcUserBean);
                    });

                    String name = "";
                    if(!TextUtils.isEmpty(bean.srcUserBean.nickname)){
                        name = bean.srcUserBean.nickname;
                    } else {
                        name = bean.srcUserBean.uname;
                    }
                    mAvatarName.setText(name);
                    mAvatarTime.setText(TimeParser.formatCustomTime(bean.addtime));
                    mAvatarName.setOnClickListener(v -> {
                        UserPageActivity.launch(mContext, bean.srcUserBean);
                    });
                } else {
                    mAvatarImageView.setImageResource(R.mipmap.cover_avator_gray);
                    mAvatarName.setText("");
                    mAvatarTime.setText("");
                    mAvatarImageView.setOnClickListener(null);
                    mAvatarName.setOnClickListener(null);
                }

                mMusicDesc.setText(bean.content);
            }

            // The overflow menu is wired for every post, including one with an empty type.
            mAvatarMenu.setOnClickListener(v -> {
                setDynamicDialog(bean);
            });

        }

        /**
         * Picks whose menu to show: the forwarder and the repeatInfo id for forwarded posts,
         * otherwise the author and the post id. A logged-out user gets the plain menu, the owner
         * gets the self menu, and anyone else waits for a follow-relation request.
         */
        private void setDynamicDialog(DynamicBean bean) {
            UserBean myUserInfo = UserInfo.getUserBean();

            String uid = "";
            // If the post has neither user, uid stays "" and did stays null, and that null id is
            // passed on to the menu.
            String did = null;
            if (bean.repeatUserBean != null) {
                uid = bean.repeatUserBean.uid;
                did = bean.repeatInfo.id;
            } else {
                if (bean.srcUserBean != null) {
                    uid = bean.srcUserBean.uid;
                    did = bean.id;
                }
            }

            if (myUserInfo == null) {
                setMenuDialog(false,false, did);
            } else {
                // The owner check compares uids only, so it skips the relation request when the
                // viewer owns the post.
                if (uid.equals(myUserInfo.uid)) {
                    setMenuDialog(true, false, did);
                } else {
                    requestRelation((BaseActivity) mContext,uid, did);
                }
            }
        }

        //获取关注关系
        private void requestRelation(BaseActivity activity, String uid, final String did) {
            // A non-empty relation opens the menu as followed. An empty relation or a failed
            // request opens it as not followed, so the menu appears in every case.
            String token = SharedPreferencesUtil.getToken();
            Observable<BaseHttpResult<FollowAddBean>> baseHttpResultObservable = Http.getService()
                    .requestFollowRelation(token, uid);
            Observable<FollowAddBean> newObservable = baseHttpResultObservable
                    .compose(new NetTransformer<>());
            Subscription subscription = newObservable.subscribe(new NetSubscriber<FollowAddBean>(activity) {
                @Override
                protected void onError(ApiException ex) {
                    setMenuDialog(false, false, did);
                }

                @Override
                public void onNext(FollowAddBean bean) {
                    if (TextUtils.isEmpty(bean.relation)) {
                        setMenuDialog(false, false, did);
                    } else {
                        setMenuDialog(false,true, did);
                    }
                }
            });
            // Like every request in this class, the subscription is handed to the hosting activity
            // through addSubScription.
            activity.addSubScription(subscription);
        }
        //设置弹框菜单
        private void setMenuDialog(boolean isMySelf, boolean hasFollowed , final String did){
            // The menu emits delete, follow, unfollow, report and the share tiles;
            // DymicMenuClickListener handles each.
            DialogHelper.createDynamicDialog(mContext, isMySelf, hasFollowed, new DymicMenuClickListener(this, did));
        }

        /**
         * Follows the forwarder of a forwarded post, otherwise the author. A post without an
         * author only shows a toast. On success it sets the follow-changed flag to true and posts
         * "dynamic_changed" with 0.
         */
        final void requestAddFollow(String token) {
            DynamicBean bean = getData();
            String otherUid = "";
            if (bean.repeatUserBean != null) {
                otherUid = bean.repeatUserBean.uid;
            } else {
                if(bean.srcUserBean == null){
                    ToastManager.toast(R.string.toast_error_user_empty);
                    return;
                }
                otherUid = bean.srcUserBean.uid;
            }

            BaseActivity activity = ((BaseActivity) mContext);
            activity.addSubScription(Http.getService().requestAddFollow(token, otherUid)
                    .compose(new NetTransformer<FollowAddBean>())
                    .subscribe(new NetSubscriber<FollowAddBean>(activity) {

                        @Override
                        protected void onError(ApiException ex) {
                            ToastManager.toast(ex.getMessage());
                        }

                        @Override
                        public void onNext(FollowAddBean bean) {
                            ToastManager.toast(R.string.toast_success_follow);
                            AppUtils.setUserFollowChanged(true);
                            RxBus.get().post("dynamic_changed", 0);
                        }
                    }));
        }

        /**
         * Mirror of requestAddFollow with the same target choice and empty-author check. On
         * success it sets the follow-changed flag to false and posts "dynamic_changed" with 0.
         */
        final void requestUnFollow(String token) {
            DynamicBean bean = getData();
            String otherUid = "";
            if (bean.repeatUserBean != null) {
                otherUid = bean.repeatUserBean.uid;
            } else {
                if(bean.srcUserBean == null){
                    ToastManager.toast(R.string.toast_error_user_empty);
                    return;
                }
                otherUid = bean.srcUserBean.uid;
            }

            BaseActivity activity = (BaseActivity) mContext;
            Observable<BaseHttpResult<ObjectBean>> baseHttpResultObservable = Http.getService()
                    .requestDeleteFollow(token, otherUid);
            Observable<ObjectBean> newObservable = baseHttpResultObservable
                    .compose(new NetTransformer<>());
            Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
                @Override
                public void onNext(ObjectBean userBean) {
                    ToastManager.toast(R.string.toast_success_unfollow);
                    AppUtils.setUserFollowChanged(false);
                    RxBus.get().post("dynamic_changed", 0);
                }

                @Override
                protected void onError(ApiException ex) {
                    ToastManager.toast(ex.getMessage());
                }
            });
            activity.addSubScription(subscription);
        }

        /**
         * Confirmation sheet with a single delete entry. Any item tap reads the stored token and
         * deletes the given id; the head and enter callbacks do nothing.
         */
        final void setDeleteDynamicDialog(final String did) {
            List<Object> mMenuList = new ArrayList<Object>();
            mMenuList.add(new MenuItemInfo(R.string.menu_delete_dynamic, MenuItemInfo.MENU_STATUS_DYNAMIC_DELETE));
            DialogHelper.createActionSheet(mContext, mMenuList, R.string.button_close, new DialogHelper.OnItemClickListener() {
                @Override
                public void onHeadClick(Object data, int head) {

                }

                @Override
                public void onItemClick(View view, int index, int status) {
                    String token = SharedPreferencesUtil.getToken();

                    requestDeleteDynamic(token, did);
                }

                @Override
                public void onEnter() {

                }
            });
        }

        /**
         * The post is captured before the request. On success, a UserPageActivity host receives
         * that same object in deleteDynamicBean even if the row has been rebound since, and
         * "dynamic_changed" is posted with 1 rather than the 0 used for follow changes.
         */
        private void requestDeleteDynamic(String token, final String did) {
            BaseActivity activity = ((BaseActivity) mContext);
            final DynamicBean deleted = getData();
            Observable<BaseHttpResult<ObjectBean>> baseHttpResultObservable = Http.getService()
                    .requestDynamicDelete(token, did);
            Observable<ObjectBean> newObservable = baseHttpResultObservable
                    .compose(new NetTransformer<>());
            Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
                @Override
                public void onNext(ObjectBean bean) {
                    ToastManager.toast(R.string.toast_success_deletedynamic);
                    if(mContext instanceof UserPageActivity){
                        UserPageActivity userpageActivity = (UserPageActivity) mContext;
                        userpageActivity.deleteDynamicBean = deleted;
                    }
                    RxBus.get().post("dynamic_changed", 1);
                }

                @Override
                protected void onError(ApiException ex) {
                    ToastManager.toast(ex.getMessage());
                }
            });
            activity.addSubScription(subscription);
        }

        /**
         * Redraws all three counters. This is also the callback target when another screen reports
         * new like or comment values.
         */
        private void setBottomView(DynamicBean bean) {
            setLikeViewNum(bean);
            setCommentView(bean);
            setRepeatView(bean);
        }

        /**
         * A null like_num hides the button. Otherwise the button shows the count and its selected
         * state mirrors is_like == "y".
         */
        private void setLikeViewNum(final DynamicBean bean) {
            if (bean.like_num == null) {
                mLikeBtn.setVisibility(View.GONE);
            } else {
                mLikeBtn.setVisibility(View.VISIBLE);
                mLikeBtn.setText(bean.like_num);
                mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_fav_dynamic, 0, 0, 0);
                mLikeBtn.setSelected("y".equals(bean.is_like));
                mLikeBtn.setOnClickListener(v -> {
                    String token = SharedPreferencesUtil.getToken();
                    // Without a token, the activity's mListener is set to like the post once login
                    // succeeds, using the token read at that point; it never unlikes.
                    // LoginActivity is then opened.
                    if (TextUtils.isEmpty(token)) {
                        BaseActivity activity = ((BaseActivity) mContext);
                        activity.mListener = status -> {
                            requestLike(SharedPreferencesUtil.getToken(), bean.id);
                        };
                        LoginActivity.launchNormal(activity, LoginActivity.STATUS_LIKE_DYNAMIC);
                    } else {
                        // With a token, the tap toggles: a liked post is unliked, and any other
                        // is_like value sends a like.
                        if ("y".equals(bean.is_like)) {
                            requestLikeDelete(token, bean.id);
                        } else {
                            requestLike(token, bean.id);
                        }
                    }
                });
            }
        }

        /**
         * A null comment_num hides the button. The comment screen's callback writes the new count
         * into repeatInfo.comment_num for forwarded posts, otherwise into the post's own
         * comment_num, reading getData() when it fires.
         */
        private void setCommentView(final DynamicBean bean) {
            if (bean.comment_num == null) {
                mCommentBtn.setVisibility(View.GONE);
            } else {
                mCommentBtn.setVisibility(View.VISIBLE);
                mCommentBtn.setText(bean.comment_num);
                mCommentBtn.setOnClickListener(v -> {
                    String dynamicId = bean.id;
                    BaseActivity activity = ((BaseActivity) mContext);
                    activity.mCommentListener = count -> {
                        DynamicBean aBean = getData();
                        String countStr = String.valueOf(count);
                        if (aBean.repeatInfo != null) {
                            aBean.repeatInfo.comment_num = countStr;
                        } else {
                            aBean.comment_num = countStr;
                        }
                        mCommentBtn.setText(countStr);
                    };
                    // The comment count must be numeric. Parsing happens at tap time, so a
                    // non-numeric value throws only when the button is tapped.
                    int comment_count = Integer.parseInt(bean.comment_num);
                    CommentsActivity.launch(activity, dynamicId, 3, comment_count);
                });
            }
        }

        /**
         * A null repeat_num hides the button. An already-forwarded post shows the highlight icon
         * and color and is made unclickable.
         */
        private void setRepeatView(final DynamicBean bean) {
            if (bean.repeat_num == null) {
                mForwardBtn.setVisibility(View.GONE);
            } else {
                mForwardBtn.setVisibility(View.VISIBLE);
                mForwardBtn.setText(bean.repeat_num);
                if ("y".equals(bean.is_repeat)) {
                    mForwardBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_repeat_dynamic_s, 0, 0, 0);
                    mForwardBtn.setTextColor(0xFFD1482D);
                    mForwardBtn.setClickable(false);
                } else {
                    mForwardBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_repeat_dynamic, 0, 0, 0);
                    mForwardBtn.setTextColor(0xff333333);
                    // setOnClickListener makes the view clickable again. This is how a recycled
                    // row that last showed a forwarded post regains taps.
                    mForwardBtn.setOnClickListener(v -> {
                        String token = SharedPreferencesUtil.getToken();
                        // As with likes, a missing token defers the forward until after login by
                        // setting mListener on the activity before opening LoginActivity.
                        if (TextUtils.isEmpty(token)) {
                            BaseActivity activity = ((BaseActivity) mContext);
                            activity.mListener = status -> {
                                repeatDynamicInfo(SharedPreferencesUtil.getToken(), bean);
                            };
                            LoginActivity.launchNormal(activity, LoginActivity.STATUS_REPEAT_DYNAMIC);
                        } else {
                            repeatDynamicInfo(token, bean);
                        }
                    });
                }
            }
        }

        /**
         * Refuses to forward a post whose author is the logged-in user, with a literal toast. Only
         * srcUserBean is compared, so the forwarder of a forwarded post is not checked.
         */
        private void repeatDynamicInfo(String token, DynamicBean bean) {
            UserInfo userInfo = UserInfo.getUserInfo();
            if(userInfo != null && bean.srcUserBean != null && (userInfo.uid.equals(bean.srcUserBean.uid))){
                ToastManager.toast(mContext, "不能转发自己的动态");
                return;
            }
            // The post id is passed as both the dynamic id and the second id.
            requestRepeat(token, bean.id, bean.id);
        }

        /**
         * The bean is captured before the request and updated even if the row is later rebound.
         * The views are redrawn only when getData() is still that same object, since another post
         * may now occupy the row.
         */
        private void requestRepeat(String token, String dynamicId, final String dId) {
            BaseActivity activity = ((BaseActivity) mContext);
            final DynamicBean dbean = getData();
            Observable<BaseHttpResult<ObjectBean>> baseHttpResultObservable = Http.getService()
                    .requestDynamicRepeat(token, dynamicId, dId);
            Observable<ObjectBean> newObservable = baseHttpResultObservable
                    .compose(new NetTransformer<>());
            Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
                @Override
                public void onNext(ObjectBean bean) {
                    // Adds one to the forward count, for example "12" becomes "13". Then marks the
                    // post forwarded and broadcasts it as "dynamic_add_repeat".
                    int rcount = Integer.parseInt(dbean.repeat_num);
                    dbean.repeat_num = String.valueOf(rcount + 1);
                    dbean.is_repeat = "y";
                    if (getData() == dbean) {
                        mForwardBtn.setText(dbean.repeat_num);
                        mForwardBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_repeat_dynamic_s, 0, 0, 0);
                        mForwardBtn.setTextColor(0xFFD1482D);
                        mForwardBtn.setClickable(false);
                    }
                    ToastManager.toast(R.string.toast_success_dynamic);
                    RxBus.get().post("dynamic_add_repeat", dbean);
                }

                @Override
                protected void onError(ApiException ex) {
                    // Error code 35 still marks the post forwarded and broadcasts it, but leaves
                    // the count unchanged. Every error also shows the server message.
                    if (ex.code == 35) {
                        dbean.is_repeat = "y";
                        if (getData() == dbean) {
                            mForwardBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_repeat_dynamic_s, 0, 0, 0);
                            mForwardBtn.setTextColor(0xFFD1482D);
                            mForwardBtn.setClickable(false);
                        }
                        RxBus.get().post("dynamic_add_repeat", dbean);
                    }
                    ToastManager.toast(ex.getMessage());
                }
            });
            activity.addSubScription(subscription);
        }


        /**
         * Uses the same capture-then-identity-check pattern as requestRepeat. Success adds one to
         * like_num, for example "7" becomes "8", sets is_like to "y" and posts "dynamic_add_like".
         */
        private void requestLike(String token, String did) {
            BaseActivity activity = ((BaseActivity) mContext);
            final DynamicBean dynamicBean = getData();
            Observable<BaseHttpResult<ObjectBean>> baseHttpResultObservable = Http.getService()
                    .requestDynamicLike(token, did);
            Observable<ObjectBean> newObservable = baseHttpResultObservable
                    .compose(new NetTransformer<>());
            Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
                @Override
                public void onNext(ObjectBean bean) {
                    int likeNum = Integer.parseInt(dynamicBean.like_num);
                    dynamicBean.like_num = String.valueOf(likeNum + 1);
                    dynamicBean.is_like = "y";
                    if (getData() == dynamicBean) {
                        mLikeBtn.setText(dynamicBean.like_num);
                        mLikeBtn.setSelected(true);
                    }
                    RxBus.get().post("dynamic_add_like", dynamicBean);
                    ToastManager.toast(R.string.toast_success_like);
                }

                @Override
                protected void onError(ApiException ex) {
                    // Error code 4 marks the post liked and broadcasts it without changing the
                    // count. The error message is toasted for every code.
                    if (ex.code == 4) {
                        dynamicBean.is_like = "y";
                        if (getData() == dynamicBean) {
                            mLikeBtn.setSelected(true);
                        }

                        RxBus.get().post("dynamic_add_like", dynamicBean);
                    }
                    ToastManager.toast(ex.getMessage());
                }
            });
            activity.addSubScription(subscription);
        }

        /**
         * Unliking lowers like_num by one and clamps it at zero, so "5" becomes "4" and "0" stays
         * "0". It then sets is_like to "n" and posts "dynamic_delete_like". A failure only shows
         * the message.
         */
        private void requestLikeDelete(String token, String did) {
            BaseActivity activity = ((BaseActivity) mContext);
            final DynamicBean dynamicBean = getData();
            Observable<BaseHttpResult<ObjectBean>> baseHttpResultObservable = Http.getService()
                    .requestDynamicDeleteLike(token, did);
            Observable<ObjectBean> newObservable = baseHttpResultObservable
                    .compose(new NetTransformer<>());
            Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
                @Override
                public void onNext(ObjectBean bean) {
                    int likeNum = Integer.parseInt(dynamicBean.like_num);
                    likeNum--;
                    if(likeNum < 0){
                        likeNum = 0;
                    }
                    dynamicBean.like_num = String.valueOf(likeNum);
                    dynamicBean.is_like = "n";
                    if (getData() == dynamicBean) {
                        mLikeBtn.setText(dynamicBean.like_num);
                        mLikeBtn.setSelected(false);
                    }
                    RxBus.get().post("dynamic_delete_like", dynamicBean);
                    ToastManager.toast(R.string.toast_success_remove_like);
                }

                @Override
                protected void onError(ApiException ex) {
                    ToastManager.toast(ex.getMessage());
                }
            });
            activity.addSubScription(subscription);
        }
    }
}
