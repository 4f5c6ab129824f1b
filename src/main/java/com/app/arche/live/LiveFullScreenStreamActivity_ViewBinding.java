/*
 * Wires the full-screen live activity to its layout. The constructor looks up each required view
 * in the source tree, stores it on the target activity, and routes clicks from seven buttons to
 * the target's single onClick method. The clickable views are also kept in private fields of this
 * binding so that unbind can detach their listeners. unbind then clears the target's view fields,
 * dropping references to the destroyed view tree. Construction and unbind must pair one to one,
 * since unbind dereferences every stored button without a null check.
 */
package com.app.arche.live;

import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.live.view.CameraHintView;
import com.app.arche.ui.BaseActivity_ViewBinding;
import com.app.arche.view.BubbleView;
import com.app.arche.view.StateButton;
import com.brilator.BrilaTorApp.R;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * Generic over T so the same binding fills the inherited fields of any subclass of the activity.
 */
public class LiveFullScreenStreamActivity_ViewBinding<T extends LiveFullScreenStreamActivity> extends BaseActivity_ViewBinding<T> {
    @android.support.annotation.UiThread
    public LiveFullScreenStreamActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each findRequiredViewAsType throws if the id is missing from the layout or the view is
        // not of the given class; the quoted text only names the field in that error message.
        target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreview'", GLSurfaceView.class);
        target.mCameraHintView = Utils.findRequiredViewAsType(source, R.id.camera_hint, "field 'mCameraHintView'", CameraHintView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
        target.mDataAvatar = Utils.findRequiredViewAsType(source, R.id.data_avatar, "field 'mDataAvatar'", ImageView.class);
        target.mDataName = Utils.findRequiredViewAsType(source, R.id.data_name, "field 'mDataName'", TextView.class);
        target.mDataPopValue = Utils.findRequiredViewAsType(source, R.id.data_pop_value, "field 'mDataPopValue'", TextView.class);
        target.mDataViewNum = Utils.findRequiredViewAsType(source, R.id.data_view_num, "field 'mDataViewNum'", StateButton.class);
        target.mGroupLiveLoading = Utils.findRequiredViewAsType(source, R.id.group_live_loading, "field 'mGroupLiveLoading'", RelativeLayout.class);
        target.mLoadingBgImg = Utils.findRequiredViewAsType(source, R.id.img_loading_bg, "field 'mLoadingBgImg'", ImageView.class);
        target.mGroupGift = Utils.findRequiredViewAsType(source, R.id.group_gift, "field 'mGroupGift'", LinearLayout.class);
        // The follow button is stored on the target as a plain View, so no cast is needed; the
        // same instance is kept in mBtnFollowView for unbind.
        View view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow' and method 'onClick'");
        target.mBtnFollow = view;
        mBtnFollowView = view;
        // Butter Knife's debouncing listener drops a second click that arrives before the first
        // has been dispatched, so a quick double tap reaches onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every button shares this one handler, so the activity must tell them apart by
                // the clicked view's id.
                target.onClick(p0);
            }
        });

        target.mDanmakuViewBarrage = Utils.findRequiredViewAsType(source, R.id.danmaku_view_barrage, "field 'mDanmakuViewBarrage'", DanmakuSurfaceView.class);
        target.mRecyclerViewBarrage = Utils.findRequiredViewAsType(source, R.id.recycler_view_barrage, "field 'mRecyclerViewBarrage'", RecyclerView.class);
        target.mBubbleView = Utils.findRequiredViewAsType(source, R.id.bubble_view, "field 'mBubbleView'", BubbleView.class);
        view = Utils.findRequiredView(source, R.id.btn_ticket, "field 'mBtnTicket' and method 'onClick'");
        // Unlike the follow button, the ticket field is an ImageView, so the found view goes
        // through the checked castView.
        target.mBtnTicket = Utils.castView(view, R.id.btn_ticket, "field 'mBtnTicket'", ImageView.class);
        mBtnTicketView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Close, comment, share, music and more have no field on the target; they are looked up
        // only to attach the click handler, and their reference lives only in this binding.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        mBtnCloseView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_comment, "method 'onClick'");
        mBtnCommentView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
        mBtnShareView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_music, "method 'onClick'");
        mBtnMusicView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more, "method 'onClick'");
        mBtnMoreView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local so the target's fields can still be cleared after super.unbind has
        // run.
        T target = this.target;

        super.unbind();

        // Nulling the view fields lets the old view hierarchy be collected even if the activity
        // object outlives it.
        target.mCameraPreview = null;
        target.mCameraHintView = null;
        target.mRootView = null;
        target.mDataAvatar = null;
        target.mDataName = null;
        target.mDataPopValue = null;
        target.mDataViewNum = null;
        target.mGroupLiveLoading = null;
        target.mLoadingBgImg = null;
        target.mGroupGift = null;
        target.mBtnFollow = null;
        target.mDanmakuViewBarrage = null;
        target.mRecyclerViewBarrage = null;
        target.mBubbleView = null;
        target.mBtnTicket = null;

        // Each listener is removed before its reference is dropped, so a late click cannot reach
        // the unbound activity.
        mBtnFollowView.setOnClickListener(null);
        mBtnFollowView = null;
        mBtnTicketView.setOnClickListener(null);
        mBtnTicketView = null;
        mBtnCloseView.setOnClickListener(null);
        mBtnCloseView = null;
        mBtnCommentView.setOnClickListener(null);
        mBtnCommentView = null;
        mBtnShareView.setOnClickListener(null);
        mBtnShareView = null;
        mBtnMusicView.setOnClickListener(null);
        mBtnMusicView = null;
        mBtnMoreView.setOnClickListener(null);
        mBtnMoreView = null;
    }

    /**
     * One field per clickable button, set in the constructor and cleared in unbind.
     */
    private View mBtnFollowView;

    private View mBtnTicketView;

    private View mBtnCloseView;

    private View mBtnCommentView;

    private View mBtnShareView;

    private View mBtnMusicView;

    private View mBtnMoreView;
}
