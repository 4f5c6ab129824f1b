/*
 * Reads the income and amount figures from a JSON object as strings.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceBean implements Parser, Serializable {

   public String income;
    /**
     * 分币
     */
   public String amoun;

    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if(obj == null || !(obj instanceof JSONObject) ) return;
        JSONObject jsonData = ((JSONObject)obj);
        this.income = jsonData.optString("income");
        // The JSON key is "amount", stored in the field amoun.
        this.amoun = jsonData.optString("amount");
    }
}
