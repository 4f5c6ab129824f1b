/*
 * Provides the recycler list row for LiveBean entries. isTarget claims LiveBean data and
 * createAssemblyItem inflates live_item_layout. LiveItem binds its views with ButterKnife in
 * onFindViews, stores the context and a shared player listener in onConfigViews, and in onSetData
 * picks one of four display states. Each state rewrites visibility, texts and the click listeners
 * of the button and the whole row, because recycled rows keep whatever the previous bind set.
 * Reserving and cancelling go through the host BaseActivity's network subscription, update reserve
 * and ordernum on the bean, and refresh the labels only if the row still shows that bean.
 */
package com.app.arche.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.OnLiveCallbackListener;
import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.control.ToastManager;
import com.app.arche.live.LiveFullScreenStreamActivity;
import com.app.arche.live.base.BaseLiveFullScreenPlayActivity;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LiveDetailLiveActivity;
import com.app.arche.ui.LiveDetailSubcribeActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.TimeParser;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 直播
 *
 */
public class LiveItemFactory extends AssemblyRecyclerItemFactory<LiveItemFactory.LiveItem> {
    /**
     * The adapter uses this to route every LiveBean, and nothing else, to this factory.
     */
    @Override
    public boolean isTarget(Object data) {
        return data instanceof LiveBean;
    }

    @Override
    public LiveItem createAssemblyItem(ViewGroup parent) {
        return new LiveItem(R.layout.live_item_layout, parent);
    }


    /**
     * One row holder, reused across beans as the list scrolls; getData() always returns the bean
     * of the latest bind.
     */
    public class LiveItem extends AssemblyRecyclerItem<LiveBean> {

        @BindView(R.id.live_group)
        DynamicHeightRelativeLayout liveGroup;
        @BindView(R.id.live_image)
        RoundedImageView liveImage;
        @BindView(R.id.live_myslef_sign)
        View liveMyselfSing;
        @BindView(R.id.live_status_group)
        LinearLayout liveStatusGroup;
        @BindView(R.id.live_time)
        TextView liveTime;
        @BindView(R.id.live_nostart)
        TextView liveNostart;
        @BindView(R.id.live_start)
        TextView liveStart;
        @BindView(R.id.live_calander_group)
        LinearLayout liveCalanderGroup;
        @BindView(R.id.live_day)
        TextView liveDay;
        @BindView(R.id.live_month)
        TextView liveMonth;
        @BindView(R.id.live_top_group)
        LinearLayout liveTopGroup;
        @BindView(R.id.live_title)
        TextView liveTitle;
        @BindView(R.id.live_subcribe)
        TextView liveSubcribe;
        @BindView(R.id.live_btn)
        TextView liveBtn;
        @BindView(R.id.live_myself_group)
        LinearLayout liveMyselfGroup;
        @BindView(R.id.live_myslef)
        TextView liveMyslef;

        /**
         * Created once per row in onConfigViews and shared by the other people's live state and
         * the playback state; it reads getData() at click time, so it follows rebinding.
         */
        private View.OnClickListener mPlayerOnClickListener;
        /**
         * Cast to BaseActivity by every click handler, so the list must be hosted by a
         * BaseActivity.
         */
        Context mContext;

