/*
 * Hosts two search result tabs, each a SearchResultChildFragment built from the same keyword:
 * index 0 sits under the first title and index 1 under the second. configViews reads the keyword
 * from the arguments, then initFragment wires up the pager adapter, the tab strip and a page
 * listener. The fragment is registered on RxBus only while attached, so a Login event with value 1
 * refreshes the page the adapter reports as current. addPlayList forwards to the first tab, and
 * onSearchKeywordClick re-queries every tab with a new keyword.
 */
package com.app.arche.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.db.MusicInfo;
import com.app.arche.net.bean.UserBean;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.util.ScreenUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private SearchHotActivity mActivity;
    private String mKeyWord;
    /**
     * The order must match the child indexes in initFragment: position 0 is the music tab and
     * position 1 the user tab.
     */
    public static CharSequence[] TAB_TITLES = new CharSequence[]{"音乐", "用户"};
    /**
     * Starts at 0 and is updated by the page listener, so a rebuilt pager reopens on the last
     * selected tab.
     */
    private int mCurrentIndex;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<Object> mList = new ArrayList<>();
    private MainPagerAdapter mAdapter;
    private ArrayList<MusicInfo> mMusicList = new ArrayList<>();
    private List<UserBean> mUserList = new ArrayList<>();

    /**
     * The keyword is stored under "word", the key configViews reads back.
     */
    public static SearchResultFragment instance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("word", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {

        Bundle mBundle = getArguments();
        // With no arguments the keyword stays null and both tabs are created with null.
        if (null != mBundle) {
            mKeyWord = mBundle.getString("word");
        }
        // The host must be a SearchHotActivity, or this cast throws.
        mActivity = (SearchHotActivity) getActivity();
        initFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        RxBus.get().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.get().unregister(this);
    }

    private void initFragment() {
        // Cleared first so that a second call does not leave four fragments for two titles.
        mFragmentList.clear();
        SearchResultChildFragment musicFrgment = SearchResultChildFragment.instance(0, mKeyWord);
        mFragmentList.add(musicFrgment);
        SearchResultChildFragment ArtistFragment = SearchResultChildFragment.instance(1, mKeyWord);
        mFragmentList.add(ArtistFragment);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mAdapter = new MainPagerAdapter(getChildFragmentManager(), TAB_TITLES, mFragmentList);
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // There are only two pages, so a limit of 2 keeps the other page created while either one
        // is shown.
        viewPager.setOffscreenPageLimit(2);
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
        // 22 dp is converted to pixels once and used for both indicator margins.
        int margins = ScreenUtils.dpToPxInt(22);
        SearchHotActivity.setIndicator(mActivity, tabLayout, margins, margins);
    }

    @Subscribe(tags = {
            @Tag("Login")
    })
    public void notifyLoginSuccess(Integer notify) {
        // 如果是登陆成功了，刷新当前页的数据
        if (notify == 1) {
            // Only the visible tab is refreshed, and null is passed in place of a keyword.
            SearchResultChildFragment fragment = (SearchResultChildFragment) mAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.onRefreshData(null);
            }
        }
    }


    public void addPlayList(MusicInfo musicInfo) {
        // Index 0 is the music tab, created in initFragment with type 0.
        SearchResultChildFragment fragment = (SearchResultChildFragment) mAdapter.getFragment(0);
        fragment.addPlayList(musicInfo);
    }

    public void onSearchKeywordClick(String keyword) {
        // Each of the adapter's pages gets the new keyword, so both tabs re-query together.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            SearchResultChildFragment fragment = (SearchResultChildFragment) mAdapter.getFragment(i);
            fragment.onRefreshData(keyword);
        }
    }
}
