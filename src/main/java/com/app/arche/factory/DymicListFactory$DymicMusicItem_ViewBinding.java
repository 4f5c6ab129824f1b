/*
 * ButterKnife binding for DymicMusicItem. The constructor looks up each view of the item layout in
 * source by resource id and writes it into the item's package-visible field, and unbind clears
 * those fields again. The views form a forwarded-post header, a cover area with progress and play
 * controls, and an author row with like, comment and forward views. The binding keeps the target
 * between the two calls, and unbind may run only once per binding.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.CircleProgressView;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

/**
 * T lets the same binding serve any subclass of DymicMusicItem; target is null only after unbind.
 */
public class DymicListFactory$DymicMusicItem_ViewBinding<T extends DymicListFactory.DymicMusicItem> implements Unbinder {
    protected T target;

    /**
     * Must run on the UI thread with source already inflated. Each findRequiredViewAsType call
     * fails with an exception naming the quoted field if the id is missing or the view is not of
     * the requested class, so layout and field types must stay in step.
     */
    @UiThread
    public DymicListFactory$DymicMusicItem_ViewBinding(T target, View source) {
        this.target = target;
        // The quoted string is used only in that error text.
        target.mForwardGroup = Utils.findRequiredViewAsType(source, R.id.dymic_forward_group, "field 'mForwardGroup'", RelativeLayout.class);
        target.mForwardImageView = Utils.findRequiredViewAsType(source, R.id.dymic_forward_avatar, "field 'mForwardImageView'", ImageView.class);
        target.mForwardUserName = Utils.findRequiredViewAsType(source, R.id.dymic_forward_username, "field 'mForwardUserName'", TextView.class);
        target.mForwardUserTip = Utils.findRequiredViewAsType(source, R.id.dymic_forward_usertip, "field 'mForwardUserTip'", TextView.class);
        target.mForwardAddTime = Utils.findRequiredViewAsType(source, R.id.dymic_forward_addtime, "field 'mForwardAddTime'", TextView.class);
        // mCoverGroup is typed as DynamicHeightRelativeLayout and mCoverImageView as
        // RoundedImageView, so the layout must declare those classes or subclasses of them.
        target.mCoverGroup = Utils.findRequiredViewAsType(source, R.id.dymic_cover_group, "field 'mCoverGroup'", DynamicHeightRelativeLayout.class);
        target.mHotImageView = Utils.findRequiredViewAsType(source, R.id.dymic_hot_icon, "field 'mHotImageView'", ImageView.class);
        target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.dymic_cover_image, "field 'mCoverImageView'", RoundedImageView.class);
        target.mCircleProgressView = Utils.findRequiredViewAsType(source, R.id.dymic_circle_progress, "field 'mCircleProgressView'", CircleProgressView.class);
        target.mCoverBtn = Utils.findRequiredViewAsType(source, R.id.dymic_cover_icon, "field 'mCoverBtn'", ImageView.class);
        target.mCoverMusicStyle = Utils.findRequiredViewAsType(source, R.id.dymic_cover_style, "field 'mCoverMusicStyle'", TextView.class);
        target.mCoverNextPlay = Utils.findRequiredViewAsType(source, R.id.dymic_cover_nextplay, "field 'mCoverNextPlay'", TextView.class);
        target.mCoverTimeTextView = Utils.findRequiredViewAsType(source, R.id.dymic_cover_time, "field 'mCoverTimeTextView'", TextView.class);
        target.mCoverMusicName = Utils.findRequiredViewAsType(source, R.id.dymic_cover_name, "field 'mCoverMusicName'", TextView.class);
        target.mAvatarGroup = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_group, "field 'mAvatarGroup'", LinearLayout.class);
        target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_image, "field 'mAvatarImageView'", ImageView.class);
        target.mAvatarName = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_name, "field 'mAvatarName'", TextView.class);
        target.mAvatarTime = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_time, "field 'mAvatarTime'", TextView.class);
        target.mAvatarMenu = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_menu, "field 'mAvatarMenu'", ImageView.class);
        // Field and id names diverge here: mMusicDesc reads dymic_avatar_content, and mLikeBtn,
        // mCommentBtn and mForwardBtn are TextViews.
        target.mMusicDesc = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_content, "field 'mMusicDesc'", TextView.class);
        target.mLikeBtn = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_like, "field 'mLikeBtn'", TextView.class);
        target.mCommentBtn = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_comment, "field 'mCommentBtn'", TextView.class);
        target.mForwardBtn = Utils.findRequiredViewAsType(source, R.id.dymic_avatar_forward, "field 'mForwardBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, so a double release shows up instead of
        // passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Every field set in the constructor is cleared here, so the item keeps no view references
        // after release; a new view field must be added to both lists.
        target.mForwardGroup = null;
        target.mForwardImageView = null;
        target.mForwardUserName = null;
        target.mForwardUserTip = null;
        target.mForwardAddTime = null;
        target.mCoverGroup = null;
        target.mHotImageView = null;
        target.mCoverImageView = null;
        target.mCircleProgressView = null;
        target.mCoverBtn = null;
        target.mCoverMusicStyle = null;
        target.mCoverNextPlay = null;
        target.mCoverTimeTextView = null;
        target.mCoverMusicName = null;
        target.mAvatarGroup = null;
        target.mAvatarImageView = null;
        target.mAvatarName = null;
        target.mAvatarTime = null;
        target.mAvatarMenu = null;
        target.mMusicDesc = null;
        target.mLikeBtn = null;
        target.mCommentBtn = null;
        target.mForwardBtn = null;
        // Dropping target last lets the null check above detect a repeated call.
        this.target = null;
    }
}
