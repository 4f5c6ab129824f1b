/*
 * Hosts a profile-style screen: a subclass header view sits above a toolbar, a tab bar and a
 * ViewPager of ObserverFragment pages, and the header collapses as the current page scrolls. The
 * pager is built only once the header has been laid out with a real height, because the pages size
 * their top placeholder from getHeaderHeight. After that, onFragmentScroll moves the header by
 * translation and fades in the toolbar from the page's scroll. syncScroll, notifyHeaderChanged and
 * stopScroll pass header state back down to the pages. getHeaderScrollY and getHeaderMaxScrollY
 * are the shared measure that both directions use.
 */
package com.app.arche.ui.observable;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.adapter.BasePagerAdapter;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.net.bean.UserBean;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.ScreenUtils;
import com.app.arche.view.observable.ObserverView;
import com.app.arche.view.observable.ObserverViewPager;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用观察者activity抽象类model层，目的是为了减少重复代码和确定一些固有层级。
 * header+ toolbar tab+viewpager+adapter
 */
public abstract class ObserverHeaderActivity extends BaseActivity implements ObserverActivity {
    @BindView(R.id.headerView)
    protected LinearLayout mHeaderView;
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbarTitle)
    protected TextView mToolbarTitle;
    @BindView(R.id.toolbarrepeat)
    protected ImageView mShareMenuBtn;
    @BindView(com.dl7.player.R.id.scrollView)
    protected ObserverViewPager mViewPager;
    @BindView(R.id.tab_group_layout)
    protected RelativeLayout mTabGroupLayout;
    @BindView(R.id.tab_layout)
    protected TabLayout mTabLayout;
    /**
     * Null until the first layout pass in which the header has a positive height; getFragment
     * returns null until then.
     */
    protected BasePagerAdapter mPagerAdapter;
    protected int mStatus;
    /**
     * Supplies the toolbar title and the share target; it must be set before the first
     * onFragmentScroll, which reads its nickname and uname fields.
     */
    protected UserBean mUserBean;
    /**
     * Status bar height on KitKat and later, otherwise 0; it is subtracted from the point at which
     * the toolbar becomes fully opaque.
     */
    protected int mStatusHeight;
    /**
     * Holds the action sheet most recently built by showShareDialog.
     */
    public Dialog mSheet;
    @BindView(R.id.viewObserver)
    ObserverView mViewObserver;

    @Override
    protected void configViews() {
        // Computed before setupToolbar and initView, so it is ready before any scroll callback can
        // use it.
        mStatusHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight() : 0;
        setupToolbar();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userpage;
    }



    @Override
    protected void onPreBindView() {
        // Inserts the subclass header at index 0 before binding, with match_parent width and
        // wrap_content height.
        super.onPreBindView();
        ((ViewGroup) findViewById(R.id.headerView)).addView(getHeaderView(), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void setupToolbar() {
        // The built-in title stays empty; mToolbarTitle shows the user's name instead once the
        // header has mostly collapsed.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mShareMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(ObserverHeaderActivity.this);
            }
        });
    }

    public void showShareDialog(Context context) {
        List<Object> mMenuList = new ArrayList<Object>();
        mMenuList.add(Integer.valueOf(3));
        mSheet = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int t) {

            }

            @Override
            public void onEnter() {

            }

            @Override
            public void onHeadClick(Object message, int shareTo) {
                // The chosen share target is passed on together with the current mUserBean.
                ShareCLickManager.shareUserPage(mUserBean, shareTo);
            }

        });
    }

    private void initView() {
        mViewObserver.setHeaderView(mHeaderView);
        mViewObserver.setScrollView(mViewPager);
        // This listener runs on every layout pass for the life of the header view. The first pass
        // with a positive height builds the pager, and later passes forward any height change to
        // all pages.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mHeaderView == null || mHeaderView.getHeight() <= 0) {
                    return;
                }
                if (mPagerAdapter == null) {
                    setupViewPager();
                } else {
                    // mPreHeaderHeight starts at 0 and is not set by setupViewPager. So the first
                    // pass after setup (height 900 vs 0) notifies every page and records 900;
                    // after that, only real size changes notify them.
                    if (mPreHeaderHeight != mHeaderView.getHeight()) {
                        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                            ((ObserverFragment) mPagerAdapter.getFragment(i))
                                    .notifyHeaderChanged(mHeaderView.getHeight());
                        }
                        mPreHeaderHeight = mHeaderView.getHeight();
                    }
                }
            }

        });

    }

    private int mPreHeaderHeight = 0;

    private void setupViewPager() {
        mPagerAdapter = new BasePagerAdapter<>(getSupportFragmentManager(), mViewPager);
        mPagerAdapter.setFragments(getFragments());
        mPagerAdapter.setStatus(mStatus);
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // 15 dp is used for both indicator margins, and onAfterViewPagerSetup runs last so
        // subclasses see a fully wired pager and tab bar.
        int margin = ScreenUtils.dpToPxInt(15.0f);
        setIndicator(this, mTabLayout, margin, margin);
        onAfterViewPagerSetup();
    }

    //------------------------------------------------------observeractivity interface-------------------------------------------------------------------

    @Override
    public void onFragmentScroll(int scrollY, int dy, int newState) {
        //检查是不是手动滑动了viewpager，如果是，则停止headremit形式的移动。
        if (newState == 1) {
            // A state of 1 is RecyclerView's dragging state: a finger on the page cancels any
            // header movement the observer view is running.
            mViewObserver.cancelTouch();
        }
        int maxScrollY = getHeaderMaxScrollY();
        int resultScrollY = scrollY;
        // Clamped to 0..max, so the header never slides down past its rest position or up past the
        // tab bar. A page at Integer.MAX_VALUE, meaning its placeholder is off screen, pins the
        // header at max.
        if (resultScrollY < 0) {
            resultScrollY = 0;
        } else if (resultScrollY > maxScrollY) {
            resultScrollY = maxScrollY;
        }
        mHeaderView.setTranslationY(-resultScrollY);

        // Scroll distance at which the toolbar becomes opaque. Example: width 1080 gives 864,
        // minus status 72 and title 60, which is 732.
        float startReduceHeaderScroll = mHeaderView.getWidth()*0.8f - mStatusHeight - mToolbarTitle.getHeight();

        // A linear fade: with a threshold of 732, a scroll of 366 gives 127, and any scroll of 732
        // or more gives 255.
        int newAlpha = (resultScrollY >= startReduceHeaderScroll ? 255 : (int) Math.abs(255 * resultScrollY / startReduceHeaderScroll));

        // The name appears once alpha passes 200, which with a threshold of 732 is a scroll of
        // about 575 px; the nickname is preferred and uname is the fallback.
        if(newAlpha > 200){
            String name = "";
            if(!TextUtils.isEmpty(mUserBean.nickname)){
                name = mUserBean.nickname;
            }else {
                name = mUserBean.uname;
            }
            mToolbarTitle.setText(name);
        }else {
            mToolbarTitle.setText("");
        }

        // mutate() keeps the alpha change on this toolbar's background drawable instead of the
        // drawable's shared state.
        mToolbar.getBackground().mutate().setAlpha(newAlpha);

    }

    @Override
    public int getHeaderHeight() {
        return mHeaderView.getHeight();
    }

    @Override
    public int getHeaderScrollY() {
        // The header moves only by negative translation, so negating it gives the collapsed
        // distance; 0 once binding has cleared the header.
        return mHeaderView == null ? 0 : (int) -mHeaderView.getTranslationY();
    }

    @Override
    public int getHeaderMaxScrollY() {
        // How far the header can slide before the tab bar meets the toolbar. Example: 900 header −
        // 120 tabs − 150 toolbar − 72 top margin = 558.
        return mHeaderView.getHeight() - mTabGroupLayout.getHeight() - mToolbar.getHeight() - ((RelativeLayout.LayoutParams) mToolbar.getLayoutParams()).topMargin;
    }

    @Override
    public void syncScroll() {
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // The current page already matches the header because it drives it; only the other
            // pages are moved, so switching tabs shows a consistent header.
            if (i != mViewPager.getCurrentItem()) {
                ((ObserverFragment) mPagerAdapter.getFragment(i)).syncScroll(getHeaderScrollY(), getHeaderMaxScrollY());
            }
        }
    }

    @Override
    public void stopScroll() {
        ((ObserverFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).stopScroll();
    }

    @Override
    public int getMinScrollContentHeight() {
        // Example: a 1500 px pager plus a max scroll of 558 gives 2058.
        return mViewPager.getHeight() + getHeaderMaxScrollY();
    }

    @Override
    public void notifyHeaderChanged(int headerHeight, boolean smooth) {
        // A smooth change goes only to the visible page; otherwise every page is resized at once.
        if (smooth) {
            ((ObserverFragment) mPagerAdapter.getFragment(mViewPager.getCurrentItem())).notifyHeaderChanged(headerHeight);
        } else {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                ((ObserverFragment) mPagerAdapter.getFragment(i)).notifyHeaderChanged(headerHeight);
            }
        }
    }

    @Override
    public boolean isTabAlignTop() {
        // True only when the header is fully collapsed, with the tab bar at the top.
        return getHeaderMaxScrollY() == getHeaderScrollY();
    }


    /*****************************************
     *
     * 以下是从开始抽象出来的activity内函数或者方法
     *
     *****************************************/
    //viewpager的fragment集合：
    public abstract ObserverFragment[] getFragments();

    //头部视图
    public abstract View getHeaderView();

    public abstract void onAfterViewPagerSetup();


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow closes the screen; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public Fragment getFragment(int position) {
        return mPagerAdapter != null ? mPagerAdapter.getFragment(position) : null;
    }


}
