/*
 * Shows a paged list of dynamic posts for the user held in mData. The type and status arguments
 * pick the user's own posts or the liked posts, on the user's own page or on another user's page.
 * A new user in onDetailChanged reads those arguments and reloads page 1, while onLoadmore asks
 * for the page after mCurPageNum. Each response replaces the list on page 1 or appends to it on
 * later pages, then refreshes the adapter and decides whether more pages can load. Like changes
 * and deletions are applied to mList in place, and as a playback listener the fragment records the
 * playing media id and a playing flag, then redraws the rows.
 */
package com.app.arche.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.DymicListFactory;
import com.app.arche.model.DymicItemDecoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.DynamicListBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.ui.observable.ObserverRecyclerFragment;
import com.app.arche.util.SharedPreferencesUtil;
import com.lanrirel.audioplayer.playback.PlaybackStateListener;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

public class UserDynamicFragment extends ObserverRecyclerFragment<UserBean> implements PlaybackStateListener {

    /**
     * The same list object is handed to the adapter, so changes made here show up after a notify.
     */
    public List<DynamicBean> mList = new ArrayList<>();
    /**
     * The last page count reported by the server; compared with mCurPageNum to decide whether
     * load-more stays on.
     */
    private int mTotalPageNum = 1;
    private int mType;   //0 主页我的动态   1 主页喜欢动态
    private int mStatus;  //  0  主页   1  他人主页

    public AssemblyRecyclerAdapter mAssemblyAdapter;
    private UserPageActivity mActivity;
    private int count = 0;
    // 当前播放的歌曲id
    public String mCurrentMusicId;
    // 当前播放状态
    public boolean mPlayStatus;

