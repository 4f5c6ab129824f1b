/*
 * Unwraps a Retrofit Response stream into each response body, throwing ServerException code 11 for
 * a null response. Every error, thrown here or upstream, is printed and replaced with the result
 * of ExceptionEngine.handleException.
 */
package com.app.arche.net.transformer;

import com.app.arche.net.exception.ExceptionEngine;
import com.app.arche.net.exception.ServerException;

import retrofit2.Response;

import rx.Observable;

/**
 * @desc 异常封闭处理
 */

public class WeiboErrorTransformer<T> implements Observable.Transformer<Response<T>, T> {

    public WeiboErrorTransformer() {
    }

    @Override
    public Observable<T> call(Observable<Response<T>> responseObservable) {
        return responseObservable
                .map(httpResult -> {
                    if (httpResult == null) {
                        throw new ServerException(11, "解析错误");

                    }
                    return httpResult.body();
                })
                //处理异常处理统一封装返回
                .onErrorResumeNext(throwable -> {
                    // Upstream failures and the ServerException above both leave through this
                    // single conversion.
                    throwable.printStackTrace();
                    return Observable.error(ExceptionEngine.handleException(throwable));
                });
    }
}
