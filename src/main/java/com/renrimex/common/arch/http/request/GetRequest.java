/*
 * Builds a GET for BaseRequest by adding each param, percent-encoded, to the URL's query.
 */
package com.renrimex.common.arch.http.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET request; its params go in the query string.
 */
public class GetRequest extends BaseRequest<GetRequest> {
    
    public GetRequest(String suffix) {
        super(suffix);
    }
    
    @Override
    Request.Builder build(String url) {
        // HttpUrl.get throws an IllegalArgumentException for a malformed URL; a query already in
        // the URL stays, and the params follow it.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(builder.build());
    }
}
