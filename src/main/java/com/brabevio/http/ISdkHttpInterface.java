package com.brabevio.http;

import com.brabevio.http.entity.BaseRequest;
import com.brabevio.http.listener.OnRequestListener;

/**
 * http client interface
 */
public interface ISdkHttpInterface {

    /**
     * set connect timeout
     *
     * @param connectTimeout 连接超时
     */
    void setConnectTimeout(long connectTimeout);

    /**
     * set read timeout
     *
     * @param readTimeout 读取超时
     */
    void setReadTimeout(long readTimeout);

    /**
     * set write timeout
     *
     * @param writeTimeout 写入超时
     */
    void setWriteTimeout(long writeTimeout);

    /**
     * set base url
     *
     * @param baseUrl base url
     */
    void setBaseUrl(String baseUrl);

    /**
     * get request
     *
     * @param url      url
     * @param listener
     * @param <OUT>    output format
     */
    <OUT> void getRequest(String url, OnRequestListener<OUT> listener);

    /**
     * post request
     *
     * @param url      url
     * @param data     post data
     * @param listener
     * @param <IN>     Input format
     * @param <OUT>    Output format
     */
    <IN extends BaseRequest, OUT> void postRequest(String url, IN data, OnRequestListener<OUT> listener);

    /**
     * cancel request
     */
    void cancelRequest();
}
