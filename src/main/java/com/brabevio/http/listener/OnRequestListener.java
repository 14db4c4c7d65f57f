package com.brabevio.http.listener;

import java.lang.reflect.Type;

/**
 * getResponseType is read before the request is sent and selects the converter whose output
 * reaches onRequestCompleted.
 */
public interface OnRequestListener<T> {

    /**
     * network request completed
     *
     * @param data
     */
    void onRequestCompleted(T data);
    
    /**
     * If it cannot be requested, fail
     *
     * @param errorCode Error Code
     * @param errorMsg  error message
     */
    void onRequestError(int errorCode, String errorMsg);
    
    /**
     * Request canceled
     */
    void onRequestCancel();
    
    /**
     * Get the response data type
     *
     * @return
     */
    Type getResponseType();
}
