/*
 * Builds an album detail view from a response holding "album_info" and "song_list". The album part
 * is delegated to AlbumBean and each song to MusicBean. song_list may arrive either as a single
 * object or as an array, and both are accepted.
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

public class AlbumDetailListBean implements Parser, Serializable {
    public AlbumBean albumBean;
    public List<MusicBean> list = new ArrayList<>();
    public int song_total;


    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if(obj == null || !(obj instanceof JSONObject)) return;
        JSONObject jsonObject = (JSONObject)obj;
        JSONObject album_info = jsonObject.optJSONObject("album_info");
        // The AlbumBean is created even when "album_info" is absent; its parse then returns early,
        // leaving its fields null.
        albumBean = new AlbumBean();
        albumBean.parse(album_info, null);
        Object song_list = jsonObject.opt("song_list");
       // A lone song object is treated as a one-element list.
       if(song_list instanceof JSONObject){
           MusicBean musicBean = new MusicBean();
            musicBean.parse((JSONObject)song_list, null);
            // Songs whose musicInfo is still null after parsing are skipped, so list holds only
            // entries with song data.
            if(musicBean.musicInfo!=null){
                list.add(musicBean);
            }
        }else if (song_list instanceof JSONArray){
            JSONArray arrayList = (JSONArray)song_list;
            for (int i =0;i<arrayList.length();i++){
                JSONObject child = arrayList.optJSONObject(i);
                MusicBean musicBean = new MusicBean();
                musicBean.parse(child, null);
                if(musicBean.musicInfo!=null){
                    list.add(musicBean);
                }
            }
        }
    }
}
