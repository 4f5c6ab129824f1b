package com.app.arche.net.base;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope {"status":..,"msg":..,"data":..}; CustomResponseBodyConverter fills it.
 */
public class BaseHttpResult<T> {
    @SerializedName("status")
    public int code;
    @SerializedName("msg")
    public String message;
    public T data;
}
