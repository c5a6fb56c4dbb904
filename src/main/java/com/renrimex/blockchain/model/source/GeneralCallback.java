/*
 * Reports a job's outcome: the data on success, or a code and a message.
 */
package com.renrimex.blockchain.model.source;

public interface GeneralCallback<T> {
    
    void onSuccess(T data);
    
    void onFail(int errCode, String errMsg);
}
