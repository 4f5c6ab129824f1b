/*
 * Shows a paged, pull-to-refresh feed of posts for one of two tabs: followed users (status 1) or
 * the square (status 0), where a saved switch narrows the square to musicians. onCreateView turns
 * the status argument into the request type string. configViews registers with RxBus, builds the
 * list and its adapter, and loads page 1. Each page is merged into mList, which the adapter
 * renders, and mIsInit decides whether a result clears the full-screen loading layout or ends a
 * pull refresh. RxBus events patch like and repeat counts in place or trigger a refresh, and
 * playback callbacks update mPlayStatus and mCurrentMusicId and then redraw the list.
 */
package com.app.arche.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.app.arche.MyApplication;
import com.app.arche.control.AudioPlayer;
import com.app.arche.control.ToastManager;
import com.app.arche.factory.DymicListFactory;
import com.app.arche.factory.EmptyViewFactory;
import com.app.arche.model.DymicItemDecoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.DynamicListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.EmptyLayoutView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.lanrirel.audioplayer.playback.PlaybackStateListener;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

/**
 *
 * 最新动态列表 状态有两种 1代表关注的人  0代表广场(如果用户自己选择只看音乐人 音乐人也是广场的一种类型)
 */
public class DymicChildFragment extends BaseFragment implements  PlaybackStateListener {
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    /**
     * Public adapter that wraps mList. Its two item factories turn entries into either the
     * empty-view row or a post row.
     */
    public AssemblyRecyclerAdapter mAdapter;

    /**
     * These values equal the status codes 0 and 1 that onCreateView branches on.
     */
    public static final int TAB_POSITION_SQUARE = 0;
    public static final int TAB_POSITION_DYNAMIC = 1;
    @BindView(R.id.switch_group)
    LinearLayout mSwitchGroup;
    @BindView(R.id.switch_btn)
    SwitchCompat mSwitchBtn;

    /**
     * Any status other than 0 or 1 leaves mDynamicType unset (null).
     */
    private int mStatus; //界面状态为最新发布的动态 还是关注的人发布的动态
    /**
     * Holds one of "follow", "music" or "all", and is sent as the type parameter of every list
     * request.
     */
    private String mDynamicType;//请求的动态类型
    /**
     * Mirrors the saved preference and the switch. It is only read or changed in square mode.
     */
    public boolean isShowMUsicMan;
    /**
     * Both page fields are overwritten from the server's current and total values. Load-more
     * always asks for mCurrentPageNum + 1.
     */
    private int mCurrentPageNum =1;
    private int mTotalPageCount =1;
    /**
     * Stays true while the full-screen loading or failed layout is showing. The first page-1
     * result clears it, and from then on errors become toasts instead of the failed layout.
     */
    private  boolean mIsInit =true;
    /**
     * This is the same list the adapter shows. It holds DynamicBean entries, or a single Integer 0
     * placeholder when page 1 comes back empty.
     */
    private  List<Object> mList = new ArrayList<>();
    /**
     * Public; within this class it is only reset to 0, by notifyLoginCancel.
     */
    public int mOperationIndex = 0;

