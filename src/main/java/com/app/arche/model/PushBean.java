/*
 * Holds a push notification's ids, title and message, set either through the full constructor or
 * partly from JSON by parse.
 */
package com.app.arche.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBean implements Serializable {
    public String id;
    public int notifyId;
    public String notifyTitle;
    public String notifyMessage;
    public String otherId;
    public String cateId;

    public PushBean(){

    }

    public PushBean(String id, int notifyId, String cateId, String otherId,
                    String title, String message) {
        super();
        this.id = id;
        this.notifyId = notifyId;
        this.cateId = cateId;
        this.otherId = otherId;
        this.notifyTitle = title;
        this.notifyMessage = message;
    }

    /**
     * Fills only id, cateId and otherId; optString yields an empty string for a missing key
     * instead of throwing. notifyId, notifyTitle and notifyMessage keep their previous values.
     */
    public void parse(JSONObject object) throws JSONException {
        id = object.optString("id");
        cateId = object.optString("cateId");
        otherId = object.optString("otherId");
    }
}
