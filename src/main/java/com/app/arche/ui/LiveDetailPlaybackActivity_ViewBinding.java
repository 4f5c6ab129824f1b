package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

/**
 * Butter Knife binding for LiveDetailPlaybackActivity: its two click targets on top of the live
 * page's views.
 */
public class LiveDetailPlaybackActivity_ViewBinding<T extends LiveDetailPlaybackActivity> extends LiveDetailActivity_ViewBinding<T> {
  private View viewImgGift;

  private View viewCommentSend;

  @UiThread
  public LiveDetailPlaybackActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.imgGift, "method 'onClick'");
    viewImgGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // the page's layout has no such view (the comment dialog's send button has this id)
    view = source.findViewById(R.id.btn_comment_send_dialog);
    if (view != null) {
      viewCommentSend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    super.unbind();

    viewImgGift.setOnClickListener(null);
    viewImgGift = null;
    if (viewCommentSend != null) {
      viewCommentSend.setOnClickListener(null);
      viewCommentSend = null;
    }
  }
}
