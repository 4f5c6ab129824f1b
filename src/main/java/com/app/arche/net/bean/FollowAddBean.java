/*
 * Reads the single "relation" string from a follow action's response object; any other input
 * leaves relation null.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAddBean implements Parser {
    public String relation;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;
        // optString gives an empty string when the key is absent.
        relation = ((JSONObject)dataObject).optString("relation");
    }
}
