/*
 * Wraps a backend reply that Gson fills by field name, since there are no setters; an absent key
 * leaves code 0 and msg or data null.
 */
package com.renrimex.blockchain.model.bean;

/**
 * The backend's answer: {"code": int, "msg": string, "data": T}.
 */
public class ResponseResult<T> {
    
    private int code;
    private String msg;
    private T data;
    
    public int getCode() {
        return code;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public T getData() {
        return data;
    }
}
