/*
 * Builds a shareable lyric poster for one track over a blurred cover backdrop. One RecyclerView
 * and one adapter serve three tabs: lyric lines, poster backgrounds fetched from the server, and
 * share targets. The tab buttons swap the adapter's data list and the layout manager, and the
 * adapter has one item factory registered for the item type of each list. Picking lyric lines
 * updates the poster text and the shared selected-line count. The share tab checks that count
 * before it draws the poster view into a bitmap to save or share.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.arche.MyApplication;
import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.ItemRadioPostImageFactory;
import com.app.arche.factory.ItemRadioPostLrcFactory;
import com.app.arche.factory.MenuShareItemFactory;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.net.bean.MusicPosterListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.FileHelper;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.PictrueUtil;
import com.app.arche.util.ScreenUtils;
import com.app.arche.widget.lrc.DefaultLrcParser;
import com.app.arche.widget.lrc.LrcRow;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

/**
 * 电台海报
 */

public class RadioPostActivity extends BaseActivity {
    /**
     * This is the upper bound on selected lyric lines. The lyric listener refuses new selections
     * once the count reaches it, and the toast text repeats the same number, 5.
     */
    private static final int MAX_LRC_LINE_COUNT = 5;
    @BindView(R.id.radio_bg_image)
    ImageView mBgImageView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_lrc)
    TextView mTvLrc;
    @BindView(R.id.tv_music_title)
    TextView mTvMusicTitle;
    @BindView(R.id.img_post)
    ImageView mImgPost;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.line3)
    View mLine3;
    @BindView(R.id.groupPoster)
    View mGroupPoster;

    /**
     * configViews reads this track without a null check, and start never launches the screen with
     * a null track.
     */
    private MusicInfo mMusicInfo;

    /**
     * There is one layout manager per tab: a vertical list for lyrics, a horizontal strip for
     * posters and a five-column grid for share targets. Each is created in its own init method.
     */
    private LinearLayoutManager mLrcLayoutManager;
    private LinearLayoutManager mImgLayoutManager;
    private GridLayoutManager  mGridLayoutManger;
    /**
     * A 16dp transparent vertical divider that is attached only while the poster tab or the share
     * tab is shown.
     */
    private DividerItemDecoration mDecor;

    /**
     * A single adapter is shared by all tabs. The list it currently holds is what onClick and
     * requestPosters compare against to know which tab is active.
     */
    private AssemblyRecyclerAdapter mAdapter;
    private List<LrcRow>     mLrcData   = new ArrayList<>();
    private List<String>     mImgData   = new ArrayList<>();
    private List<Integer>    mShareData = new ArrayList<>();
    /**
     * The number of lyric rows currently selected. It is recomputed on every selection change and
     * read by the share listener.
     */
    int selectedLrcCount = 0;

    /**
     * A null track is ignored, so the poster screen is never opened without data.
     */
    public static void start(Context context, MusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        Intent starter = new Intent(context, RadioPostActivity.class);
        starter.putExtra("musicInfo", musicInfo);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radio_post;
    }

    @Override
    protected String getTAG() {
        return "RadioPostActivity";
    }

    @Override
    protected void configViews() {
        setBaseToolBar(mToolbar, getString(R.string.menu_lyric_poster));
        mMusicInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
        GlideUtils.displayBlurImg(this, mMusicInfo.cover_pic, 0, mBgImageView);
        GlideUtils.displayHttpImg(this, mMusicInfo.cover_pic, mImgPost);
        mTvMusicTitle.setText(mMusicInfo.title + "·" + mMusicInfo.uname);

        // The adapter must exist before the init methods run, because each of them registers an
        // item factory on it. It starts out holding the lyric list.
        mAdapter = new AssemblyRecyclerAdapter(mLrcData);
        mDecor = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, ScreenUtils.dpToPxInt(16), Color.TRANSPARENT);
        //处理歌词
        initLrc();
        //初始化分享数据
        initShare();
        //初始化系统图片
        initSystemPoster();
        // Lyrics are the first tab shown, which matches the list the adapter starts with.
        mRecyclerView.setLayoutManager(mLrcLayoutManager);
        // The adapter is attached only once the RecyclerView has a non-zero height, and the
        // listener then removes itself so this runs just once. Layout passes that report zero
        // height are skipped.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRecyclerView.getHeight() > 0) {
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * The poster request starts before the image factory is registered, and its result arrives
     * later through the subscription. Picking a poster changes only mImgPost, not the blurred
     * backdrop.
     */
    private void initSystemPoster() {
        mImgLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        //网络请求获取
        requestPosters();
        mAdapter.addItemFactory(new ItemRadioPostImageFactory(new BaseOnItemSelectedListener<String>() {
            @Override
            public void onSelected(View view, int position, String itemData, Object... objects) {
                GlideUtils.displayHttpImg(RadioPostActivity.this, itemData, mImgPost);
            }
        }));
    }

    private void initLrc() {
        //初始化标题
        mLrcData.add(new LrcRow("", 0, mMusicInfo.title));
        // The title row added first has an empty time and an offset of 0, so it can be chosen like
        // any lyric line. Parsed rows with empty text are dropped, and a null or empty parse
        // leaves only the title row.
        List<LrcRow> rows = DefaultLrcParser.getIstance().getRows(mMusicInfo.lyric);
        if (rows != null && rows.size() > 0) {
            for (LrcRow row : rows) {
                if (!TextUtils.isEmpty(row.getContent())) {
                    mLrcData.add(row);
                }
            }
        }
        mLrcLayoutManager = new LinearLayoutManager(this);
        mAdapter.addItemFactory(new ItemRadioPostLrcFactory(new BaseOnItemSelectedListener<LrcRow>() {
            @Override
            public void onSelected(View view, int position, LrcRow itemData, Object... optionData) {
                // A row can be turned on only while fewer than five are selected, but it can be
                // turned off at any time. For example, with 5 lines selected, tapping a sixth
                // changes nothing, and the toast below still fires.
                if (!view.isSelected() && selectedLrcCount < MAX_LRC_LINE_COUNT || view.isSelected()) {
                    view.setSelected(!view.isSelected());
                    itemData.isSelected = view.isSelected();
                    // The count and the poster text are rebuilt from every row in list order, not
                    // in click order. With rows 2 and 4 selected, selecting row 3 gives the text
                    // 2, 3, 4 on separate lines and a count of 3.
                    selectedLrcCount = 0;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (LrcRow lrcRow : mLrcData) {
                        if (lrcRow.isSelected) {
                            if (!TextUtils.isEmpty(stringBuilder)) {
                                stringBuilder.append("\n");
                            }
                            stringBuilder.append(lrcRow.getContent());
                            selectedLrcCount++;
                        }
                    }
                    mTvLrc.setText(stringBuilder);
                    // The poster's lyric text is hidden as soon as no row is selected.
                    mTvLrc.setVisibility(TextUtils.isEmpty(stringBuilder) ? View.GONE : View.VISIBLE);
                }
                // This toast also fires right after the fifth line is picked, not only when a
                // sixth line is refused.
                if (selectedLrcCount >= MAX_LRC_LINE_COUNT) {
                    ToastManager.toast("最多支持选择5句歌词");
                }
            }
        }));
    }

    private void initShare() {
        // The share items are the indexes 0 to 4 plus 6. Index 6 means save to the gallery, and
        // the others are passed to the share call, so in the five-column grid the save item wraps
        // onto a second row.
        for (int i = 0; i < 5; i++) {
            mShareData.add(i);
        }
        mShareData.add(6);

        mGridLayoutManger = new GridLayoutManager(this, 5);
        mAdapter.addItemFactory(new MenuShareItemFactory(new DialogHelper.OnItemClickListener() {
            @Override
            public void onHeadClick(Object object, int index) {
                // No poster is drawn until at least one lyric line has been chosen.
                if (selectedLrcCount == 0) {
                    ToastManager.toast(R.string.toast_empty_poster_lrc);
                    return;
                }
                try {
                    int width = mGroupPoster.getWidth();
                    int height = mGroupPoster.getHeight();
                    // A zero size means the poster view has not been laid out yet. createBitmap
                    // would throw on it, so the click does nothing.
                    if (width == 0 || height == 0) {
                        return;
                    }
                    // The poster group, with its current background and lyric text, is rendered
                    // into an ARGB bitmap the same size as the view.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    mGroupPoster.draw(canvas);
                    //save
                    if (index == 6) {
                        //保存到系统相册
                        if (FileHelper.saveBitmapToSystem(MyApplication.gContext, bitmap, mMusicInfo.title, mMusicInfo.info)) {
                            ToastManager.toast("保存成功");
                        } else {
                            ToastManager.toast("保存失败");
                        }
                    } else {
                        // Only the zoomed bitmap is shared, so the full-size snapshot is recycled
                        // right after scaling. In the save branch the snapshot is not recycled.
                        Bitmap zoomBitmap = PictrueUtil.imageZoomBitmap(bitmap);

                        try {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                        }

                        //share
                        ShareCLickManager.shareMusicPost(zoomBitmap, index);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onEnter() {
            }

            @Override
            public void onItemClick(View view, int index, int clickType) {
            }
        }));
    }

    @OnClick({R.id.btn_choose_lrc, R.id.btn_change_post, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_choose_lrc:
                // Each tab button does nothing when its list is already shown. Returning to the
                // lyrics tab removes the divider again.
                if (mAdapter.getDataList() != mLrcData) {
                    mRecyclerView.setLayoutManager(mLrcLayoutManager);
                    mRecyclerView.removeItemDecoration(mDecor);
                    mAdapter.setDataList(mLrcData);
                    mLine1.setVisibility(View.VISIBLE);
                    mLine2.setVisibility(View.GONE);
                    mLine3.setVisibility(View.GONE);
                }

                break;
            case R.id.btn_change_post:
                if (mAdapter.getDataList() != mImgData) {
                    mRecyclerView.setLayoutManager(mImgLayoutManager);
                    // The divider is added only when leaving the lyrics tab, so moving between the
                    // poster and share tabs never attaches it a second time.
                    if (mAdapter.getDataList() == mLrcData) {
                        mRecyclerView.addItemDecoration(mDecor);
                    }
                    mAdapter.setDataList(mImgData);
                    mLine1.setVisibility(View.GONE);
                    mLine2.setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.GONE);
                }

                break;
            case R.id.btn_share:
                if (mAdapter.getDataList() != mShareData) {
                    mRecyclerView.setLayoutManager(mGridLayoutManger);
                    if (mAdapter.getDataList() == mLrcData) {
                        mRecyclerView.addItemDecoration(mDecor);
                    }
                    mAdapter.setDataList(mShareData);
                    // mLine1 to mLine3 mark the active tab, and exactly one of them is visible
                    // after each switch.
                    mLine1.setVisibility(View.GONE);
                    mLine2.setVisibility(View.GONE);
                    mLine3.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Fetches the poster backgrounds and appends them to mImgData. If the request fails, the error
     * message is shown as a toast.
     */
    private void requestPosters() {
        addSubScription(Http.getService().requestPosters()
                .compose(new NetTransformer<MusicPosterListBean>())
                .subscribe(new NetSubscriber<MusicPosterListBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(MusicPosterListBean bean) {
                        mImgData.addAll(bean.imgs);
                        // The adapter needs a refresh only if the poster tab is showing; otherwise
                        // the list is just filled for later.
                        if (mAdapter.getDataList() == mImgData) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }
}
