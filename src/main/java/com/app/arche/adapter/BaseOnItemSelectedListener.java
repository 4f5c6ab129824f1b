/*
 * Callback contract reporting a selected item view, its position, its data and any extra
 * arguments.
 */
package com.app.arche.adapter;

import android.view.View;

public interface BaseOnItemSelectedListener<T> {
    void onSelected(View itemView, int position, T data, Object... params);
}
