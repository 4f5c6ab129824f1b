/*
 * Shows the songs of one ranking list in a pull-to-refresh list, with a random-play button and a
 * share sheet. launch passes the rank id and title as extras, and configViews reads them, sets up
 * the toolbar and list, then makes the first request. requestRankDetail fetches the ranking detail
 * and replaces the contents of mList, or shows the empty or failed layout; pull-to-refresh and
 * retry both call it again with the same id. The random-play button, addPlayList and the share
 * sheet all read the songs that the last successful load put into mList.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.ItemMusicFactory;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.RankBean;
import com.app.arche.net.bean.RankDetailListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.NetworkUtils;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

public class RankKindDetailActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.toolbarrepeat)
    ImageView mRepeatBtn;


    @BindView(R.id.random_group)
    LinearLayout randomGroup;



    /**
     * The same list instance is given to the adapter at construction and again through
     * setDataList. Each non-empty response clears and refills it, so every reader sees only the
     * songs of the last successful load.
     */
    ArrayList<MusicInfo> mList = new ArrayList<>();


    /**
     * Read from the "rank_id" extra and reused for every refresh and retry request.
     */
    private String mRankId;
    private String mTitle;
    /**
     * Holds the last action sheet built by showRankDialog; each call overwrites it.
     */
    public Dialog mSheet;
    AssemblyRecyclerAdapter mAdapter;
    /**
     * Rank info from the last non-empty response, captured by the repeat button's click listener.
     */
    RankBean mRankBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_kind;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }
    /**
     * The extra keys "rank_id" and "title" must match the keys that configViews reads back.
     */
    public static void launch(Context context,String id,String title){
        Intent intent= new Intent();
        intent.setClass(context,RankKindDetailActivity.class);
        intent.putExtra("rank_id",id);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void configViews() {
        Intent intent=getIntent();
        if(intent!=null){
            mRankId=intent.getStringExtra("rank_id");
            mTitle=intent.getStringExtra("title");
        }
        setBaseToolBar(mToolbar, mTitle);
        // Stays hidden until a response carries rank info, which makes it visible and clickable.
        mRepeatBtn.setVisibility(View.GONE);
        initRecycleView();
        initView();
    }

    private void initRecycleView() {
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Only pull-to-refresh is used: load-more is off and onLoadMore is empty, so the whole
        // ranking comes from a single request.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        int height= getResources().getDimensionPixelSize(R.dimen.divider_height);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL,height,0xffe9e9e9));
        mAdapter=new AssemblyRecyclerAdapter(mList);
        // Every item in mList is rendered by this one factory.
        mAdapter.addItemFactory(new ItemMusicFactory(3));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestRankDetail(mRankId);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Hands over whatever mList holds at tap time, which is nothing before the first load
        // succeeds.
        randomGroup.setOnClickListener(view -> MusicClickManager.addRandomList(this,mList));
    }



    private void initView(){
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white),getResources().getColor(R.color.color_dymic_like));
        // Shows the loading state before the request; the response later either dismisses it or
        // replaces it with the empty or failed layout.
        loadinglayout();
        requestRankDetail(mRankId);
    }

    private void requestRankDetail(String rankId){
        Observable<BaseHttpResult<RankDetailListBean>> observable= Http.getService().requestRankDetail(rankId);
        // NetTransformer turns the stream of BaseHttpResult wrappers into a stream of the bare
        // RankDetailListBean, so onNext receives the payload directly.
        Observable<RankDetailListBean> newObservable=observable.compose(new NetTransformer<RankDetailListBean>());
        Subscription Subscription= newObservable.subscribe(new NetSubscriber<RankDetailListBean>(this){

            @Override
            public void onNext(RankDetailListBean rankDetailListBean) {
                // A null bean or an empty song list both fall through to the empty layout instead
                // of clearing the current list.
                if(rankDetailListBean!=null&&rankDetailListBean.mList.size()>0){
                    dismissEmpty();
                    // refreshComplete is called on every branch, including onError, so the pull
                    // header always stops spinning.
                    mRecyclerView.refreshComplete();
                    // The data is still shown when the device reports no connection; the toast is
                    // only a warning.
                    if(!NetworkUtils.isConnected(MyApplication.gContext)){
                        ToastManager.toast(R.string.error_network_unavailable);
                    }
                    mRankBean=rankDetailListBean.rankInfo;
                    if(mRankBean!=null){
                        mRepeatBtn.setVisibility(View.VISIBLE);
                        mRepeatBtn.setOnClickListener(view -> showRankDialog(RankKindDetailActivity.this, mRankBean));
                    }
                    // Clearing first makes a refresh replace the list rather than append to it:
                    // with 20 songs loaded and 18 returned, mList ends with 18.
                    mList.clear();
                    for(int i = 0; i< rankDetailListBean.mList.size(); i++){
                        // Only each entry's musicInfo is kept; the entry's other fields are
                        // dropped.
                        MusicInfo info=rankDetailListBean.mList.get(i).musicInfo;
                        mList.add(info);
                    }
                    mAdapter.setDataList(mList);
                }else{
                    mRecyclerView.refreshComplete();
                    emptyLayout(getResources().getString(R.string.empty_rank_detail));
                }
            }

            @Override
            protected void onError(ApiException e) {
                // On failure the previously loaded songs stay in mList, and the failed layout
                // shows the exception message.
                mRecyclerView.refreshComplete();
                failedLayout(e.message);
            }
        });
        addSubScription(Subscription);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        requestRankDetail(mRankId);
    }

    /**
     * Queues the given song through MusicClickManager, passing the whole current list along with
     * it.
     */
    public void addPlayList(MusicInfo musicInfo){
        MusicClickManager.addOrderList(this,mList,musicInfo,true);
    }

    /**
     * Builds a sheet whose menu holds the single value 3; only the header click does anything.
     */
    public void showRankDialog(Context context, RankBean rankBean){
        List<Object> mMenuList=new ArrayList<>();
        mMenuList.add(3);
        mSheet= DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int dataIndex, int status) {

            }

            @Override
            public void onHeadClick(Object bean, int dataIndex) {
                // The share image comes from the first loaded song; the small cover is preferred,
                // and cover_pic is used when the small cover is null or empty.
                MusicInfo info=mList.get(0);
                String imgUrl;
                if(!TextUtils.isEmpty(info.small_cover_pic)){
                    imgUrl=info.small_cover_pic;
                }else{
                    imgUrl=info.cover_pic;
                }
                // dataIndex is forwarded unchanged to the share call.
                ShareCLickManager.shareRank(rankBean,imgUrl, dataIndex);
            }

            @Override
            public void onEnter() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Only delegates to the base class; no extra cleanup happens here.
        super.onDestroy();
    }
}
