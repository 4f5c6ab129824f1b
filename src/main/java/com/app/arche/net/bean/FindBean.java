/*
 * Splits one response object into five typed lists, one per section key. "music", "ad" and
 * "musicauthor" are read directly as arrays, while "video" and "album" are objects that wrap their
 * arrays under "listdata" and "list". A section whose value has the wrong shape is skipped
 * silently. Music entries are kept only when their parsed musicInfo is non-null.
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

public class FindBean implements Parser {
    public List<MusicBean> musicList = new ArrayList<>();
    public List<AdsBean> adsList = new ArrayList<>();
    public List<MusicAuthorBean> musicAuthorList = new ArrayList<>();
    public List<VideoBean> videoList = new ArrayList<>();
    public List<AlbumBean> albumList = new ArrayList<>();

    @Override
    public void parse(@Nullable Object dataObject, Gson gson) throws JSONException {
        if (dataObject == null || !(dataObject instanceof JSONObject)) return;
        JSONObject json = (JSONObject) dataObject;
        // opt followed by an instanceof check lets a section hold null, a string or an object
        // without throwing; only the expected shape is walked.
        Object obj = json.opt("music");
        if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object. That ends the
                // whole parse, with the earlier sections already filled.
                JSONObject child = array.getJSONObject(i);
                MusicBean bean = new MusicBean();
                bean.parse(child, null);
                // Drops tracks whose parse left musicInfo null, so musicList can be shorter than
                // the "music" array.
                if (bean.musicInfo != null) {
                    musicList.add(bean);
                }
            }
        }

        obj = json.opt("ad");
        if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.getJSONObject(i);
                AdsBean bean = new AdsBean();
                bean.parse(child, null);
                adsList.add(bean);
            }
        }

        obj = json.opt("musicauthor");
        if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.getJSONObject(i);
                MusicAuthorBean bean = new MusicAuthorBean();
                bean.parse(child, null);
                musicAuthorList.add(bean);
            }
        }

        obj = json.opt("video");
        if (obj instanceof JSONObject) {
            // Video items sit one level down, as in {"video":{"listdata":[...]}}; a bare array
            // under "video" is ignored.
            JSONArray array = ((JSONObject) obj).optJSONArray("listdata");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject child = array.getJSONObject(i);
                    VideoBean bean = new VideoBean();
                    bean.parse(child, null);
                    videoList.add(bean);
                }
            }
        }

        obj = json.opt("album");
        if (obj instanceof JSONObject) {
            // Albums use the key "list" inside their wrapper object, unlike the "listdata" key
            // used for videos.
            JSONArray array = ((JSONObject) obj).optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject child = array.getJSONObject(i);
                    AlbumBean bean = new AlbumBean();
                    bean.parse(child, null);
                    albumList.add(bean);
                }
            }
        }
    }

}
