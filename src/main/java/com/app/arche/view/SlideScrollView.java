package com.app.arche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the live application form.
 */
public class SlideScrollView extends ScrollView {
    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
