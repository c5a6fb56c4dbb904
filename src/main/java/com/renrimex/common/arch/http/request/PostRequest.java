/*
 * Builds a POST for BaseRequest whose body is the params, URL-encoded as a form.
 */
package com.renrimex.common.arch.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST request; its params go in a form body.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    
    public PostRequest(String suffix) {
        super(suffix);
    }
    
    @Override
    Request.Builder build(String url) {
        // With no params the body is an empty form, and the request still goes as a POST.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(body.build());
    }
}
