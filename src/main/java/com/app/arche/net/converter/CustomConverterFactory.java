/*
 * Builds a factory around a single Gson, created in create(), which is the only way to get one
 * because the constructor is private. Each responseBodyConverter call makes a fresh converter for
 * the requested type.
 */
package com.app.arche.net.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every response to CustomResponseBodyConverter; request bodies keep Retrofit's defaults.
 */
public class CustomConverterFactory extends Converter.Factory {
    private final Gson gson;

    private CustomConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomConverterFactory create() {
        return new CustomConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new CustomResponseBodyConverter(gson, type);
    }
}
