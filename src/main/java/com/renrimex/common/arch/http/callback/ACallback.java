/*
 * Declares the hooks BaseRequest calls: onPreSuccess and then onSuccess with the same parsed
 * object, or onFail alone.
 */
package com.renrimex.common.arch.http.callback;

/**
 * The answer to a request, on the main thread. T is the type that the answer's JSON is read as.
 */
public abstract class ACallback<T> {
    
    public abstract void onPreSuccess(T t);
    
    public abstract void onSuccess(T t);
    
    public abstract void onFail(int errCode, String errMsg);
}
