/*
 * Fetches a URL as text with OkHttp and hands the body and a caller-chosen tag to a listener,
 * optionally answering from a process-wide map of earlier bodies. Builder collects the listener,
 * the context, the tag (default -1) and the cache flag; build and then fetch start the work. A
 * cache hit calls the listener at once on the calling thread. Otherwise the call runs
 * asynchronously on one lazily built client shared by all requests, and the listener runs on the
 * UI thread of the context, which must be an Activity.
 */
package com.torvetor.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CachedRequest {

  private static OkHttpClient client;
  private Builder builder;
  // Response bodies by URL, shared by every request that enables caching.
  private static HashMap<String, String> cache = new HashMap<>();

  CachedRequest(Builder builder) {
    this.builder = builder;
  }

  public void fetch(final String url) {
    Log.d("RequestApi", url);
    if (builder.useCache && cache.get(url) != null) {
      Log.d("RequestApi", "Response from cache");
      builder.listener.onResponse(cache.get(url), builder.tag);
    } else {
      // Created on the first network fetch with 30-second connect and read timeouts, then reused.
      if (client == null) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        client = clientBuilder.build();
      }

      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(url);
      client
          .newCall(requestBuilder.build())
          .enqueue(
              new Callback() {
                @Override public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody body = response.body();
                  if (body != null) {
                    // The body is read here, off the UI thread, before switching threads; when the
                    // body is null the listener is never called.
                    final String content = body.string();
                    ((Activity) builder.context).runOnUiThread(new Runnable() {
                      @Override public void run() {
                        // Only successful answers with caching on are stored. Entries are never removed.
                        if (builder.useCache && response.isSuccessful()) cache.put(url, content);
                        builder.listener.onResponse(content, builder.tag);
                      }
                    });
                  }
                }

                // Failures are only printed, and the listener gets no call, so the caller receives
                // no response at all.
                @Override public void onFailure(Call call, IOException e) {
                  e.printStackTrace();
                }
              });
    }
  }

  public static class Builder {

    private ResponseListener listener;
    private int tag = -1;
    private boolean useCache = false;
    private Context context;

    public Builder(Context context, ResponseListener listener) {
      this.listener = listener;
      this.context = context;
    }

    public CachedRequest build() {
      return new CachedRequest(this);
    }

    public Builder setUseCache(boolean useCache) {
      this.useCache = useCache;
      return this;
    }

    public Builder setTag(int tag) {
      this.tag = tag;
      return this;
    }
  }

  public interface ResponseListener {
    void onResponse(String content, int tag);
  }
}
