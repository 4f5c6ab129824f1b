/*
 * Captures a server-created payment order: common fields, then the provider payload from an alipay
 * object (one order string) or a wxpay object (app id, partner id, prepay id, package, nonce,
 * timestamp and signature). chargetype records which payload was seen, and an explicit chargetype
 * string in the JSON overrides that.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付生成的订单号
 */
public class PayOrderBean implements Parser, Serializable {


    public String amount;
    public String total_fee;
    public String uid;
    public String rid;

    public String orderstring;


    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageStr;
    public String noncestr;
    public String timestamp;
    public String sign;


    public String chargetype;
    public String notify;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
       amount = json.optString("amount");
       total_fee = json.optString("total_fee");
       uid = json.optString("uid");
       rid = json.optString("rid");

        JSONObject aliJson = json.optJSONObject("alipay");
        if(aliJson != null) {
            orderstring = aliJson.optString("orderstring");
            chargetype = "alipay";
        }

      JSONObject wxJson = json.optJSONObject("wxpay");
        if(wxJson != null) {
            appid = wxJson.optString("appid");
            partnerid = wxJson.optString("partnerid");
            prepayid = wxJson.optString("prepayid");
            // The JSON key package is a Java reserved word, so it lands in packageStr.
            packageStr = wxJson.optString("package");
            noncestr = wxJson.optString("noncestr");
            timestamp  = wxJson.optString("timestamp");
            sign = wxJson.optString("sign");

            chargetype = "wx";
        }

        // Precedence runs alipay, then wxpay, then this key: with both payloads and chargetype
        // "alipay" in the JSON, the result is "alipay" after passing through "wx"; a non-string
        // value such as a number is ignored.
        Object obj = json.opt("chargetype") ;
        if(obj instanceof String) {
            chargetype = (String) obj;
        }
       notify = json.optString("notify");

    }
}
