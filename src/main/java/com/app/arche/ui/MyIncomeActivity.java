/*
 * Shows the user's income as three swipeable tabs, each a MyIncomeFragment of a different type:
 * TYPE_GIFT, TYPE_AREWARD and TYPE_RECEIVE. configViews sets the toolbar title and then builds the
 * fragments. MainPagerAdapter pairs each fragment by position with its INCOME_TAB label, and the
 * adapter is linked to the TabLayout.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.fragment.MyIncomeFragment;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class MyIncomeActivity extends BaseActivity {
    /**
     * Labels must stay in the same order as the fragments added in initBottomNavagation, because
     * the adapter pairs labels and pages by index.
     */
    public static CharSequence[] INCOME_TAB = new CharSequence[]{"收到礼物", "收到打赏", "领取记录"};
    MainPagerAdapter mAdapter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    List<Fragment> mFragmentList = new ArrayList<>();

    private int mCurrentIndex;

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyIncomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        setBaseToolBar(mToolbar, R.string.mine_income);
        initBottomNavagation();
    }

    private void initBottomNavagation() {

        MyIncomeFragment giftFragment = MyIncomeFragment.instance(MyIncomeFragment.TYPE_GIFT);
        mFragmentList.add(giftFragment);

        MyIncomeFragment arewardFragment = MyIncomeFragment.instance(MyIncomeFragment.TYPE_AREWARD);
        mFragmentList.add(arewardFragment);

        MyIncomeFragment receiveFragment = MyIncomeFragment.instance(MyIncomeFragment.TYPE_RECEIVE);
        mFragmentList.add(receiveFragment);

        mAdapter = new MainPagerAdapter(getSupportFragmentManager(), INCOME_TAB, mFragmentList);
        mViewPager.setAdapter(mAdapter);

        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With three pages, a limit of 3 keeps every other page retained beside the current one
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // mCurrentIndex is 0 on a fresh activity, so the first tab opens. The listener below only
        // records later selections.
        mViewPager.setCurrentItem(mCurrentIndex);

        // The tab indicator is inset 10dp on each side, converted to pixels for the current
        // screen.
        int indicatorMargin = ScreenUtils.dpToPxInt(10F);
        setIndicator(this, mTabLayout, indicatorMargin, indicatorMargin);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    }

}
