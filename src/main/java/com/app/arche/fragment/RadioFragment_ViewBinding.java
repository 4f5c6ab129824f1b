/*
 * ButterKnife-style binding: on construction it finds each view of the radio layout by id, checks
 * its type and assigns it to the target's field. The three control buttons also get click
 * listeners that forward to target.onClick. Unbinding nulls the fields and detaches those
 * listeners.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.arche.view.PullBackLayout;
import com.brilator.BrilaTorApp.R;

public class RadioFragment_ViewBinding<T extends RadioFragment> extends BaseFragment_ViewBinding<T> {
    /**
     * The button views are kept here so unbind can remove the listeners they hold.
     */
    private View viewRadioPrevBtn;
    private View viewRadioPlayBtn;
    private View viewRadioNextBtn;

    @UiThread
    public RadioFragment_ViewBinding(final T target, View source) {
        super(target, source);
        // A missing view or one of the wrong type makes the lookup fail with an error that names
        // the field.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.radio_cover_pager, "field 'mViewPager'", ViewPager.class);
        target.mTouchBlockView = Utils.findRequiredView(source, R.id.touch_block_view, "field 'mTouchBlockView'");
        target.mRadioSong = Utils.findRequiredViewAsType(source, R.id.radio_song, "field 'mRadioSong'", TextView.class);
        target.mRadioUser = Utils.findRequiredViewAsType(source, R.id.radio_user, "field 'mRadioUser'", TextView.class);
        target.mRadioStartTime = Utils.findRequiredViewAsType(source, R.id.radio_start_time, "field 'mRadioStartTime'", TextView.class);
        target.mRadioSeekbar = Utils.findRequiredViewAsType(source, R.id.radio_seekbar, "field 'mRadioSeekbar'", SeekBar.class);
        target.mRadioEndTime = Utils.findRequiredViewAsType(source, R.id.radio_end_time, "field 'mRadioEndTime'", TextView.class);
        // The description names both the field and the method, so a failure points at either
        // binding.
        View view = Utils.findRequiredView(source, R.id.radio_prev_btn, "field 'mRadioPrevBtn' and method 'onClick'");
        target.mRadioPrevBtn = Utils.castView(view, R.id.radio_prev_btn, "field 'mRadioPrevBtn'", ImageView.class);
        viewRadioPrevBtn = view;
        // The debouncing listener drops repeat clicks that come too close together and forwards
        // the rest to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_play_btn, "field 'mRadioPlayBtn' and method 'onClick'");
        target.mRadioPlayBtn = Utils.castView(view, R.id.radio_play_btn, "field 'mRadioPlayBtn'", ImageView.class);
        viewRadioPlayBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.radio_next_btn, "field 'mRadioNextBtn' and method 'onClick'");
        target.mRadioNextBtn = Utils.castView(view, R.id.radio_next_btn, "field 'mRadioNextBtn'", ImageView.class);
        viewRadioNextBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mGroupControl = Utils.findRequiredViewAsType(source, R.id.groupControl, "field 'mGroupControl'", LinearLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", RelativeLayout.class);
        target.mPullBackLayout = Utils.findRequiredViewAsType(source, R.id.pull_back_layout, "field 'mPullBackLayout'", PullBackLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind() in case the base unbind clears this.target.
        T target = this.target;
        super.unbind();
        target.mViewPager = null;
        target.mTouchBlockView = null;
        target.mRadioSong = null;
        target.mRadioUser = null;
        target.mRadioStartTime = null;
        target.mRadioSeekbar = null;
        target.mRadioEndTime = null;
        target.mRadioPrevBtn = null;
        target.mRadioPlayBtn = null;
        target.mRadioNextBtn = null;
        target.mGroupControl = null;
        target.mRootView = null;
        target.mPullBackLayout = null;

        // Removing the listeners, which capture the target, leaves the buttons holding no
        // reference back to the fragment.
        viewRadioPrevBtn.setOnClickListener(null);
        viewRadioPrevBtn = null;
        viewRadioPlayBtn.setOnClickListener(null);
        viewRadioPlayBtn = null;
        viewRadioNextBtn.setOnClickListener(null);
        viewRadioNextBtn = null;
    }
}
