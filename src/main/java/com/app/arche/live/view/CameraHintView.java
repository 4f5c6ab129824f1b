package com.app.arche.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the camera preview where the touch helper shows focus and zoom hints; hideAll()
 * clears them.
 */
public class CameraHintView extends View {

    public CameraHintView(Context context) {
        super(context);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideAll() {
        invalidate();
    }
}
