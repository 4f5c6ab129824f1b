/*
 * Hosts the dynamic tabs: a ViewPager with one DymicChildFragment per entry of the dymicArrays
 * resource, an IndicatorView tied to it, and an add button that opens a drop-down for creating
 * music or video. The selected tab index lives in mCurrentIndex. It is saved under the key
 * "position", read back in onCreate and onViewStateRestored, and applied in configViews. Opening
 * the second tab, or either create action, without a stored token puts an OnLoginCallbackListener
 * on MainActivity and starts LoginActivity, so the requested action finishes in that callback
 * after login. Whenever the fragment is hidden, the shared AudioPlayer stops.
 */
package com.app.arche.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.adapter.MainPagerAdapter;
import com.app.arche.control.AudioPlayer;
import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.app.arche.ui.MusicCreateActivity;
import com.app.arche.ui.VideoCreateActivity;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.indicatorview.IndicatorView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态 tabLayout
 */
public class MainDymicFragment extends BaseFragment {

    @BindView(R.id.dymic_indicator_view)
    IndicatorView mIndicatorViewEven;
    @BindView(R.id.dymic_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.dymic_add_btn)
    ImageView mAddBtn;
    /**
     * One child page per title in dymicArrays, in the same order, so index 1 is the page that
     * onPublishCallback refreshes.
     */
    private List<Fragment> mFragments;

    /**
     * Cast from getActivity in onCreate, so this fragment must be hosted by MainActivity; the
     * login flows write their callbacks into its mListener field.
     */
    MainActivity mActivity;

    /**
     * Created on the first press of the add button and reused afterwards, together with its root
     * view and the two text views.
     */
    private PopupWindow popupWindow;
    private View mPopupRootView;

    private TextView mCreateMusicTextView;
    private TextView mCreateVideoTextView;

