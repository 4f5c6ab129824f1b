/*
 * Accepts a JSONObject through the shared Parser interface but reads no keys from it, so an
 * instance carries no data after parse.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackTypeBean implements Parser, Serializable {

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        JSONObject json = (JSONObject) dataObject;

    }
}
