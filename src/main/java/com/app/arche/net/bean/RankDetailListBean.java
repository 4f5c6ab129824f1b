/*
 * Builds a single ranking: its header from rank_info, parsed as a RankBean, and its entries from
 * song_list, each parsed as a RankDetailBean. Entries without a musicinfo object are skipped, so
 * mList can be shorter than song_list.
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
 * 单个排行榜
 */
public class RankDetailListBean implements Parser {

    public RankBean rankInfo;
    public List<RankDetailBean> mList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        JSONObject rankJson = json.optJSONObject("rank_info");
        // rankInfo stays null when rank_info is absent, while the song list is still read.
        if(rankJson != null) {
            rankInfo = new RankBean();
            rankInfo.parse(rankJson, null);
        }

        JSONArray array = json.optJSONArray("song_list");
        if(array != null) {
            for (int i = 0; i < array.length(); i ++) {
                // optJSONObject gives null for a non-object element; RankDetailBean.parse then
                // returns early and the null musicInfo drops the entry.
                JSONObject child = array.optJSONObject(i);
                RankDetailBean bean = new RankDetailBean();
                bean.parse(child, null);
                if(bean != null && bean.musicInfo != null) {
                    mList.add(bean);
                }
            }
        }
    }
}
