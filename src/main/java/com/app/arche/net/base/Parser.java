/*
 * Contract by which response beans fill their own fields from a parsed JSON value, which may be
 * null.
 */
package com.app.arche.net.base;

import android.support.annotation.Nullable;

import com.google.gson.Gson;

import org.json.JSONException;

public interface Parser {

    void parse(@Nullable Object obj, Gson gson) throws JSONException;
}
