/*
 * Builds a single lazily created Retrofit instance, and the Service made from it, on one
 * OkHttpClient with a 50 MB disk cache and 60-second timeouts. Requests first pass the application
 * interceptor, which decides per request whether to force the network or the cache based on
 * connectivity. Responses that do come from the network then pass the network interceptor, which
 * rewrites Cache-Control so the disk cache will keep them for up to 28 days. Responses are decoded
 * by CustomConverterFactory and delivered through RxJava call adapters.
 */
package com.app.arche.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.app.arche.MyApplication;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.net.converter.CustomConverterFactory;
import com.app.arche.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit 2.0 请求类
 */
public class Http {
    /**
     * 请求使用的OkHttpClient
     */
    private static OkHttpClient client;

    /**
     * 请求的Retrofit对象
     */
    private static Retrofit retrofit = null;

    /**
     * 提供相应访问的Service，请求服务类
     */
    private static Service service;


    /**
     * @return 获取业务请求Service
     */
    public static Service getService() {
        // The Service is created on first use from getRetrofit, so it shares that client and
        // cache.
        if (service == null) {
            service = getRetrofit().create(Service.class);
        }
        return service;
    }

    /**
     * 添加通用的参数
     *
     * @return 返回重写调用方法
     */
    private static Interceptor addParameterInterceptor() {
        // Online, every request is forced to the network. Offline, a request that already carries
        // any Cache-Control directive is forced to the cache; one without directives still goes to
        // the network, because an empty header string means none were set.
        Interceptor addQueryParameterInterceptor = chain -> {
            Request originalRequest = chain.request();
            CacheControl cacheControl;
            if (NetworkUtils.isConnected(MyApplication.gContext)) {
                cacheControl = CacheControl.FORCE_NETWORK;
            } else {
                String cacheControlHeader =
                        originalRequest.cacheControl().toString();
                if (!TextUtils.isEmpty(cacheControlHeader)) {
                    cacheControl = CacheControl.FORCE_CACHE;
                } else {
                    cacheControl = CacheControl.FORCE_NETWORK;
                }
            }
            Request request = originalRequest.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
            return chain.proceed(request);
        };

        return addQueryParameterInterceptor;
    }

    /**
     * 添加缓存配置的拦截器
     *
     * @return 返回重写调用方法
     */
    private static Interceptor addCacheInterceptor() {
        // As a network interceptor this runs only for requests that actually reach the network,
        // and the header it sets is what the disk cache stores with the response.
        Interceptor headerInterceptor = chain -> {
            Request request = chain.request();
            String url = request.url().toString();
            Log.d("netlog", "url: "+url);
            Response response = chain.proceed(request);

            if (NetworkUtils.isConnected(MyApplication.gContext)) {
                // 有网络时走这里
                request.cacheControl().toString();
                // 缓存28天
                int maxAge = 60 * 60 * 24 * 28;
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .removeHeader("Retrofit")
                        .build();
            } else {
                // 没有网络时走这里
                int maxStale = 60 * 60 * 24 * 28;
                // If connectivity is lost between sending and checking, the response is marked
                // only-if-cached with a 28-day stale allowance instead.
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        };
        return headerInterceptor;
    }

    /**
     * @return 返回retrofit
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // Double-checked locking on the class ensures only one client and cache are built even
            // if several threads arrive at once.
            synchronized (Http.class) {
                if (retrofit == null) {
                    //设置缓存目录
                    File cacheFile = new File(MyApplication.gContext.getCacheDir(), "cache");
                    // 1024 * 1024 * 50 = 52,428,800 bytes of disk cache.
                    Cache cache = new Cache(cacheFile, 1024 * 1024 * 50); //50Mb 缓存的大小

                    client = new OkHttpClient.Builder()
                            .addInterceptor(addParameterInterceptor())
                            .addNetworkInterceptor(addCacheInterceptor())
                            .cache(cache)
                            //设置连接超时时间
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                    retrofit = new Retrofit.Builder()
                            .baseUrl(ApiConstant.BASE_URL)
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(CustomConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Writes a request body into an in-memory buffer and reads it back as UTF-8 text. A null body
     * yields an empty string, and an IOException yields the fixed text "did not work".
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
