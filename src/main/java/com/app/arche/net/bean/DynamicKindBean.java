/*
 * Builds a list of DynamicKind entries from a JSON array, copying each element's "kind_id",
 * "kind_name" and every string in its "kind_image" array, in order.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.app.arche.net.info.DynamicKind;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicKindBean implements Parser{
    public ArrayList<DynamicKind> mList = new ArrayList<>();

    public ArrayList<DynamicKind> getList() {
        return mList;
    }

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        // Only a JSONArray is accepted; any other input leaves mList as it was.
        if (dataObject == null || !(dataObject instanceof JSONArray)) return;

        JSONArray array = (JSONArray) dataObject;
        for (int i = 0; i < array.length(); i++) {
            JSONObject child = array.optJSONObject(i);
            DynamicKind kind = new DynamicKind();
            kind.kind_id = child.optString("kind_id");
            kind.kind_name = child.optString("kind_name");
            // An absent or empty "kind_image" array adds no images to that kind, but the kind
            // itself is still added to the list.
            JSONArray childArray = child.optJSONArray("kind_image");
            if (childArray != null && childArray.length() > 0) {
                for (int j = 0; j < childArray.length(); j++) {
                    kind.kind_image.add(childArray.optString(j));
                }
            }
            mList.add(kind);
        }
    }
}
