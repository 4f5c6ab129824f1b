/*
 * Binds the live screen's texture view to mVideoView after the base binding has set up the shared
 * views, and clears it again on unbind.
 */
package com.app.arche.live;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.app.arche.live.base.BaseLiveFullScreenPlayActivity_ViewBinding;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

public class LiveFullScreenLivingPlayActivity_ViewBinding<T extends LiveFullScreenLivingPlayActivity>
        extends BaseLiveFullScreenPlayActivity_ViewBinding<T> {
    @UiThread
    public LiveFullScreenLivingPlayActivity_ViewBinding(T target, View source) {
        super(target, source);
        // findRequiredViewAsType fails at bind time if texture_view is missing from the layout or
        // is not a KSYTextureView.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.texture_view,
                "field 'mVideoView'", KSYTextureView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();
        target.mVideoView = null;
    }
}
