/*
 * Binds the playback screen's texture view, progress label, seek bar, play check box and comment
 * button after the base binding. On unbind it clears the same five fields once the base unbind has
 * run. Each lookup fails at bind time if its id is missing from the layout. The typed lookups also
 * fail if the view has a different class.
 */
package com.app.arche.live;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.live.base.BaseLiveFullScreenPlayActivity_ViewBinding;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

public class LiveFullScreenPlayBackPlayActivity_ViewBinding<T extends LiveFullScreenPlayBackPlayActivity>
        extends BaseLiveFullScreenPlayActivity_ViewBinding<T> {
    @UiThread
    public LiveFullScreenPlayBackPlayActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.texture_view, "field 'mVideoView'", KSYTextureView.class);
        target.mTextProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'mTextProgress'", TextView.class);
        target.mSeekbarProgress = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'mSeekbarProgress'", SeekBar.class);
        target.mBtnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'mBtnPlay'", CheckBox.class);
        // The comment button is looked up untyped, as a plain View, because the activity only
        // changes its visibility and enabled state.
        target.mBtnComment = Utils.findRequiredView(source, R.id.btn_comment, "field 'mBtnComment'");
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();
        target.mVideoView = null;
        target.mTextProgress = null;
        target.mSeekbarProgress = null;
        target.mBtnPlay = null;
        target.mBtnComment = null;
    }
}
