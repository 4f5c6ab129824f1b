/*
 * Maps any throwable from a request to an ApiException whose type and message decide what the user
 * is told. Connectivity is checked first, so any failure while offline becomes NETWORK_ERROR
 * whatever the original exception was. After that the checks run from server-reported results, to
 * HTTP status errors, to parse failures, to connection failures, and everything else falls through
 * to UNKONW. Messages come from string resources through the application context, except for
 * server results, which keep the server's own text.
 */
package com.app.arche.net.exception;

import android.net.ParseException;

import com.app.arche.MyApplication;
import com.app.arche.util.NetworkUtils;
import com.google.gson.JsonParseException;
import com.brilator.BrilaTorApp.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 统一处理异常,得到响应的异常
 */
public class ExceptionEngine {
    /**
     * 统一处理异常
     * @param e 传入已知异常
     * @return ApiException 返回由我们设计的ApiException
     */
    public static ApiException handleException(Throwable e) {
        // 检测网络,没有网络可能抛出其他异常,这里要显示正确的提示信息
        if (!NetworkUtils.isConnected(MyApplication.gContext)) {
            // No code is stored here, so the resulting exception keeps code 0.
            ApiException ex = new ApiException(e, ErrorType.NETWORK_ERROR);
            ex.message = MyApplication.gContext.getResources().getString(R.string.error_network_unavailable);
            return ex;
        }
        ApiException ex ;
        if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // A ServerException with code 11 (PARSE_ERROR) is reported as a parse failure with the
            // generic message. Any other code, for example 3, becomes SERVER_ERROR and keeps code
            // 3 and the server's message.
            switch (resultException.code) {
                case ErrorType.PARSE_ERROR:
                    ex = new ApiException(e, ErrorType.PARSE_ERROR);
                    ex.message = MyApplication.gContext.getResources().getString(R.string.error_http_fail);
                    break;
                default:
                    ex = new ApiException(resultException, ErrorType.SERVER_ERROR, resultException.code);
                    ex.message = resultException.message;
                    break;
            }
        } else if (e instanceof HttpException) {
            // The HTTP status, for example 404, becomes the code, and the type SERVER_ERROR makes
            // isServerException true.
            ex = new ApiException(e, ErrorType.SERVER_ERROR, ((HttpException) e).code());
            ex.message = MyApplication.gContext.getResources().getString(R.string.error_http_connection);
        } else if (e instanceof JSONException
                || e instanceof ParseException
                || e instanceof JsonParseException){//解析异常更多见于,返回的内容数据类型和期望的类型不匹配,比如期望读String,得到<html>
            ex = new ApiException(e, ErrorType.PARSE_ERROR);
            ex.message = MyApplication.gContext.getResources().getString(R.string.error_http_fail);
        } else if (e instanceof ConnectException
                || e instanceof SocketTimeoutException
                || e instanceof ConnectTimeoutException){
            // Timeouts and refused connections are reported as network errors, the same category
            // as being offline.
            ex = new ApiException(e, ErrorType.NETWORK_ERROR);
            ex.message = MyApplication.gContext.getResources().getString(R.string.error_http_connection);
        } else {
            // UNKONW (1000) matches none of the is*Exception checks.
            ex = new ApiException(e, ErrorType.UNKONW);
            ex.message = MyApplication.gContext.getResources().getString(R.string.error_http_fail);
        }
        return ex;
    }
}
