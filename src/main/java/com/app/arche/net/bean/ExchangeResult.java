package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of `pay exchange` (GoldExchangeActivity): the text shown to the user.
 */
public class ExchangeResult implements Parser {

    public String message;

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject instanceof JSONObject) {
            message = ((JSONObject) dataObject).optString("message");
        }
    }
}
