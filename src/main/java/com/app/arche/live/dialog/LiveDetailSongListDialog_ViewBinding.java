/*
 * Connects a LiveDetailSongListDialog to its inflated layout. The constructor looks up each
 * required view in source by id, casts it into the matching dialog field, and attaches debounced
 * click listeners that forward to the dialog's onClick for the arrow, the lyric title and the
 * outside touch area. unbind reverses this by clearing the fields and listeners, and it can
 * succeed only once.
 */
package com.app.arche.live.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class LiveDetailSongListDialog_ViewBinding<T extends LiveDetailSongListDialog> implements Unbinder {
    protected T target;

    /**
     * Views that carry click listeners are kept here so unbind can detach them.
     */
    private View viewArrow;

    private View viewLrcTitle;

    private View viewTouchOutside;

    @UiThread
    public LiveDetailSongListDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_barrage, "field 'mRecyclerView'", RecyclerView.class);
        target.mGroupSong = Utils.findRequiredViewAsType(source, R.id.group_song, "field 'mGroupSong'", LinearLayout.class);
        // The arrow view is both stored in mArrow and given a click listener, so it is looked up
        // once and then cast.
        View view = Utils.findRequiredView(source, R.id.arrow, "field 'mArrow' and method 'onClick'");
        target.mArrow = Utils.castView(view,R.id.arrow, "field 'mArrow'", ImageView.class);
        viewArrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLrcRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_lrc, "field 'mLrcRecyclerView'", RecyclerView.class);
        target.mGroupLrc = Utils.findRequiredViewAsType(source, R.id.group_lrc, "field 'mGroupLrc'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_lrc_title, "field 'mLrcTitle' and method 'onClick'");
        target.mLrcTitle = Utils.castView(view,R.id.tv_lrc_title, "field 'mLrcTitle'", TextView.class);
        viewLrcTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The outside touch area has no field on the dialog; it is kept only here, for its
        // listener.
        view = Utils.findRequiredView(source, R.id.touch_outside, "method 'onClick'");
        viewTouchOutside = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
}

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mGroupSong = null;
        target.mArrow = null;
        target.mLrcRecyclerView = null;
        target.mGroupLrc = null;
        target.mLrcTitle = null;

        viewArrow.setOnClickListener(null);
        viewArrow = null;
        viewLrcTitle.setOnClickListener(null);
        viewLrcTitle = null;
        viewTouchOutside.setOnClickListener(null);
        viewTouchOutside = null;

        // Clearing target last marks these bindings as released.
        this.target = null;
    }
}
