/*
 * Describes one ranking category (name, cover picture, kind flag, order, English name and time) as
 * strings read from a JSON object. RankListBean and RankDetailListBean call this parse, while
 * RankKindListBean fills the same fields by hand.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜类型
 */
public class RankBean implements Parser, Serializable {


    public String id;
    public String rank_name;
    public String cover_pic;
    public String is_kind;
    public String ordernum;
    public String en_name;
    public String addtime;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        id = json.optString("id");
        rank_name = json.optString("rank_name");
        cover_pic = json.optString("cover_pic");
        is_kind = json.optString("is_kind");
        ordernum = json.optString("ordernum");
        en_name = json.optString("en_name");
        addtime = json.optString("addtime");
        // Android's org.json returns a JSON null from optString as the text null, so this turns
        // that, and a null reference, into an empty string.
        if(addtime == null || "null".equals(addtime)) {
            addtime = "";
        }

    }
}
