/*
 * Serves a fixed array of fragments to a ViewPager and keeps that array pointing at the fragments
 * the FragmentManager really uses. instantiateItem overwrites each slot with the instance the
 * superclass returns. getFragment first looks a fragment up by the tag FragmentPagerAdapter
 * assigns, then falls back to the array. Page titles come from a static array that setStatus
 * fills, so every instance shares them.
 */
package com.app.arche.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public class BasePagerAdapter<T> extends FragmentPagerAdapter {

    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;

    private Fragment[] mFragments;
    /**
     * Null until setStatus runs; getPageTitle indexes it directly, so setStatus must be called
     * before any titles are requested.
     */
    public static String[] mTitles;

    public BasePagerAdapter(FragmentManager fm, ViewPager viewPager) {
        this(fm, viewPager, null);
    }

    public BasePagerAdapter(FragmentManager fm, ViewPager viewPager, Fragment[] fragments) {
        super(fm);
        mFragmentManager = fm;
        setFragments(fragments);
        mViewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }


    public void setFragments(Fragment[] fragments) {
        mFragments = fragments;
    }

    public void setStatus(int status) {
        // Status 0 picks the first pair of titles; any other value picks the second pair.
        if (status == 0) {
            mTitles = new String[]{"我发布的动态", "我赞过的动态"};
        } else {
            mTitles = new String[]{"他发布的动态", "他赞过的动态"};
        }
    }

    @Override
    public int getCount() {
        // A null array, as left by the two-argument constructor, counts as zero pages.
        return mFragments == null ? 0 : mFragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object =  super.instantiateItem(container, position);
        // After a restore the superclass may hand back an existing fragment instead of calling
        // getItem, so the array slot is resynced here.
        mFragments[position] = (Fragment) object;
        return object;
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return getFragment(mViewPager.getCurrentItem());
    }

    public Fragment getFragment(int postion) {
        // Builds the same tag format FragmentPagerAdapter gives attached fragments; getItemId
        // returns the position unless it is overridden.
        String name = makeFragmentName(mViewPager.getId(), getItemId(postion));
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = mFragments[postion];
        }
        return fragment;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
