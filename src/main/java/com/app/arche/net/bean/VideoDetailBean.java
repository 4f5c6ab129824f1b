/*
 * Parses a video detail payload into the video's metadata and its list of playable sources. The
 * "videosourceinfo" value may be either a single object or an array. Both forms are normalized
 * into sourceList, so callers always iterate a list.
 */
package com.app.arche.net.bean;

import android.support.annotation.Nullable;

import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailBean implements Parser, Serializable {
    public VideoBean videoBean;
    public List<VideoSourceBean> sourceList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject != null && dataObject instanceof JSONObject) {
            JSONObject json = (JSONObject) dataObject;
            JSONObject videoinfo = json.optJSONObject("videoinfo");
            if (videoinfo != null) {
                videoBean = new VideoBean();
                videoBean.parse(videoinfo, null);
            }
            // opt returns the raw value so that its type can choose the branch. A single object
            // yields a one-item list, and any other type leaves sourceList empty.
            Object obj = json.opt("videosourceinfo");
            if (obj instanceof JSONObject) {
                VideoSourceBean bean = new VideoSourceBean();
                bean.parse(obj, null);
                sourceList.add(bean);
            } else if (obj instanceof JSONArray) {
                JSONArray array = (JSONArray) obj;
                for (int i = 0; i < array.length(); i++) {
                    // A non-object array element gives a null child, which VideoSourceBean.parse
                    // ignores, so an empty bean is still added at that position.
                    JSONObject child = array.optJSONObject(i);
                    VideoSourceBean bean = new VideoSourceBean();
                    bean.parse(child, null);
                    sourceList.add(bean);
                }
            }
        }
    }
}
