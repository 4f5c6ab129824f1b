/*
 * Turns a Retrofit response body into a BaseHttpResult in one of two ways. Gson first builds a
 * probe instance of the target type from a JSON object whose data field is empty. If that data
 * object implements Parser, org.json reads status, msg and data from the envelope, and the data is
 * handed to the object's own parse method. Otherwise Gson deserializes the whole body into the
 * type. Malformed envelope JSON makes convert return null instead of throwing.
 */
package com.app.arche.net.converter;

import android.util.Log;

import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.base.Parser;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 服务器返回数据的解析器
 * <br/>将返回结果中的解析分成了两步，一步是将返回结果解析，提取出错误码和提示消息，还有date数据
 * <br/>第二步使用具体的被publisher 回调的对象解析对于的json
 */
public class CustomResponseBodyConverter implements Converter<ResponseBody, BaseHttpResult> {
    /**
     * Gson信息
     */
    private final Gson gson;
    /**
     * Type信息
     */
    private final Type type;

    CustomResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    /**
     * 数据转换
     * @param value ResponseBody类型的请求结果数据
     * @return BaseHttpResult 返回的实体，当然如果是直接是Gson解析，返回的就是明确的类型
     * @throws IOException IO异常
     */
    @Override public BaseHttpResult convert(ResponseBody value) throws IOException {
        // The body can be consumed only once, so it is read into a string here and that string
        // serves both branches.
        String response = value.string();
        Log.w("netlog",  response);
        try {
            // The probe is built only to find the runtime class of data, which tells whether the
            // declared data type parses itself.
            BaseHttpResult result = gson.fromJson( "{\"data\":{}}", type);
            if (result.data instanceof Parser) {
                JSONObject jsonObject = new JSONObject(response);
                // optInt yields 0 when "status" is absent or not numeric.
                result.code = jsonObject.optInt("status");
                result.message = jsonObject.optString("msg");
                Object object = jsonObject.opt("data");
                // opt returns null when there is no "data" key; an ObjectBean then parses the msg
                // text instead.
                if (object == null && result.data instanceof ObjectBean){
                    // 没有data字段时,用msg解析
                    ObjectBean bean = (ObjectBean) result.data;
                    bean.parse(result.message, gson);
                }else{
                    ((Parser) result.data).parse(jsonObject.opt("data"), gson);
                }
            } else {
                result = gson.fromJson(response, type);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