    /**
     * Last accepted tab index; the login gate uses it to send the pager back to the page the user
     * came from.
     */
    int mCurrentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity = (MainActivity) getActivity();
        if (savedInstanceState != null) {
            // Reads the index stored by onSaveInstanceState so that configViews can reopen the
            // same tab.
            mCurrentIndex = savedInstanceState.getInt("position", 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dymic;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        mFragments = new ArrayList<>();
        // The page count follows the length of the resource array, and the same titles are passed
        // to the adapter.
        String[] arrays = getResources().getStringArray(R.array.dymicArrays);
        for (int i = 0; i < arrays.length; i++) {
            DymicChildFragment scheduleChildFragment = DymicChildFragment.instance(i);
            mFragments.add(scheduleChildFragment);
        }
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(), arrays, mFragments);

        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(2);
        mIndicatorViewEven.setViewPager(mViewPager);
        // The restored index is applied before the listener is attached, so this first selection
        // does not go through the login gate.
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // the second page requires login; stay on the current page until logged in
                if (position == 1) {
                    String token = SharedPreferencesUtil.getToken();
                    if (TextUtils.isEmpty(token)) {
                        // Example: with no token, swiping from page 0 to page 1 leaves
                        // mCurrentIndex at 0, stores this callback, opens login and sets the pager
                        // back to page 0; after a successful login the callback moves the pager to
                        // page 1.
                        mActivity.mListener = new OnLoginCallbackListener() {
                            @Override
                            public void onLoginSuccess(int source) {
                                mCurrentIndex = 1;
                                mViewPager.setCurrentItem(mCurrentIndex);
                            }
                        };
                        LoginActivity.launchNormal(getActivity(), LoginActivity.STATUS_TAB_DYNAMIC);
                        // Sending the pager back fires onPageSelected again for the old page,
                        // which only sets the same index again.
                        mViewPager.setCurrentItem(mCurrentIndex);
                    } else {
                        mCurrentIndex = position;
                    }
                } else {
                    mCurrentIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropDownPop();
            }
        });
    }

    /**
     * 点击+显示音乐创作下拉框
     */
    private void showDropDownPop() {
        // The first call builds the popup and wires its listeners; later calls only reposition it
        // or close it.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPopupRootView = inflater.inflate(R.layout.item_dymic_dropdown, null);

            popupWindow = new PopupWindow(mPopupRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCreateMusicTextView = (TextView) mPopupRootView.findViewById(R.id.create_music_text);
            mCreateVideoTextView = (TextView) mPopupRootView.findViewById(R.id.create_video_text);
            mCreateMusicTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    String token = SharedPreferencesUtil.getToken();
                    // Without a token, the music creator is launched from the login callback
                    // instead of directly, and the login is started with the music-create status.
                    if (TextUtils.isEmpty(token)) {
                        mActivity.mListener = new OnLoginCallbackListener() {
                            @Override
                            public void onLoginSuccess(int source) {
                                MusicCreateActivity.launch(mActivity);
                            }
                        };
                        LoginActivity.launchNormal(mActivity, LoginActivity.STATUS_CREATE_MUSIC_DYNAMIC);
                    } else {
                        MusicCreateActivity.launch(mActivity);
                    }

                }
            });
            mCreateVideoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    String token = SharedPreferencesUtil.getToken();
                    // Same login gate as the music entry, using the video-create status and
                    // VideoCreateActivity.
                    if (TextUtils.isEmpty(token)) {
                        mActivity.mListener = new OnLoginCallbackListener() {
                            @Override
                            public void onLoginSuccess(int source) {
                                VideoCreateActivity.launch(mActivity);
                            }
                        };
                        LoginActivity.launchNormal(mActivity, LoginActivity.STATUS_CREATE_VIDEO_DYNAMIC);
                    } else {
                        VideoCreateActivity.launch(mActivity);
                    }
                }
            });

            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // Touches outside the popup dismiss it and are consumed; all other touches pass
            // through to the popup's own views.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

        }
        // The popup is measured without constraints to learn its natural width before it has been
        // shown.
        mPopupRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = mPopupRootView.getMeasuredWidth();
        int ScreenW = ScreenUtils.getScreenWidth();
        int dpToPxInt = ScreenUtils.dpToPxInt(15);
        int margin = ScreenUtils.dpToPxInt(2);
        int[] locations = new int[2];
        mAddBtn.getLocationOnScreen(locations);
        // Toggle: pressing the button again while the popup is showing closes it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Example: a 1080 px screen, a 300 px popup and 2 dp = 6 px at density 3 give x = 786;
            // a button at screen y 100 and 150 px tall, with 15 dp = 45 px, gives y = 205, so the
            // popup sits near the right edge and overlaps the button's lower part.
            popupWindow.showAtLocation(mAddBtn, Gravity.NO_GRAVITY, ScreenW - popupWidth + margin, locations[1] + mAddBtn.getHeight() - dpToPxInt);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "position" key that onCreate and onViewStateRestored read.
        outState.putInt("position", mCurrentIndex);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the index again once the view state is back; it falls back to 0 when the
            // key is absent.
            mCurrentIndex = savedInstanceState.getInt("position", 0);
        }
    }

    /**
     * Called after publishing: moves to page 1 and reloads it. configViews must already have built
     * mFragments with at least two pages, because that entry is cast to DymicChildFragment.
     */
    public void onPublishCallback() {
        mCurrentIndex = 1;
        mViewPager.setCurrentItem(mCurrentIndex);
        DymicChildFragment Fragment = (DymicChildFragment) mFragments.get(mCurrentIndex);
        Fragment.refreshDynamic();
    }

    public void jumpSquare() {
        // The pager field is set only while the view is bound, so a call outside that time does
        // nothing.
        if (mViewPager != null) {
            mCurrentIndex = 0;
            mViewPager.setCurrentItem(mCurrentIndex);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes hidden, the shared AudioPlayer instance is stopped; becoming
        // visible again does not restart it.
        if (!isVisibleToUser) {
            AudioPlayer audioPlayer = AudioPlayer.getInstance();
            audioPlayer.stop();
        }
    }
}