    /**
     * The status is passed in arguments rather than a field, so the framework restores it when the
     * fragment is recreated.
     */
    public  static DymicChildFragment instance(int status){
        DymicChildFragment dymicChildFragment = new DymicChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        dymicChildFragment.setArguments(bundle);
        return dymicChildFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments, mStatus stays at its default of 0, which is square mode.
        if (bundle!=null){
            mStatus = bundle.getInt("status");
        }

        if(mStatus == 1){
            mDynamicType = "follow";
        }else if(mStatus == 0){
           // The preference is read on every view creation, so the musician filter survives
           // restarts.
           isShowMUsicMan = SharedPreferencesUtil.getShowDynamicMusicMan();
            if (isShowMUsicMan){
                mDynamicType = "music";
            }else{
                mDynamicType = "all";
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dymic_child;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        // Registers the @Subscribe handlers below. They are unregistered in onDestroy.
        RxBus.get().register(this);
        initRecycleView();
        initView();
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mXRecyclerView.addItemDecoration(new DymicItemDecoration(mContext));
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(true);
        // A pull refresh always restarts at page 1. Load-more asks for the page after the last one
        // the server reported.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestDynamicList(1);
            }

            @Override
            public void onLoadMore() {
             requestDynamicList(mCurrentPageNum+1);
            }
        });
         // The adapter is built on mList itself, and later setDataList calls pass that same list
         // back in.
         mAdapter = new AssemblyRecyclerAdapter(mList);
         int screenHeight = ScreenUtils.getScreenHeight();
         int toolbarHeight = getActivity().getResources().getDimensionPixelSize(R.dimen
                 .toolbar_height);
        // The empty row is two thirds of the area below the toolbar. For example, a 1920 px screen
        // with a 168 px toolbar gives (1752 * 2) / 3 = 1168 px.
        int height = ((screenHeight - toolbarHeight) * 2) / 3;
        String strMessage = getResources().getString(R.string.empty_dynamic);
        mAdapter.addItemFactory(new EmptyViewFactory(height, strMessage, new EmptyLayoutView.OnReTryListener() {
            @Override
            public void onRetry() {
            }
        }));
        mAdapter.addItemFactory(new DymicListFactory(this));
        mXRecyclerView.setAdapter(mAdapter);
       if (mStatus == 1){
           //如果是关注，则没有开关
           mSwitchGroup.setVisibility(View.GONE);
       }else if(mStatus == 0){
           mSwitchGroup.setVisibility(View.VISIBLE);
           // The initial state is set before the listener is attached, so restoring the saved
           // value does not trigger a reload.
           mSwitchBtn.setChecked(isShowMUsicMan);
           mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   // This guard skips callbacks that report the value already held.
                   if (isShowMUsicMan != isChecked) {
                       isShowMUsicMan = isChecked;
                       SharedPreferencesUtil.setShowDynamicMusicMan(isShowMUsicMan);
                       //切换会执行初始化加载
                       mIsInit = true;
                       if (isShowMUsicMan){
                            mDynamicType = "music";
                       }else{
                           mDynamicType = "all";
                       }
                       // Old posts of the previous type are cleared at once, so they do not stay
                       // visible while the loading layout and the new page 1 arrive.
                       mList.clear();
                       mAdapter.setDataList(mList);
                       loadinglayout();//加载空白页
                       requestDynamicList(1);//加载之后再重新获取数据
                   }
               }
           });

       }
    }

    private void initView() {
        // The loading layout covers the list until the first result, because mIsInit starts true.
        loadinglayout();//加载空白页
        requestDynamicList(1);
    }
    /**
     *
     * 请求动态列表
     *
     */
    private void requestDynamicList(final int pageNum) {
        String token = SharedPreferencesUtil.getToken();
        // The page number is sent as a string. The token comes from saved preferences on every
        // call, so a login or logout takes effect on the next request.
        Observable<BaseHttpResult<DynamicListBean>> observable = Http.getService().requestDynamicList(token,mDynamicType,String.valueOf(pageNum));
        // NetTransformer turns the wrapped BaseHttpResult stream into a stream of the bare
        // DynamicListBean.
        Observable<DynamicListBean> newObservable = observable.compose(new NetTransformer<DynamicListBean>());
        Subscription Subscription = newObservable.subscribe(new NetSubscriber<DynamicListBean>(getActivity()) {


            @Override
            public void onNext(DynamicListBean dynamicListBean) {

                // A non-empty page goes here. A null bean or an empty list takes the else branch
                // below.
                if (dynamicListBean != null && dynamicListBean.mList.size() > 0) {
                    if (pageNum == 1) {
                        // On the first load the loading layout is removed and no pull refresh is
                        // running. Otherwise this result ends a pull refresh, and an offline
                        // device also gets a toast.
                        if (mIsInit) {
                            dismissEmpty();
                            mIsInit = false;
                        } else {
                            mXRecyclerView.refreshComplete();
                            if (!NetworkUtils.isConnected(MyApplication.gContext)) {
                                ToastManager.toast(R.string.error_network_unavailable);
                            }
                        }
                        // Page 1 replaces the whole list, which also drops any placeholder 0.
                        // Later pages append.
                        mList.clear();
                        mList.addAll(dynamicListBean.mList);
                    }else{
                        mList.addAll(dynamicListBean.mList);
                    }
                    mCurrentPageNum = dynamicListBean.current;//分页数据获取到后 给当前页面和总页数赋值
                    mTotalPageCount = dynamicListBean.total;
                    mAdapter.setDataList(mList);
                    // For example, current 3 and total 3 turn load-more off. Current 2 and total 5
                    // keep it on and end the footer spinner, and the next load-more requests page
                    // 3.
                    if(mCurrentPageNum >=mTotalPageCount){
                        mXRecyclerView.setNoMore(true);//判断是否可以继续加载数据
                    }else {
                        mXRecyclerView.setNoMore(false);//判断是否可以继续加载数据
                        mXRecyclerView.loadMoreComplete();
                    }
                } else {
                    String emptyNoDataStr = getResources().getString(R.string.empty_dynamic);
                    // An empty page 1 becomes a single Integer 0 entry, so the list shows one
                    // empty row, and load-more is switched off. mIsInit is reset here, so the
                    // next page-1 result is treated as a refresh.
                    if (pageNum == 1) {
                        mXRecyclerView.refreshComplete();
                        if (mIsInit) {
                            dismissEmpty();
                            mIsInit = false;
                        }
                        mList.clear();
                        mList.add(0);
                        mAdapter.setDataList(mList);
                        mXRecyclerView.setNoMore(true,true);
                    } else {
                        // An empty later page only ends the spinner and shows a toast.
                        // mCurrentPageNum is not advanced, so the next load-more asks for the same
                        // page again.
                        mXRecyclerView.loadMoreComplete();
                        ToastManager.toast(getActivity(),emptyNoDataStr);
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                // On the first load, the failure replaces the loading layout with the failed
                // layout. mIsInit stays true, so the retry is treated as a first load.
                if (mIsInit) {
                    failedLayout(e.message);
                } else {
                    // After the first load, the failure only ends whichever spinner started this
                    // request and shows the message.
                    if (pageNum == 1) {
                        mXRecyclerView.refreshComplete();
                        ToastManager.toast(getActivity(),e.message);
                    } else {
                        mXRecyclerView.loadMoreComplete();
                        ToastManager.toast(getActivity(),e.message);
                    }
                }
            }
        });

        addSubScription(Subscription);
    }
    @Override
    public void onRetry() {
        super.onRetry();
        mIsInit = true;
        refreshDynamic();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void refreshDynamic() {
        refreshDynamic(false);
    }

    /**
     * When true, the refresh header is shown first. Page 1 is requested either way.
     */
    public void refreshDynamic(boolean isShowPUlldownView) {
        if (isShowPUlldownView) {
             mXRecyclerView.setRefreshing(true);
        }
        requestDynamicList(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("Login")
    })
    public void notifyLoginSuccess(Integer type){
        // Login types other than 12, 13 and 14 refresh every tab. Those three refresh only the
        // followed tab (status 1).
        if(type!=12 &&
                type!=14&&
                type!=13){
              refreshDynamic();
        }else {
            if (mStatus == 1){
                refreshDynamic();
            }
        }
    }


    @Subscribe(tags = {
            @Tag("login_cancel")
    })
    public void notifyLoginCancel(Integer type){
        mOperationIndex = 0;
    }

    @Subscribe(tags = {
            @Tag("dynamic_changed")
    })
    public void notifyDynamicChanged(Integer type){
        // This only shows the refresh header and does not request data itself.
        mXRecyclerView.setRefreshing(true);
    }

    @Subscribe(tags = {
            @Tag("dynamic_add_repeat")
    })
    public void notifyDynamicRepeat(DynamicBean dymicbean){
        // Every post with a matching id gets the new repeat count and flag in place. instanceof
        // skips the Integer placeholder, and one full redraw follows the loop.
        if (dymicbean != null && mList!=null && mList.size()>0){
            for (int i=0;i<mList.size();i++){
                Object obj = mList.get(i);
                if (obj instanceof DynamicBean){
                    DynamicBean bean = (DynamicBean) obj;
                    if (dymicbean.id.equals(bean.id)){
                        bean.repeat_num = dymicbean.repeat_num;
                        bean.is_repeat = dymicbean.is_repeat;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(tags = {
            @Tag("dynamic_add_like")
    })
    public void notifyDynamicAddLike(DynamicBean dymicbean){

        // This copies the like flag and count onto posts with a matching id, just like
        // notifyDynamicDeleteLike. Both events carry the post's updated state.
        if (dymicbean != null && mList!=null && mList.size()>0){
            for (int i=0;i<mList.size();i++){
                Object obj = mList.get(i);
                if (obj instanceof DynamicBean){
                    DynamicBean bean = (DynamicBean) obj;
                    if (dymicbean.id.equals(bean.id)){
                        bean.is_like = dymicbean.is_like;
                        bean.like_num = dymicbean.like_num;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }

    }
    @Subscribe(tags = {
            @Tag("dynamic_delete_like")
    })
    public void notifyDynamicDeleteLike(DynamicBean dymicbean){
        if (dymicbean != null && mList!=null && mList.size()>0){
            for (int i=0;i<mList.size();i++){
                Object obj = mList.get(i);
                if (obj instanceof DynamicBean){
                    DynamicBean bean = (DynamicBean) obj;
                    if (dymicbean.id.equals(bean.id)){
                        bean.is_like = dymicbean.is_like;
                        bean.like_num = dymicbean.like_num;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    @Subscribe(tags = {
            @Tag("logout")
    })
    public void notifyLogout(Integer type){
        refreshDynamic();
    }

    public void notifyDeleteDynamic(DynamicBean dymicbean){

         mList.remove(dymicbean);
        mAdapter.setDataList(mList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Whenever this page is hidden, the shared player is stopped, so a post's audio does not
        // keep playing off-screen.
        if (!isVisibleToUser){
            final AudioPlayer player = AudioPlayer.getInstance();
            player.stop();
        }
    }
    // 以下逻辑是当动态有声音时，为动画提供状态
    public boolean mPlayStatus;
    public String mCurrentMusicId;
    /**
     * Supplies this fragment as the playback listener to the base class.
     */
    @Override
    protected PlaybackStateListener getPlayBackStateListener() {
        return this;
    }


    @Override
    public void onMusicChanged(MediaMetadataCompat metadata) {
        if (metadata!=null){
            // A new track becomes the current one by its media id and is marked as playing.
            mCurrentMusicId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            mPlayStatus = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state, boolean isNotify) {
        if (state!=null){
            switch (state.getState()) {
                // Playing, buffering and connecting all count as playing. These states redraw only
                // on a change from not playing, to avoid a redraw on every repeated state event.
                case PlaybackStateCompat.STATE_PLAYING://播放中
                case PlaybackStateCompat.STATE_BUFFERING://缓冲中
                case PlaybackStateCompat.STATE_CONNECTING://连接中
                    if (!mPlayStatus) {
                        mPlayStatus = true;
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // Every other state clears the flag and always redraws.
                default:
                    mPlayStatus = false;
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * The remaining callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    @Override
    public void onProgressUpdate(long currentPosition, long bufferedPosition, long duration) {

    }

    @Override
    public void onVisualizerChanged(byte[] visualizerBytes) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onBufferUpdate(int bufferPercent) {

    }
}
