/*
 * Shows a scheduled live broadcast before it starts, reusing the LiveDetailActivity screen but
 * hiding the player and gift views and putting a reservation header in the float area. The header
 * has two modes taken from mLiveBean: the owner gets a start-broadcast button that works within 30
 * minutes of start time, everyone else gets a reserve/unreserve toggle that calls the subscribe
 * APIs and adjusts ordernum locally. A countdown subscription fills the tip text until start time,
 * and status polling through the inherited interval manager begins when start is less than 30
 * minutes away. After a reservation change, exit hands the updated LiveBean back to the launching
 * activity as RESULT_OK.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.live.LiveFullScreenStreamActivity;
import com.app.arche.live.base.BaseLiveDetailStreamActivity;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.RxCountUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.TimeParser;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/**
 * 直播预约界面
 */
public class LiveDetailSubcribeActivity extends LiveDetailActivity implements View.OnClickListener {

    /**
     * Request code used by both launch overloads; under it the caller receives the updated bean
     * from exit when a reservation changed.
     */
    public static final int REQUEST_CODE_SUBCRIBE = 3040;

    TextView         mSubcribeTip;
    /**
     * Latest countdown text from the ticker; stopCountDown clears it.
     */
    String           mCountDownBackupTip;
    /**
     * 0 when the viewer owns the live, 1 otherwise; set by checkType and read by updateHeaderView
     * and the countdown label.
     */
    int              mType;
    private TextView mSubcribeBtn;

    private View mSubcribeGroup;
    private TextView mSubcribeTime;
    private TextView mSubcribeDesc;

    private LinearLayout mSubcribeRightGroup;
    /**
     * Set after a successful reserve or unreserve so exit returns the bean; reset to false when
     * login reveals the live is the user's own.
     */
    private boolean notifyLiveIndexRefresh = false;

    /**
     * Passes only the id under "live_id", whereas the other overload passes the whole bean under
     * "live_bean".
     */
    public static void launch(Activity context, String liveId) {
        Intent intent = new Intent();
        intent.setClass(context, LiveDetailSubcribeActivity.class);
        intent.putExtra("live_id", liveId);
        context.startActivityForResult(intent, REQUEST_CODE_SUBCRIBE);
    }

    /**
     * A null bean launches nothing.
     */
    public static void launch(Activity context, LiveBean liveBean) {
        if (liveBean != null) {
            Intent intent = new Intent();
            intent.setClass(context, LiveDetailSubcribeActivity.class);
            intent.putExtra("live_bean", liveBean);
            context.startActivityForResult(intent, REQUEST_CODE_SUBCRIBE);
        }
    }

