/*
 * Lists the device's videos in a three-column grid. configViews sets up the toolbar and grid,
 * shows the loading layout, and then checks READ_EXTERNAL_STORAGE, requesting it at runtime if it
 * is missing. loadVideos queries the video folders on a background thread, fills folderList, and
 * posts showVideos to the UI thread. showVideos shows the first folder's items, or an empty-state
 * message when there is nothing to show; a denied permission also ends in an empty-state message.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.factory.ItemVideoLocal2Factory;
import com.app.arche.model.GridItemDecoration;
import com.app.arche.model.PhotoFolderInfo;
import com.app.arche.model.PhotoInfo;
import com.app.arche.util.MediaUtils;
import com.app.arche.widget.xRv.XRecyclerView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class VideoLocalActivity extends BaseActivity implements View.OnClickListener {
    private AssemblyRecyclerAdapter adapter;
    @BindView(R.id.radio_Btn_group)
    View mRadioBrnGroup;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.viewRoot)
    ViewGroup viewRoot;
    /**
     * Written by the loader thread and then read by showVideos on the UI thread, after
     * runOnUiThread posts it.
     */
    private List<PhotoFolderInfo> folderList = new ArrayList<>();
    /**
     * Starts empty as the adapter's data. showVideos replaces it with the first folder's list.
     */
    private List<PhotoInfo> photoList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_local_layout;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, VideoLocalActivity.class));
    }

    @Override
    protected void configViews() {
        initToolbar();
        loadinglayout();
        requestPermission();
    }

    private void initToolbar() {
        this.mToolbar.setBackgroundColor(-16579837);
        setBaseToolBar(this.mToolbar, R.string.video_local);
        initRecyclerView();
        // The radio group from the shared layout is disabled and hidden on this screen.
        this.mRadioBrnGroup.setEnabled(false);
        this.mRadioBrnGroup.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        this.mRecyclerView.addItemDecoration(new GridItemDecoration(mContext));
        // The whole list comes from one local query, so pull-to-refresh and load-more are both
        // turned off.
        this.mRecyclerView.setPullRefreshEnabled(false);
        this.mRecyclerView.setLoadingMoreEnabled(false);
        this.mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_bg));
        this.adapter = new AssemblyRecyclerAdapter(this.photoList);
        this.adapter.addItemFactory(new ItemVideoLocal2Factory());
        this.mRecyclerView.setAdapter(this.adapter);
    }

    private void requestPermission() {
        // ContextCompat returns PERMISSION_GRANTED below API 23, so older devices go straight to
        // loadVideos.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            new RxPermissions(this).request("android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> onPermissionResult(granted));
        } else {
            loadVideos();
        }
    }

    private void loadVideos() {
        // The media query runs off the main thread, and the views are touched only inside
        // runOnUiThread, because Android allows UI changes only on the main thread.
        new Thread() {
            @Override
            public void run() {
                VideoLocalActivity.this.folderList.clear();
                List<PhotoFolderInfo> folderList = MediaUtils.loadVideoFolders(VideoLocalActivity.this);
                VideoLocalActivity.this.folderList.addAll(folderList);
                VideoLocalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoLocalActivity.this.showVideos();
                    }
                });
            }
        }.start();
    }

    private void showVideos() {
        dismissEmpty();
        if (this.folderList.size() > 0) {
            // Only the first folder is shown. With folders A holding 5 videos and B holding 2, the
            // grid shows A's 5 items.
            this.photoList = this.folderList.get(0).getPhotoList();
            if (this.photoList != null && this.photoList.size() > 0) {
                this.adapter.setDataList(this.photoList);
                return;
            }
        }
        // This is reached when there are no folders or when the first folder's list is null or
        // empty.
        emptyLayout("暂无数据");
    }

    /**
     * Callback for the READ_EXTERNAL_STORAGE request. A grant starts the load, and a denial shows
     * the empty layout with a message instead.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted.booleanValue()) {
            loadVideos();
        } else {
            emptyLayout("权限被拒绝，无法读取视频信息");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
