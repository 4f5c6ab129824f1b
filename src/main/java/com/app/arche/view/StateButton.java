/*
 * Builds from layout attributes a state-list background of two rounded GradientDrawables and a
 * ColorStateList for the text, each switching on the selected state. Each part is set up only when
 * its normal colour attribute is present. The selected colour defaults to the normal one, so
 * omitting it gives the same look in both states.
 */
package com.app.arche.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.brilator.BrilaTorApp.R;

/**
 * Button with a rounded background and text colour for its normal and its selected state, set
 * in the layout (stateNormalColor, stateSelectedColor, stateNormalTextColor,
 * stateSelectedTextColor, stateRadius). Colours not set keep the button's own background or text
 * colour.
 */
public class StateButton extends AppCompatButton {
    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateButton);
        // The dimension comes back already converted to pixels; 0 when unset gives square corners.
        float radius = a.getDimension(R.styleable.StateButton_stateRadius, 0f);
        if (a.hasValue(R.styleable.StateButton_stateNormalColor)) {
            int normal = a.getColor(R.styleable.StateButton_stateNormalColor, 0);
            int selected = a.getColor(R.styleable.StateButton_stateSelectedColor, normal);
            StateListDrawable background = new StateListDrawable();
            // A StateListDrawable uses the first entry whose states match, and the empty set
            // matches every state, so the selected entry must be added first.
            background.addState(new int[]{android.R.attr.state_selected}, shape(selected, radius));
            background.addState(new int[]{}, shape(normal, radius));
            setBackground(background);
        }
        if (a.hasValue(R.styleable.StateButton_stateNormalTextColor)) {
            int normal = a.getColor(R.styleable.StateButton_stateNormalTextColor, 0);
            int selected = a.getColor(R.styleable.StateButton_stateSelectedTextColor, normal);
            // The rows pair in order, so {state_selected} takes selected and the catch-all {}
            // takes normal; as with the background, the catch-all must come last.
            setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{selected, normal}));
        }
        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        a.recycle();
    }

    /**
     * Each call makes a separate drawable, so the two states never share one instance.
     */
    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
