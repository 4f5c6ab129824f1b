/*
 * Parses a batch of gift-show entries into GiftModel objects, each combining the send time, the
 * sender's UserInfo and the GiftBean. The "last_glid" value is stored in lastGlid. Entries missing
 * either nested object are skipped, and so are gifts sent by the currently logged-in user.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.db.UserInfo;
import com.app.arche.live.view.gift.GiftModel;
import com.app.arche.net.base.Parser;
import com.app.arche.util.TimeParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPullBean implements Parser{

    public String lastGlid;

    public List<GiftModel> mGiftModels = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (!(dataObject instanceof JSONObject)) return;

        // Read before the list checks, so lastGlid is set even when "showlist" is missing or
        // empty.
        lastGlid = ((JSONObject) dataObject).optString("last_glid");
        JSONArray showlistObject = ((JSONObject) dataObject).optJSONArray("showlist");
        if (showlistObject == null || showlistObject.length() <= 0) return;
        for (int i = 0; i < showlistObject.length(); i ++){
            JSONObject giftShowObject = showlistObject.optJSONObject(i);
            if (giftShowObject == null) continue;
            JSONObject userInfoObject = giftShowObject.optJSONObject("userinfo");
            JSONObject giftInfoObject = giftShowObject.optJSONObject("giftinfo");
            if (userInfoObject == null || giftInfoObject == null) continue;

            GiftModel giftModel = new GiftModel();
            // The "addtime" text is converted through TimeParser, and its timesnamp value becomes
            // the model's send time.
            giftModel.sendGiftTime = TimeParser.create(giftShowObject.optString("addtime")).timesnamp;

            UserInfo userInfo = new UserInfo();
            userInfo.parse(userInfoObject, gson);
            // Skips entries whose sender uid matches the logged-in user; with no logged-in user,
            // every complete entry is kept.
            if (UserInfo.getUserInfo() != null && userInfo.uid.equals(UserInfo.getUserInfo().uid)) continue;
            giftModel.setUserInfo(userInfo);

            GiftBean giftInfo = new GiftBean();
            giftInfo.parse(giftInfoObject, gson);
            giftModel.setGiftInfo(giftInfo);

            mGiftModels.add(giftModel);
        }

    }

}
