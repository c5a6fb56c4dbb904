/*
 * Builds and sends one HTTP call with OkHttp. Subclasses turn the collected params into a query
 * string or a form body, and request() parses the answer with Gson into the type that the callback
 * declares. The setters return R, so a chain keeps the subclass type. Every outcome is posted to
 * the main looper, so callbacks never run on OkHttp's thread.
 */
package com.renrimex.common.arch.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrimex.common.arch.http.callback.ACallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What GET and POST share: the URL, the params and the call, which runs off the main thread and
 * answers on it.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {
    
    /**
     * One client serves every request, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    
    private final String suffix;
    /**
     * With this empty default the suffix must be a full URL by itself, or building the request
     * throws.
     */
    private String baseUrl = "";
    private boolean httpCache = true;
    /**
     * Keeps insertion order, so fields go out in the order they were added; adding a key again
     * replaces its value in place.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    
    BaseRequest(String suffix) {
        this.suffix = suffix;
    }
    
    @SuppressWarnings("unchecked")
    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }
    
    /**
     * A null value is left out.
     */
    @SuppressWarnings("unchecked")
    public R addParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }
    
    /**
     * With false, the call goes to the server and takes no cached answer.
     */
    @SuppressWarnings("unchecked")
    public R setHttpCache(boolean httpCache) {
        this.httpCache = httpCache;
        return (R) this;
    }
    
    /**
     * The request to the URL, with the params.
     */
    abstract Request.Builder build(String url);
    
    /**
     * Sends the request. A 2xx answer is read as the callback's type argument and given to
     * onPreSuccess and onSuccess; another status gives onFail(status, message), and no connection
     * or an answer that does not parse gives onFail(-1, message).
     */
    public <T> void request(final ACallback<T> callback) {
        // Read from the callback's superclass, so the callback must be a subclass with a concrete
        // argument, such as new ACallback<ResponseResult<X>>() {}; a raw subclass throws a
        // ClassCastException here.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Request.Builder builder = build(baseUrl + suffix);
        // FORCE_NETWORK puts Cache-Control: no-cache on the request, which the tests check.
        if (!httpCache) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, e.getMessage());
            }
            
            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed on every path, the early return included, so the connection
                // can be reused.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // For example, a 500 with the reason Server Error becomes onFail(500,
                        // "Server Error").
                        fail(callback, response.code(), response.message());
                        return;
                    }
                    // Runs on OkHttp's thread; JSON that does not fit the type throws a
                    // JsonParseException and goes to onFail(-1, ...).
                    final T result = new Gson().fromJson(body.charStream(), type);
                    // Both success hooks run inside one posted task, so onPreSuccess always
                    // finishes before onSuccess starts.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPreSuccess(result);
                            callback.onSuccess(result);
                        }
                    });
                } catch (JsonParseException e) {
                    fail(callback, -1, e.getMessage());
                }
            }
        });
    }
    
    private static void fail(final ACallback<?> callback, final int errCode, final String errMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(errCode, errMsg);
            }
        });
    }
}
