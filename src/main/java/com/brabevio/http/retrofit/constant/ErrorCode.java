package com.brabevio.http.retrofit.constant;

/**
 * 错误码
 * * 10000 - 19999  网络相关错误
 */
public class ErrorCode {
    
    /**
     * Server data parsing error
     * 服务器数据解析错误
     */
    public static final int ERROR_SERVER_RESPONSE = 10000;
    
    /**
     * Server returned data is null
     * 服务器返回null
     */
    public static final int ERROR_SERVER_RESPONSE_NULL = 10001;
    
    /**
     * Request timed out
     * 请求超时
     */
    public static final int ERROR_SERVER_TIMEOUT = 10002;
    
    /**
     * local network error
     * 本地网络错误
     */
    public static final int ERROR_SERVER_ERROR = 10003;
    
}
