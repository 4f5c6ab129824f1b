/*
 * Parses a page of albums: "list" as one object or an array of AlbumBean entries, plus paging
 * numbers from "pagination". The list starts empty and is only appended to, so calling parse twice
 * on one instance adds to the earlier entries.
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

public class AlbumListBean implements Parser, Serializable {
    public int  total;
    public int current;
    public List<AlbumBean> list = new ArrayList<>();
    @Override
    public void parse(@Nullable Object obj, Gson gson) throws JSONException {
        if(obj == null || !(obj instanceof JSONObject)) return;
      JSONObject jsonObject = (JSONObject)obj;
      Object listObj = jsonObject.opt("list");
      // A single object under "list" becomes a one-element list.
      if(listObj instanceof JSONObject){
          AlbumBean bean = new AlbumBean();
          bean.parse((JSONObject)listObj, null);
          list.add(bean);
      }else if (listObj instanceof JSONArray){
          JSONArray arrayList = (JSONArray)listObj;
          for (int i =0;i<arrayList.length();i++){
              // A non-object element gives null here; AlbumBean.parse then returns early, and an
              // empty bean is still added.
              JSONObject child = arrayList.optJSONObject(i);
              AlbumBean bean = new AlbumBean();
              bean.parse(child, null);
              list.add(bean);
          }
      }
        // Without "pagination", total and current stay 0.
        JSONObject pmerData = jsonObject.optJSONObject("pagination");
        if(pmerData!=null){
            this.total = pmerData.optInt("total");
            this.current = pmerData.optInt("current");
        }
    }
}
