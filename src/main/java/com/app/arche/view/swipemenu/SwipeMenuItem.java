/*
 * Holds the look of one menu button as a fluent builder: each setter returns the item so calls can
 * be chained, and SwipeMenuLayout reads the values back when it builds the button.
 */
package com.app.arche.view.swipemenu;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One button of a swipe menu: its text, colours and size in px.
 */
public class SwipeMenuItem {

    /**
     * Only returned by getContext; SwipeMenuLayout builds the button with its own context.
     */
    private final Context mContext;
    private int backgroundColor;
    private String text;
    /**
     * Left at 0 when unset, and passed on as 0 sp.
     */
    private int textSize;
    private int textColor;
    /**
     * Width and height are layout parameter values, either pixels or WRAP_CONTENT / MATCH_PARENT.
     * By default the button is as wide as its text and as tall as the row.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * An unset colour stays 0, which is fully transparent, so whatever lies behind the button
     * shows through.
     */
    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    /**
     * In sp.
     */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getHeight() {
        return height;
    }
}
