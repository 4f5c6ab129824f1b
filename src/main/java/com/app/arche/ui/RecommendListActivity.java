/*
 * Shows a list of recommended songs. On setup it prepares the toolbar and a vertical list, shows
 * the loading state and requests the recommendations using the stored token. Each non-empty
 * response appends the songs' MusicInfo entries to mList, which backs the adapter and is also
 * handed to MusicClickManager for random or ordered playback. A header, built once from the first
 * non-empty response, shows a blurred cover and up to three distinct author names. The toolbar
 * background starts fully transparent and fades in as the list scrolls.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.MusicClickManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.ItemMusicFactory;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.net.bean.MusicBean;
import com.app.arche.net.bean.RecommedMusicBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.ViewUtils;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class RecommendListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewRoot)
    RelativeLayout viewRoot;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    /**
     * Shared by the adapter and both playback actions; onNext appends to it in response order.
     */
    private ArrayList<MusicInfo> mList = new ArrayList<>();
    private AssemblyRecyclerAdapter mAdapter;
    /**
     * Inflated on the first non-empty response; the null check in addHeader keeps later responses
     * from adding a second header.
     */
    private View mHeaderRootView;
    private String mTitleText;

    /**
     * Plain start with no extras; the screen needs no input to load its content.
     */
    public static void launch(Context from) {
        Intent intent = new Intent();
        intent.setClass(from, RecommendListActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_list;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        mTitleText = getResources().getString(R.string.recommend_music_cn);
        setBaseToolBar(mToolbar, mTitleText);
        // The list and adapter must exist before initView fires the request, because the response
        // callback writes to mAdapter and mRecyclerView.
        initRecycleView();
        initView();
    }

    private void initRecycleView() {

        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_bg));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so the list shows the single page returned
        // by the request.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        int divideHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, divideHeight, -12435135));

        mAdapter = new AssemblyRecyclerAdapter(mList);
        ItemMusicFactory factory = new ItemMusicFactory(0);
        mAdapter.addItemFactory(factory);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestRecommendMusic();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // mutate() gives the toolbar its own background drawable state, so changing alpha does not
        // affect other views that share the same drawable; alpha 0 starts it fully transparent.
        mToolbar.getBackground().mutate().setAlpha(0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollY =ViewUtils.getRecyclerViewFirstViewScrollY(recyclerView);
                int ALPHA;
                // Alpha grows linearly with scroll offset up to the toolbar height. For example,
                // with a 200px toolbar and scrollY 50, 255f*50/200 = 63.75, which is truncated to
                // 63; at 200px or more it is fully opaque.
                if(scrollY >= mToolbar.getHeight()) {
                    ALPHA = 255;
                }else if(scrollY > 0) {
                    ALPHA = (int) (255f * scrollY / mToolbar.getHeight());
                }else {
                    ALPHA = 0;
                }

                mToolbar.getBackground().mutate().setAlpha(ALPHA);
            }
        });
    }

    private void initView() {
        // The loading state is shown first; onNext or onError later replaces it with the content,
        // empty or failed layout.
        loadinglayout();

        requestRecommendMusic();
    }

    private void updateRecycleView(RecommedMusicBean bean) {

        addHeader(bean);

        // Rebinds the adapter to mList after onNext has appended the new songs.
        mAdapter.setDataList(mList);
    }

    private void addHeader(RecommedMusicBean bean) {

        if (null == mHeaderRootView) {

            mHeaderRootView = LayoutInflater.from(this).inflate(R.layout.item_rmdlist_head_layout, null);

            ImageView headImageView = (ImageView) mHeaderRootView.findViewById(R.id.rmd_bg_imageview);
            TextView headTipTextView = (TextView) mHeaderRootView.findViewById(R.id.rmd_desc_text);
            TextView randomPlayBtn = (TextView) mHeaderRootView.findViewById(R.id.rmd_play_text);

            // onNext returns on an empty list before this runs, so index 0 exists. The first
            // song's cover_pic is used for the blurred background, falling back to small_cover_pic
            // when it is empty, and cover_album is passed as the default image.
            MusicBean musicBean = bean.list.get(0);
            String url;
            if (!TextUtils.isEmpty(musicBean.musicInfo.cover_pic)) {
                url =musicBean.musicInfo.cover_pic;
            }else {
                url =musicBean.musicInfo.small_cover_pic;
            }
            GlideUtils.displayBlurImg(this, url, R.mipmap.cover_album, headImageView);

            // collect up to three distinct author names
            ArrayList<String> resultList = new ArrayList<>();
            int number = 0;

            int i;
            // Walks the songs in order, skipping empty names and names already collected, and
            // stops once three are found. For authors A, A, "", B, C, D it collects A, B, C and
            // never reads D.
            for (i = 0; i < bean.list.size(); i++) {
                MusicBean childMusicBean = bean.list.get(i);

                String authorName = childMusicBean.musicInfo.uname;
                if (!TextUtils.isEmpty(authorName)) {
                    if (resultList.size() > 0) {
                        boolean equal = false;
                        for (int j = 0; j < resultList.size(); j++) {
                            String name = resultList.get(j);
                            if (authorName.equals(name)) {
                                equal = true;
                                break;
                            }
                        }
                        if (!equal) {
                            resultList.add(authorName);
                            number++;
                        }
                    } else {
                        resultList.add(authorName);
                        number++;
                    }
                }

                if (number >= 3) {
                    break;
                }
            }

            String descTip = "";
            // With no names the description stays empty. Otherwise the names are joined with "、"
            // between fixed leading and trailing text, for example A、B、C.
            if (resultList.size() > 0) {

                StringBuilder tmp = new StringBuilder();
                tmp.append("— 来自 ");
                for (i = 0; i < resultList.size(); i++) {
                    tmp.append(resultList.get(i));
                    if (i < resultList.size() - 1) tmp.append("、");
                }
                tmp.append(" 等音乐人 —");

                descTip = tmp.toString();
            }
            headTipTextView.setText(descTip);

            mRecyclerView.addHeaderView(mHeaderRootView);

            // The lambda reads mList when clicked, so random play covers every song appended so
            // far.
            randomPlayBtn.setOnClickListener(v -> MusicClickManager.addRandomList(RecommendListActivity.this, mList));
        }

    }

    private void requestRecommendMusic() {

        // The token is read again on every request, including retries.
        String accessToken = SharedPreferencesUtil.getToken();

        addSubScription(Http.getService().requestRecommedMusic(accessToken)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<RecommedMusicBean>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        failedLayout(ex.message);
                    }

                    @Override
                    public void onNext(RecommedMusicBean bean) {
                        // A null bean or an empty list shows the empty layout and leaves mList and
                        // the header untouched.
                        if ((bean == null) || (bean.list.size() <= 0)) {
                            emptyLayout(null);
                            return;
                        }

                        for (int i = 0; i < bean.list.size(); i++) {
                            mList.add(bean.list.get(i).musicInfo);
                        }
                        dismissEmpty();
                        updateRecycleView(bean);
                    }
                }));

    }

    @Override
    public void onRetry() {
        super.onRetry();
        requestRecommendMusic();
    }

    /**
     * Hands the whole mList and the chosen song to MusicClickManager.addOrderList, so playback
     * follows the list order.
     */
    public void addPlayList(MusicInfo musicInfo) {
        MusicClickManager.addOrderList(this, mList, musicInfo, true);
    }
}