    @Override
    public void setHeaderView() {
        mKSYTextureView.setVisibility(View.GONE);
        mGiftGroup.setVisibility(View.GONE);
        mImgGift.setVisibility(View.GONE);
        // Without loaded details only the default poster is shown and sharing is hidden.
        if (mDetailsBean == null) {
            mShareBtn.setVisibility(View.GONE);
            mFloatGroup.removeAllViews();
            mImgPoster.setImageResource(R.mipmap.cover_live2);
        } else {
            checkType();
            // The header is inflated once; later calls skip straight to updateHeaderView, so
            // refreshes add no duplicate views. startTime is parsed here and read by
            // startCountDown and the polling check below.
            if (mSubcribeGroup == null) {
                GlideUtils.displayHttpImg(mContext, mLiveBean.cover_pic, R.mipmap.cover_live2, mImgPoster);
                mFloatGroup.removeAllViews();
                mSubcribeGroup = LayoutInflater.from(this).inflate(R.layout.item_live_head_subcribe, null);
                mSubcribeRightGroup = (LinearLayout) mSubcribeGroup.findViewById(R.id.live_subcribe_group);
                mSubcribeBtn = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_btn);
                mSubcribeTime = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_time);
                mSubcribeDesc = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_desc);
                mSubcribeTip = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_tip);
                mFloatGroup.addView(mSubcribeGroup);
                mShareBtn.setVisibility(View.VISIBLE);
                mShareBtn.setOnClickListener(mShareListner);
                startTime = TimeParser.create(mLiveBean.start_time).timesnamp;
                startCountDown();
            }
            updateHeaderView();
            // Example: start 20 minutes away gives cellTime 1,200,000 ms, under 1,800,000, so
            // polling starts with 10000; a start more than 30 minutes away or already past
            // (cellTime of 0 or less) skips polling.
            long cellTime = startTime - System.currentTimeMillis();
            if (cellTime < 1000 * 60 * 30 && cellTime > 0) {
                startWatchSatusChanged(10000);
            }
        }
    }

    /**
     * Either ownership check puts the screen in anchor mode 0.
     */
    private void checkType() {
        if (mLiveBean.isMyLive || mLiveBean.isMineLive()) {
            mType = 0;
        } else {
            mType = 1;
        }
    }

    @Override
    public void updateHeaderView() {
        // Each branch resets background, drawable, padding and text, so switching modes after
        // login or a toggle leaves no stale styling; any mType other than 0 or 1 changes nothing.
        if (mType == 0) {
            mSubcribeRightGroup.setBackgroundColor(0xFFEA3A35);
            mSubcribeBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_live_detail_status_start, 0, 0, 0);
            mSubcribeBtn.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(4));
            mSubcribeBtn.setText("开启直播");
            final TimeParser parser = TimeParser.create(mLiveBean.start_time);
            mSubcribeTime.setText(parser.getMonthString() + parser.getDayString() + "日  " + parser.getTimeString());
            mSubcribeDesc.setText("直播时间前30分钟即可开启");
            mSubcribeBtn.setOnClickListener(mAnchorListner);
        } else if (mType == 1) {
            // Only the exact value "y" counts as reserved; any other value, null included, shows
            // the red reserve state.
            if ("y".equals(mLiveBean.reserve)) {
                mSubcribeRightGroup.setBackgroundColor(0xFF555555);
                mSubcribeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mSubcribeBtn.setCompoundDrawablePadding(0);
                mSubcribeBtn.setText("已预约");
                final TimeParser parser = TimeParser.create(mLiveBean.start_time);
                mSubcribeTime.setText(parser.getMonthString() + parser.getDayString() + "日  " + parser.getTimeString());
                mSubcribeDesc.setText("设置提醒，不错过精彩直播");
            } else {
                mSubcribeRightGroup.setBackgroundColor(0xFFEA3A35);
                mSubcribeBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_live_detail_status_subscrib, 0, 0, 0);
                mSubcribeBtn.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(4));
                mSubcribeBtn.setText("预约");
                final TimeParser parser = TimeParser.create(mLiveBean.start_time);
                mSubcribeTime.setText(parser.getMonthString() + parser.getDayString() + "日  " + parser.getTimeString());
                mSubcribeDesc.setText("设置提醒，不错过精彩直播");
            }
            // One listener serves both reserve states; it reads reserve on each click to choose
            // unsubscribe or subscribe.
            mSubcribeBtn.setOnClickListener(mSubcribeListner);
        }
    }

    @Override
    public void updateLiveStatus() {
        // Once the status is "live" polling stops and the manager is nulled, so onResume no longer
        // restarts it.
        if ("live".equals(mLiveBean.status)) {
            if (mStatusIntervalManger != null) {
                mStatusIntervalManger.stop();
                mStatusIntervalManger = null;
            }
        }
    }

    private View.OnClickListener mShareListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShareDialog(LiveDetailSubcribeActivity.this);
        }
    };

    private View.OnClickListener mAnchorListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimeParser parser = TimeParser.create(mLiveBean.start_time);
            // Example: start 45 minutes away is 2,700,000 ms, over 1,800,000, so only the toast
            // shows; at 30 minutes or less, or after start, the stream screen opens.
            if (parser.timesnamp - System.currentTimeMillis() > 1000 * 60 * 30) {
                ToastManager.toast("直播时间前30分钟内才能开启");
            } else {
                // A RESULT_OK from this screen is handled in onActivityResult and closes this one
                // too.
                LiveFullScreenStreamActivity.start(LiveDetailSubcribeActivity.this, mLiveBean);
                mSubcribeBtn.setOnClickListener(mAnchorListner);
            }
        }
    };

    private View.OnClickListener mSubcribeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ("y".equals(mLiveBean.reserve)) {
                requestUnSubcribe();
            } else {
                subScribe();
            }
        }
    };

    /**
     * With no token, a callback is stored in mListener before login is launched; when it runs it
     * rereads the token, and if the live proves to be the user's own it switches the header to
     * anchor mode instead of reserving.
     */
    private void subScribe() {
        String token = SharedPreferencesUtil.getToken();
        if (TextUtils.isEmpty(token)) {
            mListener = status -> {
                String mytoken = SharedPreferencesUtil.getToken();
                if (mLiveBean.isMineLive()) {
                    notifyLiveIndexRefresh = false;
                    updateRecycleHeader();

                    if (mStatusIntervalManger != null) {
                        mStatusIntervalManger.stop();
                    }
                    // The mode is recomputed before the countdown and header are rebuilt, so the
                    // tip prefix and button match anchor mode; the countdown restart runs on a
                    // later handler pass, after stopCountDown has cleared mSubscribe.
                    checkType();
                    stopCountDown();
                    mHandler.post(() -> startCountDown());
                    updateHeaderView();
                } else {
                    // Inside the lambda this still refers to the activity, so the request is tied
                    // to it.
                    requestSubScribe(this, mytoken);
                }
            };
            LoginActivity.launchNormal(this, LoginActivity.STATUS_LIVE_SUBCRIBE);
        } else {
            requestSubScribe(this, token);
        }
    }

    /**
     * The subscription is registered on the given activity; on success the bean is marked
     * reserved, the count is raised by one and the header redrawn.
     */
    private void requestSubScribe(BaseActivity activity, String token) {
        activity.addSubScription(Http.getService()
                .requestSubscribe(token, mLiveBean.id)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        notifyLiveIndexRefresh = true;
                        mLiveBean.reserve = "y";
                        int num = 0;
                        // A missing or non-numeric ordernum counts as 0, so the stored count
                        // becomes "1".
                        try {
                            num = Integer.parseInt(mLiveBean.ordernum);
                        } catch (Exception e) {
                        }
                        num++;
                        mLiveBean.ordernum = String.valueOf(num);
                        updateHeaderView();
                    }
                }));
    }

    private void requestUnSubcribe() {
        String token = SharedPreferencesUtil.getToken();
        // Assumes mContext is a BaseActivity so the request can be registered on it.
        BaseActivity activity = (BaseActivity) mContext;
        activity.addSubScription(Http.getService()
                .requestUnsubscribe(token, mLiveBean.id)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        notifyLiveIndexRefresh = true;
                        mLiveBean.reserve = "n";
                        // An empty ordernum is stored as "0"; otherwise it drops by one and is
                        // clamped at zero, e.g. "1" gives "0" and "0" stays "0".
                        int num = 0;
                        if (!TextUtils.isEmpty(mLiveBean.ordernum)) {
                            num = Integer.parseInt(mLiveBean.ordernum);
                            num--;
                            if (num < 0) {
                                num = 0;
                            }
                        }
                        mLiveBean.ordernum = String.valueOf(num);
                        updateHeaderView();
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling resumes at once (delay 0) only if a manager exists; onPause stops it without
        // nulling it, which keeps it resumable here.
        if (mStatusIntervalManger != null) {
            startWatchSatusChanged(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mStatusIntervalManger != null) {
            mStatusIntervalManger.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Clicks on the reserve button id get the same reserve/unreserve toggle as
        // mSubcribeListner.
        switch (view.getId()) {
            case R.id.live_subcribe_btn:
                if ("y".equals(mLiveBean.reserve)) {
                    requestUnSubcribe();
                } else {
                    subScribe();
                }
                break;
        }
    }

    /**
     * Builds a three-entry report action sheet whose items carry the negative statuses -1, -2 and
     * -3.
     */
    private void showReportDialog() {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(new MenuItemInfo(R.string.menu_report_sex, -1));
        mMenuList.add(new MenuItemInfo(R.string.menu_follow_reaction, -2));
        mMenuList.add(new MenuItemInfo(R.string.menu_follow_other, -3));
        DialogHelper.createFullScreenActionSheet(mContext, mMenuList, R.string.button_close,
                new DialogHelper.OnItemClickListener() {
                    @Override
                    public void onEnter() {
                    }

                    @Override
                    public void onHeadClick(Object obj, int dataIndex) {
                    }

                    @Override
                    public void onItemClick(View view, int dataIndex, int status) {
                        switch (status) {
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void exit() {
        // A result is set only after a reservation change; otherwise this method sets none before
        // delegating.
        if (notifyLiveIndexRefresh) {
            Intent intent = new Intent();
            intent.putExtra("live_bean", mLiveBean);
            setResult(RESULT_OK, intent);
        }
        super.exit();
    }

    /**
     * 倒计时时间
     */
    private void startCountDown() {
        long currentTime = System.currentTimeMillis();
        // Runs only while start is still in the future and no countdown subscription is active, so
        // repeated calls never stack tickers; otherwise the tip is hidden.
        if (startTime > currentTime) {
            if (mSubscribe == null || mSubscribe.isUnsubscribed()) {
                // Ticks deliver the remaining time as text; an empty string marks the end.
                mSubscribe = RxCountUtils.countDownTime(TimeParser.create(mLiveBean.start_time).timesnamp)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {
                                mSubcribeTip.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mSubcribeTip.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNext(String s) {
                                if (TextUtils.isEmpty(s)) {
                                    mSubcribeTip.setVisibility(View.GONE);
                                    // The stop runs on the handler after this onNext returns
                                    // rather than inside it.
                                    mHandler.post(() -> stopCountDown());
                                } else {
                                    mSubcribeTip.setVisibility(View.VISIBLE);
                                    mCountDownBackupTip = s;
                                    // Anchor mode shows a start-broadcast prefix, viewers a
                                    // time-until-start prefix.
                                    if (mType == 0) {
                                        mSubcribeTip.setText("开启直播倒计时 " + mCountDownBackupTip);
                                    } else {
                                        mSubcribeTip.setText("距离直播开始还有 " + mCountDownBackupTip);
                                    }
                                }
                            }
                        });
                // Also registered with the activity's subscriptions, so it is released along with
                // them.
                addSubScription(mSubscribe);
            }
        } else {
            mSubcribeTip.setVisibility(View.GONE);
        }
    }

    private long startTime;
    private Subscription mSubscribe;

    /**
     * Can be called when no countdown runs; then it only clears the fields, and the tip is hidden
     * only when an active ticker was cancelled.
     */
    final void stopCountDown() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
            mSubcribeTip.setVisibility(View.GONE);
        }
        mSubscribe = null;
        mCountDownBackupTip = null;
    }

    /**
     * RxBus follow event; it applies only when the uid matches this live's user and the relation
     * actually changed.
     */
    @Subscribe(tags = { @Tag("user_follow") })
    public void onUserFollow(UserBean userBean) {
        if (userBean != null && mDetailsBean != null && mDetailsBean.mUserInfo != null && userBean.uid.equals
                (mDetailsBean.mUserInfo.uid)) {
            String relation = userBean.relation;
            if (!mDetailsBean.relation.equals(relation)) {
                mDetailsBean.relation = relation;
                // A followed user hides the follow button; an unfollowed one shows it in red.
                if (mDetailsBean != null && mDetailsBean.hasFollowd()) {
                    mTextFollow.setText("已关注");
                    mTextFollow.setTextColor(0xFF333333);
                    mTextFollow.setBackgroundResource(R.drawable.shape_followed_button);
                    mTextFollow.setVisibility(View.GONE);
                } else {
                    mTextFollow.setText("关注");
                    mTextFollow.setTextColor(0xFFEA3A35);
                    mTextFollow.setBackgroundResource(R.drawable.shape_follow_button);
                    mTextFollow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The full-screen stream's RESULT_OK closes this screen as well. It goes through exit so
        // any reservation result is still delivered.
        if (requestCode == BaseLiveDetailStreamActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            exit();
            return;
        }

        // Any other request code or result goes to the parent activity's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
