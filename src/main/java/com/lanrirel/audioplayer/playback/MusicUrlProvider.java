/*
 * Looks up a playable URL for a track id over HTTP with OkHttp and reports the outcome to a
 * Listener on the thread that created the provider. Each start first calls stop, which cancels the
 * previous lookup and drops its queued results. Outcomes are posted through the one shared Handler
 * and checked again for cancellation before delivery. A JSON reply maps its status to success with
 * a URL, off-shelf, or failure.
 */
package com.lanrirel.audioplayer.playback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicUrlProvider {
    private final OkHttpClient mClient;
    private String mBaseUrl;
    /**
     * Joined to mBaseUrl with no separator added, and mid is appended after it as given.
     */
    private String mPath = "api/?c=music&a=getMusicSoure&mid=";
    private Call mCall;
    Listener mListener;
    private Handler mHandler;

    public MusicUrlProvider(String baseUrl, Listener listener) {
        this.mBaseUrl = baseUrl;
        mClient = new OkHttpClient();
        mListener = listener;
        // Looper.myLooper is the calling thread's looper, so the constructor must run on a looper
        // thread; that thread receives every callBack.
        mHandler = new Handler(Looper.myLooper());
    }

    public void start(final String mid) {
        // Cancels any lookup in flight and removes its pending callbacks before the new request is
        // built.
        stop();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(mBaseUrl + mPath + mid).build();
        mCall = mClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // A lookup that stop() cancelled reports nothing.
                if (call.isCanceled()) return;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the handler thread because stop may cancel the call
                        // after this task was posted.
                        if (call.isCanceled()) return;
                        mListener.callBack(mid, null, false);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is parsed whatever the HTTP status code; an IOException while reading
                // it propagates out of onResponse to OkHttp.
                String html = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(html);
                    // optInt gives 0 when status is absent or not numeric, so such a reply still
                    // counts as success if it carries data.url.
                    int status = jsonObject.optInt("status");
                    // Status 0 reports the URL, and 37 reports offShelf true with a null URL. Any other
                    // status, or missing or bad JSON, falls through to the failure report below.
                    if (status == 0) {
                        // getJSONObject and getString throw JSONException when data or url is
                        // missing, which leads to the failure report.
                        JSONObject result = jsonObject.getJSONObject("data");
                        final String url = result.getString("url");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (call.isCanceled()) return;
                                mListener.callBack(mid, url, false);
                            }
                        });
                        return;
                    } else if (status == 37) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (call.isCanceled()) return;
                                mListener.callBack(mid, null, true);
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        mListener.callBack(mid, null, false);
                    }
                });

            }
        });

    }

    public void stop() {
        // Removes every pending post on this handler, including results already queued for the
        // call being cancelled.
        mHandler.removeCallbacksAndMessages(null);
        // cancel makes OkHttp report onFailure, which returns early for a cancelled call; mCall
        // stays set if it was already cancelled.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
            mCall = null;
        }
    }

    public interface  Listener {
        /**
         * url is null unless the lookup succeeded. offShelf is true only for status 37.
         */
        void callBack(String mid, String url, boolean offShelf);
    }
}
