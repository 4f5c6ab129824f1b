/*
 * Shows a single remote image in a dialog that closes when the image is tapped. The constructor
 * sets the theme, turns off window animation and inflates the layout, so setImgUrl can be called
 * any time after construction.
 */
package com.app.arche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.ImageView;

import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

public class ImageDialog extends Dialog {

    ImageView mImgView;

    public ImageDialog(@NonNull Context context) {
        // Uses the loading-dialog style when no theme is given.
        this(context, R.style.LoadingDialogStyle);
    }

    public ImageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        getWindow().setWindowAnimations(R.style.NoneAnimate);
        init();
    }

    private void init() {
        setCancelable(true);
        setContentView(R.layout.dialog_img);
        mImgView = (ImageView) findViewById(R.id.img);
        mImgView.setOnClickListener(v -> dismiss());
    }

    public void setImgUrl(String url) {
        GlideUtils.displayHttpImg(getContext(), url, mImgView);
    }
}
