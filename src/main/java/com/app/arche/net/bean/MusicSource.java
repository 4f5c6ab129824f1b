/*
 * Holds one audio source entry, copying sid, mid, filesize, url and addtime as strings from a JSON
 * object; absent keys become empty strings and non-object input leaves all five null.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频源
 */
public class MusicSource implements Parser, Serializable {

    public String sid;
    public String mid;
    public String filesize;
    public String url;
    public String addtime;

    @Override
    public void parse(@Nullable Object object, Gson gson) throws JSONException {
        if (object == null || !(object instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) object;
        sid = json.optString("sid");
        mid = json.optString("mid");
        // filesize is kept as the raw string, not converted to a number.
        filesize = json.optString("filesize");
        url = json.optString("url");
        addtime = json.optString("addtime");
    }
}
