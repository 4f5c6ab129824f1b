/*
 * Shows one album's header and track list, loaded from the server by album id. configViews reads
 * either a full AlbumBean or a bare id from the launching intent, registers with RxBus and starts
 * the detail request. Each successful response appends tracks to mList and builds the header once.
 * Scrolling drives the toolbar's transparency and title. Like, unlike and comment actions edit
 * mAlbumInfo in place and set isChanged, and exit then returns the new counts to a caller that
 * started this screen for a result.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.ItemMusicFactory;
import com.app.arche.model.DividerItem2Decoration;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.AlbumBean;
import com.app.arche.net.bean.AlbumDetailListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.DynamicHeightImageView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class AlbumDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbarTitle)
    TextView mToolTextView;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Backs the adapter and is also handed to the play queue; each detail response appends to it
     * without clearing.
     */
    private List<MusicInfo> mList = new ArrayList<>();

    private AssemblyRecyclerAdapter mAdapter;
    private Dialog mSheet;
    /**
     * Comes from the AlbumBean's id when one was passed, otherwise from the "albumid" string
     * extra.
     */
    private String mAlbumId;
    /**
     * Null until the first response when the screen was opened by id alone; replaced by the
     * response's albumBean whenever one is present.
     */
    private AlbumBean mAlbumInfo;


    private DynamicHeightImageView mHeadImage;
    private TextView mAlbumTitleView, mAlbumDescView, mAlbumMoreView;
    private RelativeLayout mAlbumPlayGroup, mAlbumLikeGroup, mAlbumCommentGroup, mAlbumRepeatGroup;
    private TextView mAlbumLikeNumText, mAlbumCommentNumText;
    private ImageView mLikeImageView;
    /**
     * Stays null until the first non-empty response; it guards one-time header inflation and feeds
     * the toolbar fade math.
     */
    private View mHeadRootView;
    /**
     * Set by the like, unlike and comment-listener paths; exit only sets a result when this is
     * true.
     */
    private boolean isChanged = false;

    public final static int REQUEST_CODE_ALBUM_DETAIL = 3062;

    /**
     * Started with startActivity, so no result reaches this caller even when counts change.
     */
    public static void launch(Context context, String musicInfo) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumDetailActivity.class);
        intent.putExtra("albumid", musicInfo);
        context.startActivity(intent);
    }

    /**
     * Started for result with REQUEST_CODE_ALBUM_DETAIL, so this caller receives comment_num and
     * like_num from exit.
     */
    public static void launch(BaseActivity context, AlbumBean albumBean) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumDetailActivity.class);
        intent.putExtra("info", albumBean);
        context.startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }


    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The "info" extra wins; the "albumid" string is only read when no AlbumBean was
            // passed.
            mAlbumInfo = (AlbumBean) intent.getSerializableExtra("info");
            if (mAlbumInfo != null) {
                mAlbumId = mAlbumInfo.id;
            } else {
                mAlbumId = intent.getStringExtra("albumid");
            }
        }
        // Lets notifyCommentNumChanged receive "Comment" events; onDestroy unregisters it.
        RxBus.get().register(this);
        setBaseToolBar(mToolbar, "");
        // The toolbar starts fully transparent over the header image; mutate keeps the alpha
        // change off other users of the same drawable.
        mToolbar.getBackground().mutate().setAlpha(0);
        initRecycleView();
        initView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so the list is fetched by initView and again
        // by onRetry.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        int height = getResources().getDimensionPixelSize(R.dimen.divider_height);
        DividerItem2Decoration tdecoration = new DividerItem2Decoration(this, LinearLayoutManager.VERTICAL, height,0xffe9e9e9);
        mRecyclerView.addItemDecoration(tdecoration);
        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new ItemMusicFactory(1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                requestAlbumDetail(mAlbumId);
            }

            @Override
            public void onLoadMore() {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step recomputes the toolbar alpha from the header's current offset.
                notifyScrollChanged(dy, mRecyclerView.getScrollState());
            }
        });
    }


    /**
     * Maps header scroll to toolbar alpha 0..255; once the first visible position is above 1, the
     * toolbar is fully opaque.
     */
    public void notifyScrollChanged(int dy, int scrollState) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Fade distance: 66% of the list width minus the toolbar height. With a width of 1080 and
        // a toolbar height of 168, max is 712.8 - 168 = 544.8 px.
        float max = mRecyclerView.getWidth() * 0.66f - mToolbar.getHeight();
        int alpha;
        if (firstItemPosition > 1) {
            alpha = 0xff;
        } else {
            float headerScrollY;
            if (mHeadRootView == null) {
                headerScrollY = 0;
            } else {
                if (firstItemPosition <= 1) {
                    // The header's top goes negative as it scrolls up, and its absolute value is
                    // clamped to max. For example, a top of -272 with max 544.8 gives alpha = 255
                    // * 272 / 544.8 ≈ 127.
                    headerScrollY = Math.abs(mHeadRootView.getTop());
                    if (headerScrollY > max) {
                        headerScrollY = max;
                    }
                } else {
                    headerScrollY = max;
                }
            }
            if (headerScrollY >= max) {
                alpha = 0xff;
            } else {
                alpha = (int) Math.abs(0xff * headerScrollY / max);
            }
        }

        //修改toolbar展示
        if (alpha > 220) {
            // Comparing first avoids calling setText and requestLayout on every scroll event while
            // the bar is already opaque.
            if (!mToolTextView.getText().toString().equals(mAlbumInfo.title)) {
                mToolTextView.setText(mAlbumInfo.title);
                mToolTextView.requestLayout();
            }
        } else {
            mToolTextView.setText("");
        }
        mToolbar.getBackground().mutate().setAlpha(alpha);

    }


    private void initView() {
        // Styles the empty layout and shows the loading layout before the first request.
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
        loadinglayout();
        requestAlbumDetail(mAlbumId);
    }

    private void updateRecycleView() {
        // The header must be added before the data is set, so it sits above the tracks.
        initHeader();
        mAdapter.setDataList(mList);
    }


    private void initHeader() {
        // The header is inflated and bound only once, so later responses only replace the list
        // data. Header texts keep their first values, and only the like and comment handlers
        // update them afterwards.
        if (mHeadRootView == null) {
            mHeadRootView = LayoutInflater.from(AlbumDetailActivity.this).inflate(R.layout.album_head_layout, null);
            mHeadImage = (DynamicHeightImageView) mHeadRootView.findViewById(R.id.album_image);
            mAlbumTitleView = (TextView) mHeadRootView.findViewById(R.id.album_title);
            mAlbumDescView = (TextView) mHeadRootView.findViewById(R.id.album_desc);
            mAlbumMoreView = (TextView) mHeadRootView.findViewById(R.id.album_more_text);
            mAlbumPlayGroup = (RelativeLayout) mHeadRootView.findViewById(R.id.album_play_group);
            mAlbumLikeGroup = (RelativeLayout) mHeadRootView.findViewById(R.id.album_like_group);
            mAlbumCommentGroup = (RelativeLayout) mHeadRootView.findViewById(R.id.album_comment_group);
            mAlbumRepeatGroup = (RelativeLayout) mHeadRootView.findViewById(R.id.album_repeat_group);
            mAlbumLikeNumText = (TextView) mAlbumLikeGroup.findViewById(R.id.album_like_text);
            mAlbumCommentNumText = (TextView) mAlbumCommentGroup.findViewById(R.id.album_comment_text);
            mLikeImageView = (ImageView) mHeadRootView.findViewById(R.id.album_like_image);
            // Uses mAlbumInfo as it stands here, which is the response's albumBean when the server
            // sent one, else the intent's bean.
            GlideUtils.displayHttpImg(this, mAlbumInfo.cover_pic, R.mipmap.cover_album, mHeadImage);
            mAlbumTitleView.setText(mAlbumInfo.title);
            if (!TextUtils.isEmpty(mAlbumInfo.instro)) {
                // instro is HTML, so it is converted to plain text and trimmed. When it is empty,
                // the layout's default text stays.
                mAlbumDescView.setText(Html.fromHtml(mAlbumInfo.instro).toString().trim());
            }
            mLikeImageView.setImageResource(mAlbumInfo.islike ? R.mipmap.ic_fav_album_s : R.mipmap.ic_fav_album_n);
            // like_num is numeric and needs string concatenation, while comment_num is already a
            // String.
            mAlbumLikeNumText.setText("" + mAlbumInfo.like_num);
            mAlbumCommentNumText.setText(mAlbumInfo.comment_num);
            mRecyclerView.addHeaderView(mHeadRootView);
            mAlbumMoreView.setOnClickListener(view -> {
                WebViewActivity.launchNotice(AlbumDetailActivity.this, mAlbumInfo.title, mAlbumInfo.album_desc, "");
            });
            mAlbumDescView.setOnClickListener(view -> {
                WebViewActivity.launchNotice(AlbumDetailActivity.this, mAlbumInfo.title, mAlbumInfo.album_desc, "");
            });
            mAlbumPlayGroup.setOnClickListener(view -> {
                // Queues the album starting from its first track; the list is non-empty because
                // the header is only built after a response with tracks.
                addPlayList(mList.get(0));
            });
            // A liked album is unliked directly. Otherwise a missing token stores a callback in
            // mListener that adds the like, then opens login with code 22. With a token, the like
            // is added at once.
            mAlbumLikeGroup.setOnClickListener(view -> {
                if (mAlbumInfo.islike) {
                    requestDelteAlbumFav();
                } else {
                    String token = SharedPreferencesUtil.getToken();
                    if (TextUtils.isEmpty(token)) {
                        mListener = status -> requestAddAlbumFav();
                        LoginActivity.launchNormal(this, 22);
                    } else {
                        requestAddAlbumFav();
                    }
                }
            });
            mAlbumCommentGroup.setOnClickListener(view -> {
                // The listener is set before opening comments, so the returned count updates the
                // text and marks the screen changed.
                this.mCommentListener = commentNum -> {
                    mAlbumInfo.comment_num = String.valueOf(commentNum);
                    mAlbumCommentNumText.setText(mAlbumInfo.comment_num);
                    isChanged = true;
                };
                // comment_num must hold an integer string here, or parseInt throws a
                // NumberFormatException.
                CommentsActivity.launch(this, mAlbumInfo.id, 2, Integer.parseInt(mAlbumInfo.comment_num));
            });
            mAlbumRepeatGroup.setOnClickListener(view -> {
                showDialog(this);
            });
        }
    }

    /**
     * 关注
     */
    private void requestAddAlbumFav() {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestMusicAddFav(token, "album", mAlbumId)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {

                    @Override
                    protected void onError(ApiException e) {
                        // Error code 4 is handled the same as success, so the UI still switches to
                        // the liked state.
                        if (e.code == 4) {
                            onNext(null);
                        } else {
                            ToastManager.toast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ObjectBean o) {

                        mAlbumInfo.islike = true;
                        // The count is adjusted locally instead of reloading the album.
                        mAlbumInfo.like_num += 1;
                        mLikeImageView.setImageResource(R.mipmap.ic_fav_album_s);
                        mAlbumLikeNumText.setText("" + mAlbumInfo.like_num);
                        isChanged = true;
                    }
                })
        );
    }

    /**
     * 取消关注
     */
    private void requestDelteAlbumFav() {
        // If checkLogin returns false, nothing is sent and the like state is left unchanged.
        if (checkLogin()) {
            String token = SharedPreferencesUtil.getToken();
            addSubScription(Http.getService().requestMusicDeleteFav(token, "album", mAlbumId)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(this) {

                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.getMessage());
                        }

                        @Override
                        public void onNext(ObjectBean o) {

                            mAlbumInfo.islike = false;
                            // Mirrors the add path, decrementing the local count and restoring the
                            // unliked icon.
                            mAlbumInfo.like_num -= 1;
                            mLikeImageView.setImageResource(R.mipmap.ic_fav_album_n);
                            mAlbumLikeNumText.setText("" + mAlbumInfo.like_num);
                            isChanged = true;
                        }
                    })
            );
        }

    }

    public String getSubString(TextView textview, String str, int line) {
        int textPaint = (int) textview.getPaint().measureText(str);
        float padding = getResources().getDimension(R.dimen.margin_large);
        int splits = (int) (ScreenUtils.getScreenWidth() - padding * 2);
        int length = textPaint / splits;

        if (textPaint / splits > line + 0.5) {
            return str.substring(0, (int) (str.length() / length / (line + 0.5))) + "...";
        } else {
            return str;
        }
    }

    private void showDialog(Context context) {
        // The single menu entry is the Integer 3, passed unchanged to DialogHelper.
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(Integer.valueOf(3));
        mSheet = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {

            @Override
            public void onHeadClick(Object item, int type) {
                //分享专辑
                ShareCLickManager.shareAlbum(mAlbumInfo, type);
            }

            @Override
            public void onItemClick(View item, int val, int type) {

            }

            @Override
            public void onEnter() {

            }
        });
    }


    /**
     * 获取专辑详情并加载音乐
     *
     * @param mAlbumId
     */
    private void requestAlbumDetail(String mAlbumId) {
        // The token may be empty when logged out; it is sent as is.
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestAlbumDetail(token, mAlbumId)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<AlbumDetailListBean>(this) {
            @Override
            protected void onError(ApiException e) {
                // Shows the failed layout with the server message; onRetry then re-sends the same
                // request.
                failedLayout(e.message);
            }

            @Override
            public void onNext(AlbumDetailListBean bean) {
                // A null bean or an empty list shows the empty layout. Otherwise it hides the
                // empty view, adopts the response's album bean, appends each item's musicInfo and
                // rebuilds the view.
                if (bean != null && bean.list.size() > 0) {
                    AlbumDetailActivity.this.dismissEmpty();
                    if (bean.albumBean != null) {
                        mAlbumInfo = bean.albumBean;
                    }
                    for (int i = 0; i < bean.list.size(); i++) {
                        mList.add(bean.list.get(i).musicInfo);
                    }
                    updateRecycleView();
                } else {
                    emptyLayout(getResources().getString(R.string.empty_normal));
                }
            }
        }));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Re-requests with the same id; results append to mList.
        requestAlbumDetail(mAlbumId);
    }

    @Subscribe(tags = {
            @Tag("Comment")
    })
    public void notifyCommentNumChanged(Integer num) {
        mAlbumInfo.comment_num = String.valueOf(num);
        mAlbumCommentNumText.setText(mAlbumInfo.comment_num);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in configViews, so the bus stops delivering to a destroyed
        // screen.
        RxBus.get().unregister(this);
    }

    public void addPlayList(MusicInfo recommandInfo){
        // Hands the whole track list plus the tapped track to MusicClickManager, with the flag
        // true.
        MusicClickManager.addOrderList(this,mList,recommandInfo,true);
    }

    @Override
    public void exit() {

        // Only sets a result when something changed. comment_num is sent as a String and like_num
        // as a number.
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("comment_num", mAlbumInfo.comment_num);
            intent.putExtra("like_num", mAlbumInfo.like_num);
            setResult(RESULT_OK, intent);
        }
        super.exit();
    }
}