        public LiveItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields through the generated binding; it must run before
            // onSetData touches any view.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(final Context context) {
            mContext = context;
            mPlayerOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseLiveFullScreenPlayActivity.start(context, getData());
                }
            };
            getItemView().setBackgroundResource(R.color.common_bg);
        }

        @Override
        protected void onSetData(int position, final LiveBean data) {
            if (data != null) {
                // A null cover_pic is passed as an empty string instead of null, together with the
                // cover_album resource.
                GlideUtils.displayHttpImg(mContext, data.cover_pic==null ? "" : data.cover_pic, R.mipmap.cover_album, liveImage);
                // Parsed once and shared by the day and month labels and by the own-live and
                // not-started states.
                final TimeParser timePaser = TimeParser.create(data.start_time);

                liveDay.setText(timePaser.getDayString());
                liveMonth.setText(timePaser.getMonthString());
                liveTitle.setText(data.title);
                //是否是自己的直播展示
                if(data.isMyLive && data.isNoStart()) {
                    setMyselfLive(data, timePaser);
                } else{
                    // Writes back to the bean, so an own live that has started or is no longer
                    // "nostart" stays on the general path in later binds.
                    data.isMyLive = false;
                    // Hidden explicitly because a recycled row may still show the own-live widgets
                    // from an earlier bean.
                    liveMyselfGroup.setVisibility(View.GONE);
                    liveMyselfSing.setVisibility(View.GONE);
                    // Constants are compared first, so a null status falls through to the playback
                    // branch, like any unknown status.
                    if ("live".equals(data.status)) { //直播中
                        setLiveState(data);
                    } else if ("nostart".equals(data.status)) { //未开始
                        setNostartState(data, timePaser);
                    } else { //回放
                        setPlaybackState(data);
                    }
                }
            }
        }

        /**
         * 我发的直播，开始前半个小时内切换为准备开播
         * @param data
         * @param timePaser
         */
        private void setMyselfLive(final LiveBean data, TimeParser timePaser) {
            // Uses the same time and booking-count layout as the not-started state; only the
            // button and the own-live widgets differ.
            liveTime.setVisibility(View.VISIBLE);
            liveNostart.setVisibility(View.VISIBLE);
            liveStart.setVisibility(View.GONE);
            liveTime.setText(timePaser.getTimeString());
            liveNostart.setText("即将开始");
            liveSubcribe.setText(data.ordernum + "人已预订");


            //more than half an hour before the start time
            if(timePaser.timesnamp - System.currentTimeMillis() > 1000 * 60 *30)  {
                liveMyselfGroup.setVisibility(View.VISIBLE);
                liveMyselfSing.setVisibility(View.GONE);
                liveBtn.setText("进入");
                liveBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_live_run,0);
            }else {
                liveMyselfGroup.setVisibility(View.GONE);
                liveMyselfSing.setVisibility(View.VISIBLE);
                liveBtn.setText("准备开播");
                liveBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            // In both cases the button and the row open the reservation detail screen.
            liveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) mContext;
                    LiveDetailSubcribeActivity.launch(activity, getData());
                }
            });

            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) mContext;
                    LiveDetailSubcribeActivity.launch(activity, getData());
                }
            });
        }

        /**
         * 直播中 观看人数
         * @param data
         */
        private void setLiveState(final LiveBean data) {
            // Shows the live label and the viewer count in place of the start time.
            liveTime.setVisibility(View.GONE);
            liveNostart.setVisibility(View.GONE);
            liveStart.setVisibility(View.VISIBLE);
            liveStart.setText("直播中");
            liveSubcribe.setText(data.viewnum + "人在观看");
            liveBtn.setText("进入");
            liveBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_live_run,0);
            // For the user's own live, the button opens the streaming screen; otherwise it uses
            // the shared player listener.
            if(data.isMineLive()) {
                liveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity activity = (BaseActivity) mContext;
                        LiveFullScreenStreamActivity.start(activity, getData());
                    }
                });
            }else {
                liveBtn.setOnClickListener(mPlayerOnClickListener);
            }

            // Unlike the button, a row tap on someone else's live opens the live detail screen
            // instead of the player.
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) mContext;
                    if (data.isMineLive()) {
                        LiveFullScreenStreamActivity.start(activity, getData());
                    } else {
                        LiveDetailLiveActivity.launch(activity, getData());
                    }
                }
            });
        }

        /**
         * 未开始  预约        预订人数
         * @param data
         * @param timePaser
         */
        private void setNostartState(final LiveBean data, TimeParser timePaser) {
            liveTime.setVisibility(View.VISIBLE);
            liveNostart.setVisibility(View.VISIBLE);
            liveStart.setVisibility(View.GONE);
            liveTime.setText(timePaser.getTimeString());
            liveNostart.setText("即将开始");
            liveSubcribe.setText(data.ordernum + "人已预订");
            // Only "y" counts as reserved; null or any other value shows the reserve label.
            if("y".equals(data.reserve)) {
                liveBtn.setText("已预约");
            } else{
                liveBtn.setText("预约");
            }
            liveBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_live_run,0);
            liveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads reserve at click time, and the request handlers below change it on the
                    // same bean, so repeated taps alternate between reserving and cancelling.
                    if("y".equals(data.reserve)) {
                        requestUnSubcribe();
                    } else{
                        subScribe();
                    }
                }
            });

            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = (BaseActivity) mContext;

                    // Registered on the activity before the detail screen opens. When the activity
                    // invokes it, reserve and ordernum are copied into the bean bound at that
                    // moment and the labels are redrawn. The count label is only rewritten when
                    // the count differs.
                    activity.mLiveListener = new OnLiveCallbackListener() {
                        @Override
                        public void onLiveCallback(LiveBean bean) {
                            LiveBean tBean = getData();
                            if(!TextUtils.equals(tBean.ordernum, bean.ordernum)) {
                                tBean.ordernum = bean.ordernum;
                                liveSubcribe.setText(tBean.ordernum + "人已预订");
                            }
                            tBean.reserve = bean.reserve;
                            if("y".equals(tBean.reserve)) {
                                liveBtn.setText("已预约");
                            } else{
                                liveBtn.setText("预约");
                            }
                        }
                    };
                    LiveDetailSubcribeActivity.launch(activity, getData());
                }
            });
        }

        /**
         * 回放    播放      播放次数
         * @param data
         */
        private void setPlaybackState(LiveBean data) {
            // Shows the replay label and the playback count; the button and the row both start the
            // player.
            liveTime.setVisibility(View.GONE);
            liveNostart.setVisibility(View.GONE);
            liveStart.setVisibility(View.VISIBLE);
            liveStart.setText("回放");
            liveSubcribe.setText(data.backplaynum + "人观看");
            liveBtn.setText("播放");
            liveBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_live_run,0);
            liveBtn.setOnClickListener(mPlayerOnClickListener);

            getItemView().setOnClickListener(mPlayerOnClickListener);
        }

        /**
         * 预约
         */
        private void subScribe() {
            // With no stored token, the reservation is postponed until login succeeds. On success
            // the token is read again, and the call is skipped if the row's current bean is the
            // user's own live.
            String token = SharedPreferencesUtil.getToken();
            final BaseActivity activity = (BaseActivity) mContext;
            if (TextUtils.isEmpty(token)) {
                activity.mListener = new OnLoginCallbackListener() {
                    @Override
                    public void onLoginSuccess(int requestCode) {
                        if (!getData().isMineLive()) {
                            String mytoken = SharedPreferencesUtil.getToken();
                            requestSubScribe(activity, mytoken, getData().id);
                        }
                    }
                };
                // The status constant identifies this login as started by a live reservation.
                LoginActivity.launchNormal(activity, LoginActivity.STATUS_LIVE_SUBCRIBE);
            } else {
                requestSubScribe(activity, token, getData().id);
            }
        }

        private void requestSubScribe(BaseActivity activity, String token, String id) {
            // Captured before the request so the response updates the bean that was tapped, even
            // if the row is rebound while the request runs.
            final LiveBean target = getData();
            // The subscription is handed to the activity, which holds it alongside its other
            // requests.
            activity.addSubScription(Http.getService().requestSubscribe(token, id)
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(new NetSubscriber<ObjectBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.message);
                        }

                        @Override
                        public void onNext(ObjectBean bean) {
                            LiveBean data = target;
                            data.reserve = "y";
                            int num = 0;
                            // A null or non-numeric count is treated as 0. For example, "12"
                            // becomes 13 and null becomes 1.
                            try{
                                num = Integer.parseInt(data.ordernum);
                            }catch (Exception e) {
                            }
                            num = num + 1;
                            data.ordernum = String.valueOf(num);
                            // Identity check, so a row recycled to another bean keeps its own
                            // labels; the tapped bean is still updated.
                            if (getData() == data) {
                                liveBtn.setText("已预约");
                                liveSubcribe.setText(data.ordernum + "人已预订");
                            }
                        }
                    }));
        }

        /**
         * 取消预约
         */
        private void requestUnSubcribe() {
            String token = SharedPreferencesUtil.getToken();
            BaseActivity activity = (BaseActivity) mContext;
            // Captured for the same reason as in requestSubScribe. The token is used as stored,
            // without the login detour.
            final LiveBean target = getData();
            activity.addSubScription(Http.getService().requestUnsubscribe(token, getData().id)
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(new NetSubscriber<ObjectBean>(activity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.message);
                        }

                        @Override
                        public void onNext(ObjectBean bean) {
                            LiveBean data = target;
                            data.reserve = "n";
                            int num = 0;
                            // An empty or null count stays 0. For example, "5" becomes 4, and "0"
                            // would give -1, which is clamped to 0.
                            if(!TextUtils.isEmpty(data.ordernum)) {
                                num = Integer.parseInt(data.ordernum) - 1;
                                if(num < 0) {
                                    num = 0;
                                }
                            }
                            data.ordernum = String.valueOf(num);
                            // Labels are only refreshed when this row still shows the bean that
                            // was cancelled.
                            if (getData() == data) {
                                liveBtn.setText("预约");
                                liveSubcribe.setText(data.ordernum + "人已预订");
                            }
                        }
                    }));
        }
    }
}
