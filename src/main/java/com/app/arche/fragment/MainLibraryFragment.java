/*
 * Shows three child pages (find, live, rank) in a ViewPager with a tab indicator, and fades the
 * header background in as the visible child page scrolls. Child pages report their scroll distance
 * through syncToolbar, and only the page currently on screen changes the alpha. mCurrentIndex
 * follows page selection and survives state saves, so the same page reopens after recreation.
 * mAdapter is only created in configViews, so addOrderPlayList relies on that having run first.
 */
package com.app.arche.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.db.MusicInfo;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.widget.indicatorview.IndicatorView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class MainLibraryFragment extends BaseFragment {

    @BindView(R.id.indicator_view)
    IndicatorView mIndicatorViewEven;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.search_btn)
    ImageView mSearchBtn;
    @BindView(R.id.group_title)
    View groupTitle;

    /**
     * Selected page index: updated by onPageSelected, saved under "position", read back in
     * onCreate and onViewStateRestored, and applied in configViews.
     */
    private int mCurrentIndex;
    private List<Fragment> mFragments;
    private MainPagerAdapter mAdapter;
    private MainActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();

        if (savedInstanceState != null) {
            // Restored before the views are built so configViews can reopen the same page; a fresh
            // start stays at 0.
            mCurrentIndex = savedInstanceState.getInt("position", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {

        mFragments = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.libraryArrays);
        //发现
        LibraryFindFragment findFragment = LibraryFindFragment.instance();
        mFragments.add(findFragment);
        //直播
        LibraryLiveFragment liveFragment = LibraryLiveFragment.instance();
        mFragments.add(liveFragment);
        //排行
        LibraryRankFragment rankFragment = LibraryRankFragment.instance(this);
        mFragments.add(rankFragment);
        mAdapter = new MainPagerAdapter(getChildFragmentManager(), titles, mFragments);
        viewPager.setAdapter(mAdapter);
        // A limit of 2 with three pages keeps every page alive, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);

        mIndicatorViewEven.setViewPager(viewPager);
        // Opens the remembered page.
        viewPager.setCurrentItem(mCurrentIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSearchBtn.setOnClickListener(view -> SearchHotActivity.launch(getActivity()));
        // mutate() gives this view its own drawable state, so the alpha change does not leak to
        // other users of the same background; the header starts fully transparent.
        groupTitle.getBackground().mutate().setAlpha(0);
    }

    public void addOrderPlayList(MusicInfo musicInfo) {
        Fragment fragment = mAdapter.getCurrentFragment();
        // The instanceof test also rejects a null current fragment, so the call is dropped unless
        // the rank page is showing.
        if (fragment instanceof LibraryRankFragment) {
            ((LibraryRankFragment) fragment).addPlayList(musicInfo);
        }
    }

    /**
     * 根据当前页的滚动距离调整标题栏背景透明度
     *
     * @param object 发起滚动的子页面
     * @param dist   子页面的滚动距离
     */
    public void syncToolbar(Object object, float dist) {
        // Scroll reports that arrive while the fragment is not resumed are ignored.
        if (!isResumed()) {
            return;
        }

        if (viewPager == null || object == null) {
            return;
        }

        // The index-to-class mapping must match the order pages are added in configViews; a report
        // from a page that is not on screen is dropped, and any other index falls through and is
        // applied.
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (!(object instanceof LibraryFindFragment)) {
                    return;
                }
                break;
            case 1:
                if (!(object instanceof LibraryLiveFragment)) {
                    return;
                }
                break;
            case 2:
                if (!(object instanceof LibraryRankFragment)) {
                    return;
                }
                break;
        }

        // With a height of 0, any positive dist skips the division branch and gives 255.
        int height = groupTitle.getHeight();
        int alpha = 0;

        if (dist <= 0) {
            alpha = 0;
        } else if (dist > 0 && dist < height) {
            // Linear fade, e.g. height 200 and dist 50 gives 255 * 50 / 200 = 63.75, truncated to
            // 63.
            alpha = (int) (255 * dist / height);
        } else if (dist >= height) {
            alpha = 255;
        }

        groupTitle.getBackground().mutate().setAlpha(alpha);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same "position" key that onCreate and onViewStateRestored read.
        outState.putInt("position", mCurrentIndex);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt("position", 0);
        }
    }

}
