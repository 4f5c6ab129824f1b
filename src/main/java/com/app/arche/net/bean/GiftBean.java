/*
 * Holds one gift's fields, copied as strings from a JSON object, plus an isSelect flag that parse
 * never sets.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBean implements Parser{

    public String id, ordernum, name, img, price, can_continue, addtime, ishow;
    public boolean isSelect;


    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Non-object input leaves every string null rather than empty.
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;

        this.id = ((JSONObject)dataObject).optString("id");
        this.name = ((JSONObject)dataObject).optString("name");
        this.img = ((JSONObject)dataObject).optString("img");
        this.price = ((JSONObject)dataObject).optString("price");
        this.can_continue = ((JSONObject)dataObject).optString("can_continue");
        this.addtime = ((JSONObject)dataObject).optString("addtime");
        this.ishow = ((JSONObject)dataObject).optString("ishow");
        this.ordernum = ((JSONObject)dataObject).optString("ordernum");
    }

    /**
     * True only for "y" in either case; null, empty or any other value such as "n" gives false.
     */
    public boolean canContinue() {
        return "y".equalsIgnoreCase(can_continue);
    }

}
