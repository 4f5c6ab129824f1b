/*
 * Runs the first step of asking to go live: the user enters a theme, picks a show time through
 * DatePickActivity, and fills editable song rows held by LiveCreateSongAdapter. The list starts
 * with three blank rows and grows by one row per tap on the add button, up to 50, scrolling to the
 * new row each time. The picked date comes back through onActivityResult into mTextShowTime, which
 * is the same view Next reads. Next checks the theme, the time and that there are at least three
 * songs, then packs them into an IWantShowMusicBean and opens IWantLivePublishActivity.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.adapter.LiveCreateSongAdapter;
import com.app.arche.control.ToastManager;
import com.app.arche.model.FullyLinearLayoutManager;
import com.app.arche.net.bean.IWantShowMusicBean;
import com.app.arche.util.ScreenUtils;
import com.app.arche.view.DynamicHeightImageView;
import com.app.arche.view.SlideScrollView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class IWantLiveActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.root_group)
    LinearLayout mRootView;
    @BindView(R.id.liveScrollview)
    SlideScrollView mScrollView;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView mToolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textTitle)
    DynamicHeightImageView mTextTitle;
    @BindView(R.id.editLiveTheme)
    EditText mEditLiveTheme;
    @BindView(R.id.textShowTime)
    TextView mTextShowTime;
    @BindView(R.id.textSelectTime)
    TextView mTextSelectTime;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.textAddMisic)
    TextView mTextAddMisic;
    @BindView(R.id.textNext)
    TextView mTextNext;
    private LiveCreateSongAdapter mAdapter;

    public static void launch(Context mContext) {
        mContext.startActivity(new Intent(mContext, IWantLiveActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iwantlive;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        initView();
    }

    private void initView() {
        // On API 19 and above the root gets new MATCH_PARENT params whose top margin is minus the
        // status bar height, so a 24 px bar gives -24. Below API 19 the root keeps the params from
        // the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Shift the content up by the status bar height
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int topMargin = ScreenUtils.getStatusBarHeight(this);
            params.setMargins(0, -topMargin, 0, 0);
            mRootView.setLayoutParams(params);


        }
        setBaseToolBar(mToolbar, "我要直播");
        mTextSelectTime.setOnClickListener(this);
        mTextAddMisic.setOnClickListener(this);
        mTextNext.setOnClickListener(this);
        initRecyclerView();


    }

    private void initRecyclerView() {

        // Three empty strings seed three blank rows, the same count that Next requires as a
        // minimum.
        List<String> musicList = new ArrayList<>();
        musicList.add("");
        musicList.add("");
        musicList.add("");

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new LiveCreateSongAdapter(this, musicList);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textSelectTime:
                // Passes the date currently shown, which is empty before the first pick; the
                // chosen date returns through onActivityResult.
                String date = mTextShowTime.getText().toString();
                DatePickActivity.launch(this, date);
                break;

            case R.id.textAddMisic:
                if (mAdapter != null) {

                    // The count is checked before adding, so 50 is the most rows the list can
                    // reach: at 49 rows one more is added, and at 50 only the toast shows.
                    if (mAdapter.getItemCount() >= 50) {
                        ToastManager.toast("添加曲目不能超过50条");
                        return;
                    }
                    mAdapter.addItem();
                    // Notifies the last position, which is correct only if addItem appends at the
                    // end; for example 3 rows become 4 and position 3 is reported as inserted.
                    final int lastPos = mAdapter.getItemCount() - 1;
                    mAdapter.notifyItemInserted(lastPos);
                    // A lastPos of 0 means there is a single row, so nothing scrolls. The outer
                    // scroll view is sent to the bottom after a 50 ms delay rather than at once,
                    // so that the new row can be laid out first.
                    if (lastPos > 0) {
                        mRecyclerView.smoothScrollToPosition(lastPos);
                        mHandler.postDelayed(() -> mScrollView.fullScroll(ScrollView.FOCUS_DOWN), 50);
                    }

                }
                break;
            case R.id.textNext:
                // The checks run in the order theme, time, then songs; the first one that fails
                // shows its toast and returns.
                String theme = mEditLiveTheme.getText().toString();
                String time = mTextShowTime.getText().toString();

                if (TextUtils.isEmpty(theme)) {
                    ToastManager.toast("直播主题不能为空");
                    return;

                }

                if (TextUtils.isEmpty(time)) {
                    ToastManager.toast("直播时间不能为空");
                    return;
                }

                try {
                    // Any exception in this block, from reading the rows through to launching the
                    // next screen, ends in the empty-songs toast.
                    List<String> editList = mAdapter.getInputList();
                    // Zero, one or two songs all get the same at-least-three message.
                    if (editList.size() == 0) {
                        ToastManager.toast("请添加至少3首表演曲目");
                        return;
                    }
                    if (editList.size() < 3) {
                        ToastManager.toast("请添加至少3首表演曲目");
                        return;
                    }

                    // The bean carries all three values; IWantLivePublishActivity.launch unpacks
                    // them into intent extras.
                    IWantShowMusicBean iWantShowMusicBean = new IWantShowMusicBean(theme,time,editList);
                    IWantLivePublishActivity.launch(mContext,iWantShowMusicBean);
                } catch (Exception e) {
                    ToastManager.toast("表演曲目不能为空");
                    return;
                }


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the date picker fills in the date. Every other result
        // goes to the base class.
        if (requestCode == DatePickActivity.REQUEST_CODE_PICK && resultCode == RESULT_OK) {
            // The date arrives under the "date" key; the text set here is what Next later reads as
            // the time.
            String date = data.getStringExtra("date");
            mTextShowTime.setText(date);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
