/*
 * Holds one process-wide OkHttp client builder and Retrofit builder from which all services are
 * created. The timeout and base URL setters change only the builders; createService rebuilds the
 * client and the Retrofit instance, so settings take effect for services created after them.
 * setBaseUrl has to run before the first createService, because Retrofit refuses to build without
 * a base URL.
 */
package com.brabevio.http.retrofit.service;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {

    private OkHttpClient.Builder mOkHttpClientbuilder = new OkHttpClient.Builder();

    private final Retrofit.Builder mRetrofitBuilder;

    private OkHttpClient mHttpClient;

    private RetrofitServiceManager() {
        mHttpClient = mOkHttpClientbuilder.build();
        mRetrofitBuilder = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create());
    }

    private static class SingletonHolder {
        /**
         * Created lazily on the first getInstance, through the JVM's one-time class
         * initialization.
         */
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置连接超时
     *
     * @param connectTimeout
     */
    public void setConnectTimeout(long connectTimeout) {
        // The value is in milliseconds, so 15000 gives a 15 second connect timeout.
        this.mOkHttpClientbuilder = this.mOkHttpClientbuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
    }
    
    /**
     * 设置读取超时
     *
     * @param readTimeout
     */
    public void setReadTimeout(long readTimeout) {
        this.mOkHttpClientbuilder = this.mOkHttpClientbuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
    }
    
    /**
     * 设置写入超时
     *
     * @param writeTimeout
     */
    public void setWriteTimeout(long writeTimeout) {
        this.mOkHttpClientbuilder = this.mOkHttpClientbuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * 设置baseUrl
     *
     * @param baseUrl base url
     */
    public void setBaseUrl(String baseUrl) {
        // Rejects null and empty strings before Retrofit sees them.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("Illegal url:" + baseUrl);
        }

        this.mRetrofitBuilder.baseUrl(baseUrl);
    }

    /**
     * 创建Service实例
     *
     * @param clazz 自定义的Service接口
     * @param <T>
     * @return
     */
    public <T> T createService(Class<T> clazz) {
        // Rebuilt on every call so timeouts set since the last build are picked up.
        mHttpClient = mOkHttpClientbuilder.build();

        return mRetrofitBuilder
                .client(mHttpClient)
                .build()
                .create(clazz);
    }
}
