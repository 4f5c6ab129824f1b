/*
 * Builds every ranking at once from a JSON array in which each element combines the ranking header
 * fields with a rank_list of song entries. For each element it fills a RankBean field by field,
 * parses the entries as RankDetailBean, and keeps the ranking only if at least one entry has a
 * MusicInfo. Output order follows the array order.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有排行榜列表
 */
public class RankKindListBean implements Parser {
    public List<RankDetailListBean> mList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONArray)) {
            return;
        }
        JSONArray json = (JSONArray) object;
        for (int i = 0; i < json.length(); i++) {
            JSONObject child = json.optJSONObject(i);
            RankDetailListBean bean = new RankDetailListBean();
            // The header is copied here directly, so RankBean's conversion of a null addtime to an
            // empty string does not apply.
            bean.rankInfo = new RankBean();
            bean.rankInfo.id = child.optString("id");
            bean.rankInfo.rank_name = child.optString("rank_name");
            bean.rankInfo.cover_pic = child.optString("cover_pic");
            bean.rankInfo.is_kind = child.optString("is_kind");
            bean.rankInfo.ordernum = child.optString("ordernum");
            bean.rankInfo.addtime = child.optString("addtime");
            bean.rankInfo.en_name = child.optString("en_name");

            JSONArray childArray = child.optJSONArray("rank_list");
            if (childArray != null) {
                for (int j = 0; j < childArray.length(); j++) {
                    JSONObject childJson = childArray.optJSONObject(j);

                    RankDetailBean childBean = new RankDetailBean();
                    childBean.parse(childJson, null);

                    // Example: a ranking with three entries where one lacks musicinfo keeps two;
                    // one where all lack it ends with an empty mList and is dropped below.
                    if (childBean != null && childBean.musicInfo != null) {
                        bean.mList.add(childBean);
                    }
                }
            }

            // only keep rankings that contain songs
            if (bean.mList.size() > 0) {
                mList.add(bean);
            }

        }
    }
}
