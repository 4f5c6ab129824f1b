/*
 * Binds the poster image and four text views of a show row to the fields of a
 * ShowListFactory.ShowItem, and later clears them. ButterKnife.bind in ShowItem constructs it.
 * unbind nulls every bound field and the target, and a second unbind throws IllegalStateException.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class ShowListFactory$ShowItem_ViewBinding<T extends ShowListFactory.ShowItem>
        implements Unbinder {
    protected T target;

    @UiThread
    public ShowListFactory$ShowItem_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is missing from source
        // or holds another view type, so live_item_show must define all five ids with these types.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imgPoster,
                "field 'mImageView'", ImageView.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle,
                "field 'mTextTitle'", TextView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime,
                "field 'mTextTime'", TextView.class);
        target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.textAddress,
                "field 'mTextAddress'", TextView.class);
        target.mTextTip = Utils.findRequiredViewAsType(source, R.id.textTip,
                "field 'mTextTip'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageView = null;
        target.mTextTitle = null;
        target.mTextTime = null;
        target.mTextAddress = null;
        target.mTextTip = null;

        this.target = null;
    }
}
