/*
 * Loads Glide images from plain string URLs. The string model is used directly as the URL.
 * Whenever the base loader would fetch with an HttpUrlFetcher, that fetcher is swapped for a
 * CustomHttpUrlFetcher. The nested Factory owns one model cache and passes it to every loader it
 * builds, so all of them share the cached URL lookups.
 */
package com.app.arche.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class GzipModelLoader extends BaseGlideUrlLoader<String> {

    public GzipModelLoader(Context context, ModelCache<String, GlideUrl> modelCache) {
        super(context, modelCache);
    }

    @Override
    protected String getUrl(String model, int width, int height) {
        return model;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        // Only the default HTTP fetcher is replaced; any other fetcher the base class picks is
        // returned unchanged. The replacement wraps the raw model string rather than a cached
        // GlideUrl.
        DataFetcher<InputStream> fetcher = super.getResourceFetcher(model, width, height);
        if (fetcher instanceof HttpUrlFetcher) {
            fetcher = new CustomHttpUrlFetcher(new GlideUrl(model));
        }
        return fetcher;
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        private final ModelCache<String, GlideUrl> modelCache = new ModelCache<>(500);

        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new GzipModelLoader(context, modelCache);
        }

        @Override
        public void teardown() {

        }
    }
}
