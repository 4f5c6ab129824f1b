/*
 * Shows a paged set of music ranking lists fetched from the network. configViews shows loading and
 * requests the rank list. A successful non-empty response is applied after a 3000 ms delay: it is
 * stored in mRankList, and initViewPager builds one LibraryRankChildFragment per rank, at most
 * three, inside a ViewPager whose selected page is tracked in mCurrentPosition. The adapter built
 * there is how addPlayList and setUserVisibleHint reach the current child page. syncToolbar passes
 * scroll offsets up to a MainLibraryFragment parent.
 */
package com.app.arche.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.db.MusicInfo;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.RankBean;
import com.app.arche.net.bean.RankListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class LibraryRankFragment extends BaseFragment {
    /**
     * 新歌
     */
    public static final int TYPE_NEW = 0;
    /**
     * 热榜
     */
    public static final int TYPE_TOP = 1;
    /**
     * 风格
     */
    public static final int TYPE_GENRE = 2;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.fragment_root)
    RelativeLayout fragmentRoot;

    /**
     * Child pages built by initViewPager, one per rank up to three, in the same order as
     * mRankList.
     */
    private List<Fragment> mFragments;
    private MainPagerAdapter mAdapter;
    private MainLibraryFragment mLibraryFragment;

    /**
     * Index of the selected page; it is reset to 0 whenever a new rank list is applied and updated
     * by the page-change listener.
     */
    private int mCurrentPosition;
    private List<RankBean> mRankList;

    /**
     * Factory that keeps a reference to the given MainLibraryFragment; it sets no arguments bundle
     * on the new fragment.
     */
    public static LibraryRankFragment instance(MainLibraryFragment fragment) {
        LibraryRankFragment Fragment = new LibraryRankFragment();
        Fragment.mLibraryFragment = fragment;
        return Fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library_rank;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        initView();
    }

    private void initView() {
        loadinglayout();
        requestRankList();
    }

    protected void initViewPager() {
        mFragments = new ArrayList<>();
        int count = 3;
        // Caps the page count at three: five ranks give three pages, two ranks give two pages, and
        // each child is given its index and that count.
        if (mRankList.size() <= 3) {
            count = mRankList.size();
        }
        for (int i = 0; i < count; i++) {
            RankBean bean = mRankList.get(i);
            LibraryRankChildFragment FindOpusFragment = LibraryRankChildFragment.newInstance(bean, i, count);
            mFragments.add(FindOpusFragment);
        }
        FragmentManager fm = null;
        try {
            fm = getChildFragmentManager();
        } catch (Exception e) {
            return;
        }
        mAdapter = new MainPagerAdapter(fm, null, mFragments);
        viewPager.setAdapter(mAdapter);
        // With at most three pages, an offscreen limit of two keeps every page alive whichever one
        // is selected.
        viewPager.setOffscreenPageLimit(2);
        // Reapplies the tracked page, which is always 0 right after a new list is applied.
        viewPager.setCurrentItem(mCurrentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 获取排行榜列表
     */
    private void requestRankList() {
        Observable<BaseHttpResult<RankListBean>> observable = Http.getService().requestRankList();
        Observable<RankListBean> newObservable = observable.compose(new NetTransformer<>());
        Subscription Subscription = newObservable.subscribe(new NetSubscriber<RankListBean>(getActivity()) {
            @Override
            public void onNext(final RankListBean rankListBean) {
                // The response can arrive after the activity has gone away or is finishing, and
                // then nothing is touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Only a non-empty list builds pages; a null response or an empty list shows the
                // failure layout with the empty-rank message instead.
                if (rankListBean != null && rankListBean.list.size() > 0) {
                    // Because the list is applied 3000 ms later, the activity is checked again
                    // when the runnable finally runs.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            dismissEmpty();
                            mRankList = rankListBean.list;
                            mCurrentPosition = 0;
                            initViewPager();
                        }
                    }, 3000);
                } else {
                    failedLayout(getResources().getString(R.string.empty_rank_List));
                }
            }

            @Override
            protected void onError(ApiException e) {
                failedLayout(e.message);
            }
        });
        // Hands the subscription to the base class through addSubScription.
        addSubScription(Subscription);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry sends the same request again after the base retry handling.
        requestRankList();
    }

    /**
     * Forwards the track to the selected child page; this relies on mAdapter, which exists only
     * once initViewPager has run with a loaded list.
     */
    public void addPlayList(MusicInfo musicInfo) {
        Fragment fragment = mAdapter.getCurrentFragment();
        if (fragment instanceof LibraryRankChildFragment) {
            ((LibraryRankChildFragment) fragment).addPlayList(musicInfo);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this fragment becomes visible, the current child page re-syncs the toolbar; the
        // mAdapter check skips this while the list has not loaded yet.
        if (isVisibleToUser && isResumed() && mAdapter != null) {
            Fragment fragment = mAdapter.getCurrentFragment();
            if (fragment instanceof LibraryRankChildFragment) {
                ((LibraryRankChildFragment) fragment).syncToolbar();
            }
        }
    }

    /**
     * Passes a child's scroll offset up only when the parent is a MainLibraryFragment and this
     * fragment is resumed, marked user-visible and shown on screen.
     */
    public void syncToolbar(int scrollY) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MainLibraryFragment && isResumed() && getUserVisibleHint() && isVisible()) {
            ((MainLibraryFragment) fragment).syncToolbar(this, scrollY);
        }
    }
}