    /**
     * Type and status are not read at creation; they are read in onDetailChanged, so both count as
     * 0 until a user arrives.
     */
    public static UserDynamicFragment instance(int type, int status) {
        UserDynamicFragment fragment = new UserDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }


    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter wraps mList on each call; the item factory gets this fragment for its
        // callbacks.
        mAssemblyAdapter = new AssemblyRecyclerAdapter(mList);
        mAssemblyAdapter.addItemFactory(new DymicListFactory(this));
        return mAssemblyAdapter;
    }

    @Override
    public void onDetailChanged(UserBean data) {
        super.onDetailChanged(data);
        // Read on every user change; until the first one, requests would go to the own-posts
        // endpoint with defaults of 0.
        Bundle mBundle = getArguments();
        if (null != mBundle) {
            mType = mBundle.getInt("type");
            mStatus = mBundle.getInt("status");
        }

        // A refresh happens only once the view exists, since the response handler updates the list
        // views.
        if (null != mRootView) {
            onRefresh();
        }

    }

    /**
     * 做赞的操作
     *
     * @param did       动态id
     * @param isAddLike true  点赞    false   取消点赞
     */
    @Override
    public void onLikeChanged(String did, boolean isAddLike) {
        // An empty id or an empty list leaves everything unchanged and triggers no redraw.
        if (!TextUtils.isEmpty(did) && null != mList && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                DynamicBean m = mList.get(i);
                // The loop does not stop at the first match; every entry with this id gets the new
                // "y" or "n" flag.
                if (did.equals(m.id)) {
                    if (isAddLike) {
                        m.is_like = "y";
                    } else {
                        m.is_like = "n";
                    }
                }

            }
            mAdapter.notifyDataSetChanged();
        }


    }


    /**
     * @param item 删除哪条动态
     */
    @Override
    public void notifyDynamicChanged(DynamicBean item) {
        // -1 means no match, which is also the result when item is null.
        int index = -1;
        if (null != item) {
            for (int i = 0; i < mList.size(); i++) {
                DynamicBean bean = mList.get(i);
                // Only the first entry with a matching id is removed.
                if (item.id.equals(bean.id)) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0) {
            mList.remove(index);
            mAssemblyAdapter.setDataList(mList);
            mAdapter.notifyDataSetChanged();
        }

        // Page 1 is then reloaded from the server, whether or not a local entry was removed.
        if (mRootView != null) {
            onRefresh();
        }
    }

    @Override
    public void onLoadmore() {
        // mCurPageNum holds the last page the server confirmed, so after page 2 this asks for page
        // 3.
        request(mCurPageNum + 1);
    }

    @Override
    public void onRefresh() {
        request(1);
    }

    private void request(int pageNum) {
        // With no user loaded there is nothing to request, so the empty state shows with a blank
        // tip and any load-more spinner stops.
        if (null == mData) {
            empty("");
            stopLoadMore();
        } else {
            requestDynamicList(pageNum);
        }
    }

    private void requestDynamicList(int pageNum) {
        String token = SharedPreferencesUtil.getToken();
        Observable<BaseHttpResult<DynamicListBean>> mDynamicList = null;
        // Status 0 uses the own-user endpoint and any other status uses the endpoint for another
        // user's uid. Type 0 asks for "my", and any other type asks for "mylike".
        if (mStatus == 0) {
            if (mType == 0) {
                //我的动态
                mDynamicList = Http.getService().requestDynamicList(token, "my", String.valueOf(pageNum));
            } else {
                //喜欢
                mDynamicList = Http.getService().requestDynamicList(token, "mylike", String.valueOf(pageNum));
            }
        } else {
            if (mType == 0) {
                //他人的动态
                mDynamicList = Http.getService().requestDynamicOtherList(token, "my", mData.uid, String.valueOf(pageNum));
            } else {
                //喜欢
                mDynamicList = Http.getService().requestDynamicOtherList(token, "mylike", mData.uid, String.valueOf(pageNum));
            }
        }
        // NetTransformer turns the wrapped HTTP result into a plain DynamicListBean stream.
        Observable<DynamicListBean> newObservable = mDynamicList.compose(new NetTransformer<DynamicListBean>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<DynamicListBean>(getActivity()) {
            @Override
            public void onNext(DynamicListBean data) {
                // A response with no items is handled like no data, in the else branch.
                if (data != null && data.mList.size() > 0) {
                    mCurPageNum = data.current;
                    mTotalPageNum = data.total;

                    // The empty view is dismissed only when the list was empty before this page
                    // arrived.
                    boolean isHasRefresh = false;
                    if (null != mList && mList.size() > 0) {
                        isHasRefresh = true;
                    }
                    if (!isHasRefresh) {
                        dismissEmpty();
                    }
                    // addAll
                    if (pageNum == 1) {
                        mList.clear();
                        mList.addAll(data.mList);
                    } else {
                        mList.addAll(data.mList);
                        stopLoadMore();
                    }
                    mAssemblyAdapter.setDataList(mList);
                    mAdapter.notifyDataSetChanged();
                    // For example, current 2 of total 3 keeps load-more on, and current 3 of 3
                    // turns it off.
                    setLoadMoreEnable(mTotalPageNum != mCurPageNum);
                } else {
                    // The tip depends on the type: the message for published posts when type is 0,
                    // the message for liked posts otherwise.
                    String emptyTip;
                    if (mType == 0) {
                        emptyTip = getContext().getResources().getString(R.string.empty_dynamic_publish);
                    } else {
                        emptyTip = getContext().getResources().getString(R.string.empty_dynamic_like);
                    }

                    // With nothing shown, the empty state appears; with rows already shown, such
                    // as a load-more past the end, the rows stay and the tip is shown as a toast.
                    if (mList.isEmpty()) {
                        empty(emptyTip);
                        setLoadMoreEnable(false);
                    } else {
                        stopLoadMore();
                        ToastManager.toast(emptyTip);
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                // With no rows, a failure view replaces the list; otherwise the rows stay and the
                // message is toasted, except for error code 10.
                if (mList.isEmpty()) {
                    failed(null == e ? "" : e.getMessage());
                } else {
                    stopLoadMore();
                    if (e != null && e.code == 10) {
                        // error 10 不显示吐司
                    } else {
                        ToastManager.toast(null == e ? "" : e.getMessage());
                    }
                }
            }
        });
        // Handed to the base class with the fragment's other subscriptions.
        addSubScription(subscription);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reference is kept only when the host is a UserPageActivity, and it is cleared again
        // in onDetach.
        if (context instanceof UserPageActivity) {
            mActivity = (UserPageActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DymicItemDecoration(mContext);
    }

    @Override
    protected PlaybackStateListener getPlayBackStateListener() {
        // The fragment itself receives the playback callbacks below.
        return this;
    }

    @Override
    public void onMusicChanged(MediaMetadataCompat metadata) {
        // A new track sets its media id and marks playback as active before every row is redrawn;
        // null metadata changes nothing.
        if (metadata != null) {
            mCurrentMusicId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            mPlayStatus = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state, boolean isNotify) {
        // A null state leaves the playing flag unchanged and triggers no redraw.
        if (state != null) {
            // Active states set the flag. Inactive and unknown states clear the flag. Both
            // redraw the rows.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                case PlaybackStateCompat.STATE_BUFFERING:
                case PlaybackStateCompat.STATE_CONNECTING:
                    mPlayStatus = true;
                    mAdapter.notifyDataSetChanged();
                    break;
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_PAUSED:
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_ERROR:
                default:
                    mPlayStatus = false;
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Queue, progress, repeat, buffer and visualizer updates do not affect the rows, so these
     * callbacks do nothing.
     */
    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queueItems) {

    }

    @Override
    public void onProgressUpdate(long currentPosition, long bufferedPosition, long duration) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }


    @Override
    public void onBufferUpdate(int percent) {

    }

    @Override
    public void onVisualizerChanged(byte[] bytes) {

    }
}
