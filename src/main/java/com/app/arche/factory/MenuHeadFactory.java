/*
 * Builds a header row that holds a title, an optional OK button and a horizontal list whose
 * content depends on an Integer type. isTarget stores the matched Integer in mType, and HeadItem
 * reads it in onConfigViews to choose spacing and fill its list. Types 0 to 2 start with a camera
 * tile: type 0 adds captures held by the video publish screen, type 1 scans the device's photos on
 * a background thread, and type 2 reuses or fetches music cover paths. Type 3 lists six share
 * entries. The click listener is handed down to every inner factory.
 */
package com.app.arche.factory;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.model.MenuPhotosDecoration;
import com.app.arche.model.PhotoInfo;
import com.app.arche.net.bean.MusicPosterListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.MusicPublishActivity;
import com.app.arche.ui.VideoPublishActivity;
import com.app.arche.util.PhotoTools;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class MenuHeadFactory extends AssemblyRecyclerItemFactory<MenuHeadFactory.HeadItem> {
    public DialogHelper.OnItemClickListener listener;
    /**
     * Holds the last Integer accepted by isTarget. It is factory state shared by every head item,
     * so an item configures itself from whatever value was matched most recently.
     */
    public int mType;

    public MenuHeadFactory(DialogHelper.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isTarget(Object itemObjetct) {
        // 根据数据判断是否是本Item的数据
        if (itemObjetct instanceof Integer) {
            // Storing the value here is what passes the type to HeadItem, whose constructor takes
            // no type.
            mType = (int) itemObjetct;
            return true;
        }
        return false;
    }

    @Override
    public HeadItem createAssemblyItem(ViewGroup parent) {
        return new HeadItem(R.layout.menu_list_head, parent);
    }

    public class HeadItem extends AssemblyRecyclerItem<Integer> {
        @BindView(R.id.menu_head_title)
        TextView menuHeadTitle;
        @BindView(R.id.menu_head_enter)
        TextView menuHeadEnter;
        @BindView(R.id.menu_head_title_group)
        RelativeLayout menuHeadTitleGroup;
        @BindView(R.id.menu_head_recyclerView)
        RecyclerView menuHeadRecyclerView;

        Context mContext;
        AssemblyRecyclerAdapter mAdapter;
        /**
         * Backing list for the inner adapter; entries are appended in place and then handed back
         * with setDataList.
         */
        List<Object> mList;

        public HeadItem(int itemLayoutRes, ViewGroup parent) {
            super(itemLayoutRes, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            this.mContext = context;
            // 相册
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            menuHeadRecyclerView.setLayoutManager(linearLayoutManager);
            // A fixed size lets the inner list skip re-measuring itself when entries are added.
            menuHeadRecyclerView.setHasFixedSize(true);
            menuHeadRecyclerView.setItemAnimator(new DefaultItemAnimator());

            mList = new ArrayList<>();
            // Types 0 to 2 use 16 dp edges with 6 dp gaps and begin with a single true, which
            // MenuCameraFactory turns into the camera tile.
            if (mType == 0 || mType == 2 || mType == 1) {
                int left = (int) ScreenUtils.dpToPx(16);
                int middle = (int) ScreenUtils.dpToPx(6);
                menuHeadRecyclerView.addItemDecoration(new MenuPhotosDecoration(mContext, left, middle));
                mList.add(true);
            } else if (mType == 3) {
                // Type 3 uses 10 dp edges with no gap and gets the Integers 0 to 5 as its six
                // entries.
                int left = (int) ScreenUtils.dpToPx(10);
                int middle = 0;
                menuHeadRecyclerView.addItemDecoration(new MenuPhotosDecoration(mContext, left, middle));
                for (int i = 0; i < 6; i++) {
                    mList.add(i);
                }
            }

            // Captures are appended before the adapter exists, so no change notification is needed
            // for them.
            if (mType == 0) {
                getCapturePhotos();
            }
            mAdapter = new AssemblyRecyclerAdapter(mList);
            mAdapter.addItemFactory(new MenuCameraFactory(listener));
            // The photo factory also receives this holder and the current type.
            mAdapter.addItemFactory(new MenuPhotoItemFactory(this, mType, listener));
            mAdapter.addItemFactory(new MenuShareItemFactory(listener));
            menuHeadRecyclerView.setAdapter(mAdapter);

            // These loads run after setAdapter because they report their results through mAdapter,
            // which must already be set.
            if (mType == 1) {
                getLocalPhotos();
            } else if (mType == 2) {
                requestPosters();
            }
        }

        @Override
        protected void onSetData(final int position, final Integer itemObjetct) {
            // Types 0 and 2 are cover pickers with a visible OK button that calls onEnter; types 1
            // and 3 hide the button.
            if (itemObjetct == 0 || itemObjetct == 2) {
                String title = mContext.getResources().getString(R.string.publish_cover_choose_title);
                menuHeadTitle.setText(title);
                menuHeadTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cover, 0, 0, 0);
                menuHeadEnter.setVisibility(View.VISIBLE);

                String enter = mContext.getResources().getString(R.string.button_ok);
                menuHeadEnter.setText(enter);

                menuHeadEnter.setOnClickListener(view -> {
                    if (null != listener) {
                        listener.onEnter();
                    }
                });
            } else if (itemObjetct == 1) {
                menuHeadTitle.setText("拍摄新照片");
                menuHeadTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cover, 0, 0, 0);
                menuHeadEnter.setVisibility(View.GONE);
            } else if (itemObjetct == 3) {
                String title = mContext.getResources().getString(R.string.menu_share);
                menuHeadTitle.setText(title);
                menuHeadTitle.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_share, 0, 0, 0);
                menuHeadEnter.setVisibility(View.GONE);
            }
        }

        /**
         * Holds the results of the latest photo scan; it is written on the worker thread and read
         * on the UI thread.
         */
        private List<PhotoInfo> mPhotoList;
        private Handler mThreadHandler;
        private HandlerThread mThread;

        /**
         * 获取本地图片
         */
        private void getLocalPhotos() {
            // A "get_photo" thread is started for each scan and quits once the scan is done.
            if (null == mThreadHandler || null == mThread) {
                // The thread and handler are built afresh here because the fields are cleared
                // right after posting.
                mThread = new HandlerThread("get_photo");
                mThread.start();
                mThreadHandler = new Handler(mThread.getLooper());
            }
            mThreadHandler.post(() -> {
                // Takes the photo list of the first folder returned by PhotoTools.
                mPhotoList = PhotoTools.getAllPhotoFolder(MyApplication.gContext).get(0).getPhotoList();

                ((Activity) mContext).runOnUiThread(() -> {
                    // Appending on the UI thread keeps changes to mList and the adapter on one
                    // thread; the photos follow the camera tile.
                    mList.addAll(mPhotoList);
                    mAdapter.setDataList(mList);
                    mAdapter.notifyDataSetChanged();
                });
                // This runs on the worker, so quitting its looper ends the thread once the scan
                // has handed off its results.
                Looper.myLooper().quit();
            });
            // Clearing both fields means the next call starts a new thread rather than posting to
            // one that has quit.
            mThreadHandler = null;
            mThread = null;
        }

        private void getCapturePhotos() {
            // Only a video publish screen supplies captures; any other context leaves the list
            // with just the camera tile.
            if (mContext instanceof VideoPublishActivity) {
                VideoPublishActivity activity = (VideoPublishActivity) mContext;
                if (activity.mCaptureList != null && activity.mCaptureList.size() > 0) {
                    mList.addAll(activity.mCaptureList);
                    if (null != activity.mSelectPhotoInfo) {
                        activity.mSelectPhotoInfo.isSelect = false;
                    }
                    // Keeps one selected cover: the old selection's flag is cleared before the
                    // first capture is marked as selected.
                    activity.mSelectPhotoInfo = activity.mCaptureList.get(0);
                    activity.mSelectPhotoInfo.isSelect = true;
                }
            }
        }

        /**
         * 请求音乐封面
         */
        private void requestPosters() {
            // With any other context type, nothing is added and no request is made.
            if (mContext instanceof MusicPublishActivity) {
                MusicPublishActivity activity = (MusicPublishActivity) mContext;
                // Covers the screen already holds are reused without a request, and the first one
                // becomes the selected cover.
                if (activity.mCoverList != null && activity.mCoverList.size() > 0) {
                    mList.addAll(activity.mCoverList);
                    if (null != activity.mSelectPhotoInfo) {
                        activity.mSelectPhotoInfo.isSelect = false;
                    }
                    activity.mSelectPhotoInfo = activity.mCoverList.get(0);
                    activity.mSelectPhotoInfo.isSelect = true;

                    mAdapter.setDataList(mList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    MusicPublishActivity finalActivity = activity;

                    // The request is registered with the activity through addSubScription; an
                    // error only shows a toast and leaves the list unchanged.
                    activity.addSubScription(
                            Http.getService().requestPosters()
                                    .compose(new NetTransformer<>())
                                    .subscribe(new NetSubscriber<MusicPosterListBean>(activity) {
                                        @Override
                                        protected void onError(ApiException e) {
                                            ToastManager.toast(e.getMessage());
                                        }

                                        @Override
                                        public void onNext(MusicPosterListBean bean) {
                                            // Each returned image path becomes a PhotoInfo that is
                                            // added to both the screen's cover list and this list.
                                            // For example, three paths yield three new entries
                                            // after the camera tile, with the first one selected.
                                            for (int i = 0; i < bean.imgs.size(); i++) {
                                                PhotoInfo info = new PhotoInfo();
                                                info.photoPath = bean.imgs.get(i);
                                                finalActivity.mCoverList.add(info);

                                                mList.add(info);

                                                if (i == 0) {
                                                    if (null != finalActivity.mSelectPhotoInfo) {
                                                        finalActivity.mSelectPhotoInfo.isSelect = false;
                                                    }
                                                    finalActivity.mSelectPhotoInfo = info;
                                                    finalActivity.mSelectPhotoInfo.isSelect = true;
                                                }
                                            }

                                            // Refreshes the adapter once after the loop rather
                                            // than once per entry.
                                            mAdapter.setDataList(mList);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }));
                }
            }
        }
    }
}
