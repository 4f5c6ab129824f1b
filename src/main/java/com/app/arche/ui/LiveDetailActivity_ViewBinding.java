/*
 * Binds the views of the live detail layout to the fields of a LiveDetailActivity or subclass,
 * once the base class has bound its own fields, and clears them again on unbind. The constructor
 * calls super first and then looks up each view by id. unbind runs the base unbind first and then
 * sets every field it filled back to null. The types are chained, so this class handles only the
 * fields listed here.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.view.BubbleView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

/**
 * T is the activity type whose fields this binding fills. The base binding receives the same
 * target.
 */
public class LiveDetailActivity_ViewBinding<T extends LiveDetailActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public LiveDetailActivity_ViewBinding(T target, View source) {
        // Runs first, so the base class's fields are already bound before these lookups begin.
        super(target, source);
        // Each findRequired lookup fails with an exception if the id is missing from the layout.
        // The quoted field name goes into that error message, so a layout change that drops one of
        // these ids fails when the screen opens.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'mShareBtn'", ImageView.class);
        // Used without a type because the field only needs a plain View.
        target.mAlphaBgView = Utils.findRequiredView(source, R.id.alpha2Fore, "field 'mAlphaBgView'");
        target.mKSYTextureView = Utils.findRequiredViewAsType(source, R.id.ksy_textrue_view, "field 'mKSYTextureView'", KSYTextureView.class);
        target.mFloatGroup = Utils.findRequiredViewAsType(source, R.id.live_float_group, "field 'mFloatGroup'", FrameLayout.class);
        target.mGiftGroup = Utils.findRequiredViewAsType(source, R.id.group_gift, "field 'mGiftGroup'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.commentWriteBtn = Utils.findRequiredViewAsType(source, R.id.comment_write_btn, "field 'commentWriteBtn'", ImageView.class);
        target.commentWriteEdit = Utils.findRequiredViewAsType(source, R.id.comment_write_edit, "field 'commentWriteEdit'", TextView.class);
        target.mImgGift = Utils.findRequiredViewAsType(source, R.id.imgGift, "field 'mImgGift'", ImageView.class);
        target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
        target.mBtnOpen = Utils.findRequiredViewAsType(source, R.id.btn_open, "field 'mBtnOpen'", ImageView.class);
        target.mBubbleView = Utils.findRequiredViewAsType(source, R.id.bubble_view, "field 'mBubbleView'", BubbleView.class);
    }

    @Override
    public void unbind() {
        // Keeps the target in a local before the base unbind runs, so the clearing below does not
        // depend on this.target afterwards.
        T target = this.target;
        super.unbind();

        // Nulling the fields lets the views be collected once the activity unbinds. Any use of
        // them after this point sees null.
        target.mToolbar = null;
        target.mShareBtn = null;
        target.mAlphaBgView = null;
        target.mKSYTextureView = null;
        target.mFloatGroup = null;
        target.mGiftGroup = null;
        target.mRecyclerView = null;
        target.commentWriteBtn = null;
        target.commentWriteEdit = null;
        target.mImgGift = null;
        target.mImgPoster = null;
        target.mBtnOpen = null;
        target.mBubbleView = null;
    }
}
