/*
 * Makes a fresh request builder on each call, so params and cache settings never carry over from
 * one request to the next.
 */
package com.renrimex.common.arch.http;

import com.renrimex.common.arch.http.request.GetRequest;
import com.renrimex.common.arch.http.request.PostRequest;

/**
 * Starts the requests to the backend; each is sent by its request(callback).
 */
public class HttpRequestManager {
    
    public static GetRequest GET(String suffix) {
        return new GetRequest(suffix);
    }
    
    public static PostRequest POST(String suffix) {
        return new PostRequest(suffix);
    }
}
