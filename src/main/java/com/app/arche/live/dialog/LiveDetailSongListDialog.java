/*
 * Bottom-sheet style dialog that lists the songs of one live session and, when a song is picked,
 * switches to a view of that song's lyrics. The constructor sets up a full-window dialog with a
 * transparent status bar, inflates and binds the layout, and builds both adapters. Each time the
 * dialog is shown it calls request(), which fetches the song list for lid only while mLiveSongs is
 * still empty. Picking a song row calls showLrc, and the arrow or lyric title calls showSong to go
 * back; the two groups are toggled so one of them is visible at a time.
 */
package com.app.arche.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.control.ToastManager;
import com.app.arche.factory.ItemLiveDetailLrcFactory;
import com.app.arche.factory.ItemLiveDetailSongFactory;
import com.app.arche.net.bean.LiveSongListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.lrc.DefaultLrcParser;
import com.app.arche.widget.lrc.LrcRow;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class LiveDetailSongListDialog extends Dialog {

    @BindView(R.id.recycler_view_barrage)
    RecyclerView mRecyclerView;
    @BindView(R.id.group_song)
    LinearLayout mGroupSong;
    @BindView(R.id.arrow)
    ImageView mArrow;
    @BindView(R.id.recycler_view_lrc)
    RecyclerView mLrcRecyclerView;
    @BindView(R.id.group_lrc)
    RelativeLayout mGroupLrc;
    private AssemblyRecyclerAdapter mSongAdapter;
    private AssemblyRecyclerAdapter mLrcAdapter;
    @BindView(R.id.tv_lrc_title)
    TextView mLrcTitle;

    /**
     * Backing list for mSongAdapter. It is only refilled by a fetch result, so whether it is empty
     * decides whether request() fetches.
     */
    public List<LiveSongListBean.LiveSong> mLiveSongs = new ArrayList<>();
    /**
     * Host activity, used for resources and strings, and as the owner the fetch subscription is
     * added to through addSubScription.
     */
    private BaseActivity mActivity;
    /**
     * Live session id sent with the song list request.
     */
    private String lid;

    public LiveDetailSongListDialog(@NonNull BaseActivity activity, String lid) {
        super(activity, R.style.BottomDialog);
        mActivity = activity;
        this.lid = lid;
        Window window = getWindow();
        // On Lollipop and later the window draws its own system bar background with a transparent
        // status bar and lays content out behind it; on KitKat only the translucent status flag is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Removing decor padding and using MATCH_PARENT makes the dialog fill the whole window
        // instead of the default inset size.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // getView runs inside the constructor, so the views and adapters exist before the dialog
        // can be shown and before request() touches mSongAdapter.
        setContentView(getView());

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Repeats the landscape status-bar hiding at each show, then loads songs if none
                // are loaded yet.
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    AppUtils.hideStatusBar(getWindow());
                }
                request();
            }
        });
    }

    protected ViewGroup getView() {
        ViewGroup view = (ViewGroup) View.inflate(getContext(), R.layout.dialog_live_detail_song, null);
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.hideStatusBar(getWindow());
        }

        // Binding must come before initSongs and initLrc, which use the bound RecyclerViews.
        ButterKnife.bind(this, view);

        initSongs();
        initLrc();

        return view;
    }


    private void initSongs() {
        // The adapter is built over mLiveSongs, and request() refills that list and then
        // notifies.
        mSongAdapter = new AssemblyRecyclerAdapter(mLiveSongs);
        mSongAdapter.addItemFactory(new ItemLiveDetailSongFactory(new BaseOnItemSelectedListener<LiveSongListBean.LiveSong>() {
            @Override
            public void onSelected(View view, int position, LiveSongListBean.LiveSong itemData, Object... optionData) {
                showLrc(itemData);
            }
        }));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mSongAdapter);
    }

    private void initLrc() {
        // Starts empty; showLrc replaces its data each time a song is opened.
        mLrcAdapter = new AssemblyRecyclerAdapter(new ArrayList());
        mLrcAdapter.addItemFactory(new ItemLiveDetailLrcFactory());

        mLrcRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLrcRecyclerView.setAdapter(mLrcAdapter);
    }

    private void showLrc(LiveSongListBean.LiveSong song) {
        mGroupSong.setVisibility(View.GONE);
        mGroupLrc.setVisibility(View.VISIBLE);

        // A null result from the parser is treated the same as no lyrics.
        List<LrcRow> rows = DefaultLrcParser.getIstance().getRows(song.lyric);
        if (rows == null) {
            rows = new ArrayList<>();
        }

        // With no lyric rows the list shows the title, three blank rows and the no-lyrics message,
        // five rows in all. Otherwise a blank row and then the title are each inserted at index 0,
        // so the list reads title, blank, then the parsed rows; for example, parsed rows [a, b]
        // become [title, "", a, b].
        if (rows.isEmpty()) {
            rows.add(new LrcRow("", 0, song.title));
            rows.add(new LrcRow("", 0, ""));
            rows.add(new LrcRow("", 0, ""));
            rows.add(new LrcRow("", 0, ""));
            rows.add(new LrcRow("", 0, mActivity.getString(R.string.empty_no_lrc)));
        } else {
            rows.add(0, new LrcRow("", 0, ""));
            rows.add(0, new LrcRow("", 0, song.title));
        }

        mLrcAdapter.setDataList(rows);
    }

    private void showSong() {
        mGroupLrc.setVisibility(View.GONE);
        mGroupSong.setVisibility(View.VISIBLE);
    }

    /**
     * The arrow and lyric title both go back to the song list, and the outside touch area closes
     * the dialog.
     */
    @OnClick({R.id.arrow, R.id.tv_lrc_title, R.id.touch_outside})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow:
            case R.id.tv_lrc_title:
                showSong();
                break;
            case R.id.touch_outside:
                dismiss();
                break;
        }
    }

    /*****************
     * request
     ********************************************************/
    private void request() {
        // Fetches only when nothing is loaded, so reopening the dialog reuses the earlier list. An
        // error just shows a toast and leaves the list empty, so the next show tries again.
        if (mLiveSongs.isEmpty()) {
            mActivity.addSubScription(Http.getService().requestLiveMusicList(SharedPreferencesUtil.getToken(), lid).compose(new NetTransformer<LiveSongListBean>())
                    .subscribe(new NetSubscriber<LiveSongListBean>(mActivity) {
                        @Override
                        protected void onError(ApiException e) {
                            ToastManager.toast(e.message);
                        }

                        @Override
                        public void onNext(LiveSongListBean bean) {
                            // Clears and refills the same list instance the adapter was built on
                            // rather than replacing it, so notifyDataSetChanged is enough to show
                            // the new songs.
                            mLiveSongs.clear();
                            mLiveSongs.addAll(bean.mLiveSongs);
                            mSongAdapter.notifyDataSetChanged();
                        }
                    }));
        }
    }

}
