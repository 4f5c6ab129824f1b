/*
 * Keeps the value handed to parse exactly as given, for callers that need the raw response rather
 * than typed fields; the Gson argument is ignored.
 */
package com.app.arche.net.base;

import android.support.annotation.Nullable;

import com.google.gson.Gson;

import org.json.JSONException;

public class ObjectBean implements Parser {

    public Object mObject;

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        this.mObject = obj;
    }
}
