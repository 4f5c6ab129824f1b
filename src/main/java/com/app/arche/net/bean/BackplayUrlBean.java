/*
 * Holds one recorded-stream entry: names, times, storage location, size, duration and play URLs.
 * It is filled directly from a JSONObject, field by field.
 */
package com.app.arche.net.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class BackplayUrlBean implements Serializable {
    public String AppName;
    public String CreateTime;
    public String DomainName;
    public double Duration;
    public String EndTime;
    public int Height;
    public String OssBucket;
    public String OssEndpoint;
    public String OssObject;
    public String RecordId;
    public String RecordUrl;
    public String StartTime;
    public String StreamName;
    public int Width;
    public String realplayurl;
    /**
     * Not a Parser; it takes a JSONObject directly, and null leaves every field at its default.
     */
    public void parse(JSONObject jsonObject){
        if(jsonObject==null){
            return;
        }
        this.AppName = jsonObject.optString("AppName");
        this.CreateTime = jsonObject.optString("CreateTime");
        this.DomainName = jsonObject.optString("DomainName");
        // optDouble returns NaN when the key is missing or not numeric, so Duration may be NaN
        // rather than 0.
        this.Duration = jsonObject.optDouble("Duration");
        this.EndTime = jsonObject.optString("EndTime");
        // Height and Width fall back to 0 when missing.
        this.Height = jsonObject.optInt("Height");
        this.OssBucket = jsonObject.optString("OssBucket");
        this.OssEndpoint = jsonObject.optString("OssEndpoint");
        this.OssObject = jsonObject.optString("OssObject");
        this.RecordId = jsonObject.optString("RecordId");
        this.RecordUrl = jsonObject.optString("RecordUrl");
        this.StartTime = jsonObject.optString("StartTime");
        this.StreamName = jsonObject.optString("StreamName");
        this.Width = jsonObject.optInt("Width");
        this.realplayurl = jsonObject.optString("realplayurl");
    }
}
