/*
 * Unwraps a BaseHttpResult stream into its data for downstream subscribers. A null result or a
 * nonzero code is thrown as a ServerException inside map, with an empty message first filled in
 * from a string resource chosen by code. An onErrorResumeNext stage then catches those exceptions
 * and any upstream error, prints them, and re-emits whatever ExceptionEngine.handleException
 * builds. Subscribers therefore see either the data for code 0 or one converted error.
 */
package com.app.arche.net.transformer;

import android.text.TextUtils;

import com.app.arche.MyApplication;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.exception.ExceptionEngine;
import com.app.arche.net.exception.ServerException;
import com.brilator.BrilaTorApp.R;

import rx.Observable;
import rx.functions.Func1;

/**
 * @desc 异常封闭处理
 */

public class ErrorTransformer<T> implements Observable.Transformer<BaseHttpResult<T>, T> {
    /**
     * Lazily created shared instance. call reads no instance fields, so this one object serves
     * every type parameter T.
     */
    private static ErrorTransformer errorTransformer = null;
    private static final String TAG = "ErrorTransformer";

    @Override
    public Observable<T> call(Observable<BaseHttpResult<T>> responseObservable) {
        return responseObservable.map(new Func1<BaseHttpResult<T>, T>() {
            @Override
            public T call(BaseHttpResult<T> httpResult) {
                if (httpResult == null) {
                    // A null result becomes a ServerException with code 11 and the error_http_fail
                    // text. It is thrown inside map, so it flows into the onErrorResumeNext stage
                    // below like any other error.
                    String error_http_fail = MyApplication.gContext.getResources().getString(R.string.error_http_fail);
                    throw new ServerException(11, error_http_fail);

                }

                //接口处理失败
                if (httpResult.code != 0) {
                    // A message sent by the server is kept as is; only a null or empty one is
                    // replaced. For example, code 3 with an empty message is thrown as
                    // ServerException(3, error_account text).
                    if (TextUtils.isEmpty(httpResult.message)) {
                        switch (httpResult.code) {
                            case 1:
                                httpResult.message = MyApplication.gContext.getResources().getString(R.string.error_unkown);
                                break;
                            case 2:
                                httpResult.message =MyApplication.gContext.getResources().getString(R.string.error_defail);
                                break;
                            case 3:
                                httpResult.message = MyApplication.gContext.getResources().getString(R.string.error_account);
                                break;
                            case 4:
                                httpResult.message = MyApplication.gContext.getResources().getString(R.string.error_miss);
                                break;
                            case 5:
                                httpResult.message = MyApplication.gContext.getResources().getString(R.string.error_params);
                                break;
                            case 7:
                                httpResult.message = MyApplication.gContext.getResources().getString(R.string.error_system);
                                break;
                            // Code 6, negative codes and any code not listed get the same
                            // error_unkown text as code 1.
                            default:
                                httpResult.message = MyApplication.gContext.getResources().getString(R.string.error_unkown);
                                break;
                        }
                    }

                    // The message filled in above is written into httpResult itself before the
                    // throw, so any other holder of that object also sees it.
                    throw new ServerException(httpResult.code, httpResult.message);
                }

                //接口请求成功，直接返回数据交给下游处理
                return httpResult.data;
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                //处理异常处理统一封装返回
                throwable.printStackTrace();
                // The stream ends with this converted error instead of the raw throwable, for
                // ServerExceptions thrown above and for upstream failures alike.
                return Observable.error(ExceptionEngine.handleException(throwable));
            }
        });
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls should end up
     * sharing one object.
     */
    public static <T> ErrorTransformer<T> getInstance() {
        if (errorTransformer == null) {
            synchronized (ErrorTransformer.class) {
                if (errorTransformer == null) {
                    errorTransformer = new ErrorTransformer<>();
                }
            }
        }
        return errorTransformer;
    }
}
