// Replacement of the videocache library (com.danikula.videocache), written for this app's calls:
// a pass-through proxy that caches nothing, so the player reads the original URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    /** The URL to play: the original one, as nothing is proxied. */
    public String getProxyUrl(String url) {
        return url;
    }

    /** Nothing is ever cached by this proxy. */
    public boolean isCached(String url) {
        return false;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
