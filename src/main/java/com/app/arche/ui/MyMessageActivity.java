/*
 * Shows the user's messages as three tabs backed by MyMessageFragment instances of TYPE_COMMENT,
 * TYPE_LIKE and TYPE_NOTICE, labelled from MESSAGE_TAB. It uses the same layout and pager setup as
 * the income screen. configViews sets the title and builds the pager. When a dynamic detail screen
 * returns a changed item, onActivityResult asks the tab fragments to refresh.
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
import com.app.arche.fragment.MyMessageFragment;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
    /**
     * Order must match the fragments added in initBottomNavagation, since MainPagerAdapter pairs
     * labels and pages by index.
     */
    public static CharSequence[] MESSAGE_TAB = new CharSequence[]{"评论", "赞", "通知"};
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private MainPagerAdapter mAdapter;
    private int mCurrentIndex;
    private List<Fragment> mFragmentList = new ArrayList<>();

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MyMessageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the income layout, which supplies the toolbar, tabLayout and viewPager ids bound
        // above.
        return R.layout.activity_my_income;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {

        setBaseToolBar(mToolbar, R.string.mine_message);
        initBottomNavagation();
    }


    private void initBottomNavagation() {

        MyMessageFragment cmtFragment = MyMessageFragment.instance(MyMessageFragment.TYPE_COMMENT);
        mFragmentList.add(cmtFragment);

        MyMessageFragment likeFragment = MyMessageFragment.instance(MyMessageFragment.TYPE_LIKE);
        mFragmentList.add(likeFragment);

        MyMessageFragment notifyFragment = MyMessageFragment.instance(MyMessageFragment.TYPE_NOTICE);
        mFragmentList.add(notifyFragment);

        mAdapter = new MainPagerAdapter(getSupportFragmentManager(), MESSAGE_TAB, mFragmentList);
        mViewPager.setAdapter(mAdapter);

        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 3 keeps all three message fragments retained while swiping between tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(mCurrentIndex);

        // The indicator inset is 12dp per side here, slightly wider than the income screen's 10dp.
        int indicatorMargin = ScreenUtils.dpToPxInt(12F);
        setIndicator(this, mTabLayout, indicatorMargin, indicatorMargin);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The value is only stored. setCurrentItem reads mCurrentIndex once during setup,
                // when it is still 0.
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A dynamic detail result with RESULT_OK and a non-null "bean" refreshes every tab, not
        // only the visible one. The cast holds because only MyMessageFragment instances are added
        // to the list.
        if (requestCode == DynamicDetailActivity.REQUEST_CODE_DYNAMIC_DETAIL && resultCode == RESULT_OK) {
            DynamicBean bean = (DynamicBean) data.getSerializableExtra("bean");
            if (bean != null) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    MyMessageFragment fragment = (MyMessageFragment) mFragmentList.get(i);
                    fragment.notifyRefresh();
                }
            }
        }
        // The base handler runs for every result, including ones already handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
