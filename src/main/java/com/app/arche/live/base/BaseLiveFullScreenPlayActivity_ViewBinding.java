/*
 * Binds the full-screen live play activity's views to its fields, and sends taps on nine buttons
 * to its single onClick(View) through debounced listeners. The constructor looks up every view by
 * id in source. It fails at bind time if a required view is missing or has the wrong type. Views
 * that carry a click handler are also kept in this binding's own fields. unbind() then clears the
 * activity's view fields, detaches each stored listener and drops the stored views, which reverses
 * the constructor.
 */
package com.app.arche.live.base;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.arche.ui.BaseActivity_ViewBinding;
import com.app.arche.view.BubbleView;
import com.app.arche.view.StateButton;
import com.brilator.BrilaTorApp.R;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

public class BaseLiveFullScreenPlayActivity_ViewBinding<T extends BaseLiveFullScreenPlayActivity>
    extends BaseActivity_ViewBinding<T> {
  /**
   * Each of these fields keeps a view only so unbind() can detach its click listener later; none
   * of them is read anywhere else.
   */
  private View btnFollowView;
  private View btnGiftView;
  private View btnTicketView;
  private View btnCloseView;
  private View btnCommentView;
  private View btnBarrageView;
  private View btnShareView;
  private View btnLikeView;
  private View btnMusicView;

  @UiThread
  public BaseLiveFullScreenPlayActivity_ViewBinding(final T target, View source) {
    // The base binding runs first and binds the views it declares, before this class binds the
    // live-play views.
    super(target, source);

    // findRequiredViewAsType throws if the id is absent or the view is not the given class; the
    // quoted text appears only in that error message.
    target.mDataAvatar = Utils.findRequiredViewAsType(source, R.id.data_avatar, "field 'mDataAvatar'", ImageView.class);
    target.mDataName = Utils.findRequiredViewAsType(source, R.id.data_name, "field 'mDataName'", TextView.class);
    target.mDataPopValue = Utils.findRequiredViewAsType(source, R.id.data_pop_value, "field 'mDataPopValue'", TextView.class);
    target.mDataViewNum = Utils.findRequiredViewAsType(source, R.id.data_view_num, "field 'mDataViewNum'", StateButton.class);
    // Views that are both a field and a click source are found once as a plain View, then cast for
    // the field, so the same instance gets the listener.
    View view = Utils.findRequiredView(source, R.id.btn_follow, "field 'mBtnFollow' and method 'onClick'");
    target.mBtnFollow = Utils.castView(view, R.id.btn_follow, "field 'mBtnFollow'", StateButton.class);
    btnFollowView = view;
    // A DebouncingOnClickListener drops a click that comes before the main thread resets its
    // shared enabled flag, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every button goes to the same onClick, which must tell them apart by the view id.
        target.onClick(p0);
      }
    });
    target.mGroupLiveLoading = Utils.findRequiredViewAsType(source, R.id.group_live_loading, "field 'mGroupLiveLoading'", RelativeLayout.class);
    target.mLoadingBgImg = Utils.findRequiredViewAsType(source, R.id.img_loading_bg, "field 'mLoadingBgImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_gift, "field 'mBtnGift' and method 'onClick'");
    target.mBtnGift = Utils.castView(view, R.id.btn_gift, "field 'mBtnGift'", ImageView.class);
    btnGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvLikeNum = Utils.findRequiredViewAsType(source, R.id.tv_like_num, "field 'mTvLikeNum'", TextView.class);
    target.mBubbleView = Utils.findRequiredViewAsType(source, R.id.bubble_view, "field 'mBubbleView'", BubbleView.class);
    target.mGroupGift = Utils.findRequiredViewAsType(source, R.id.group_gift, "field 'mGroupGift'", LinearLayout.class);
    target.mDanmakuViewBarrage = Utils.findRequiredViewAsType(source, R.id.danmaku_view_barrage, "field 'mDanmakuViewBarrage'", DanmakuSurfaceView.class);
    target.mRecyclerViewBarrage = Utils.findRequiredViewAsType(source, R.id.recycler_view_barrage, "field 'mRecyclerViewBarrage'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_ticket, "field 'mBtnTicket' and method 'onClick'");
    target.mBtnTicket = Utils.castView(view, R.id.btn_ticket, "field 'mBtnTicket'", ImageView.class);
    btnTicketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close button has no field on the activity; it is looked up only so a click handler can
    // be attached.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_comment, "method 'onClick'");
    btnCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_barrage, "method 'onClick'");
    btnBarrageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_like, "method 'onClick'");
    btnLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music, "method 'onClick'");
    btnMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is held in a local first, so the clearing below does not depend on what
    // super.unbind() leaves in this.target.
    T target = this.target;
    super.unbind();

    // Nulling the fields stops the activity from holding on to views after unbind, and any later
    // use of them fails fast with a null reference.
    target.mDataAvatar = null;
    target.mDataName = null;
    target.mDataPopValue = null;
    target.mDataViewNum = null;
    target.mBtnFollow = null;
    target.mGroupLiveLoading = null;
    target.mLoadingBgImg = null;
    target.mBtnGift = null;
    target.mTvLikeNum = null;
    target.mBubbleView = null;
    target.mGroupGift = null;
    target.mDanmakuViewBarrage = null;
    target.mRecyclerViewBarrage = null;
    target.mBtnTicket = null;

    // The anonymous listeners capture target, so each one is removed before its view reference is
    // dropped, and the view no longer points back to the activity.
    btnFollowView.setOnClickListener(null);
    btnFollowView = null;
    btnGiftView.setOnClickListener(null);
    btnGiftView = null;
    btnTicketView.setOnClickListener(null);
    btnTicketView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnCommentView.setOnClickListener(null);
    btnCommentView = null;
    btnBarrageView.setOnClickListener(null);
    btnBarrageView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnLikeView.setOnClickListener(null);
    btnLikeView = null;
    btnMusicView.setOnClickListener(null);
    btnMusicView = null;
  }
}
