/*
 * Performs asynchronous GET and POST calls through Retrofit and hands each outcome to an
 * OnRequestListener. Every request builds its service from the shared RetrofitServiceManager
 * singleton, so timeouts and the base URL set here are global and apply only to services created
 * afterwards. The listener's getResponseType picks the converter that turns the raw ResponseBody
 * into the listener's result, and RetrofitCallBack maps success, empty body, cancellation, timeout
 * and other failures onto the listener's callbacks. The last enqueued Call is kept so
 * cancelRequest can stop it.
 */
package com.brabevio.http.retrofit;

import com.brabevio.http.ISdkHttpInterface;
import com.brabevio.http.entity.BaseRequest;
import com.brabevio.http.listener.OnRequestListener;
import com.brabevio.http.retrofit.constant.ErrorCode;
import com.brabevio.http.retrofit.converter.JsonConverterFactory;
import com.brabevio.http.retrofit.converter.JsonRequestBodyConverter;
import com.brabevio.http.retrofit.converter.JsonResponseBodyConverter;
import com.brabevio.http.retrofit.service.RetrofitService;
import com.brabevio.http.retrofit.service.RetrofitServiceManager;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitHttpImpl implements ISdkHttpInterface {

    /**
     * Shared by all instances; it hands out converters keyed by a reflected Type, used both for
     * the request data and for the response body.
     */
    private final static JsonConverterFactory sConverterFactory = JsonConverterFactory.create();

    /**
     * 异步请求任务
     */
    private Call<ResponseBody> call;

    @Override
    public void setConnectTimeout(long connectTimeout) {
        // Only changes the shared builder; the new timeout reaches requests whose service is
        // created by a later createService call.
        RetrofitServiceManager.getInstance().setConnectTimeout(connectTimeout);
    }

    @Override
    public void setReadTimeout(long readTimeout) {
        RetrofitServiceManager.getInstance().setReadTimeout(readTimeout);
    }

    @Override
    public void setWriteTimeout(long writeTimeout) {
        RetrofitServiceManager.getInstance().setWriteTimeout(writeTimeout);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        RetrofitServiceManager.getInstance().setBaseUrl(baseUrl);
    }

    @Override
    public <T> void getRequest(String url, OnRequestListener<T> listener) {
        // A new service per request rebuilds the OkHttp client, so the latest timeout settings
        // apply to this call.
        RetrofitService service = RetrofitServiceManager.getInstance().createService(RetrofitService.class);

        // Resolved before enqueueing so the callback can convert the body when it arrives without
        // knowing the result type itself.
        final JsonResponseBodyConverter responseBodyConverter = sConverterFactory.responseBodyConverter(listener.getResponseType());
        // Overwrites the previously stored call, so a later cancelRequest reaches only this one.
        call = service.get(url);
        call.enqueue(new RetrofitCallBack<>(listener, responseBodyConverter));
    }

    @Override
    public <IN extends BaseRequest, OUT> void postRequest(String url, IN data, OnRequestListener<OUT> listener) {
        RetrofitService service = RetrofitServiceManager.getInstance().createService(RetrofitService.class);

        final JsonResponseBodyConverter responseBodyConverter = sConverterFactory.responseBodyConverter(listener.getResponseType());
        // The type comes from data.getType(), which by default is the runtime class of data.
        final JsonRequestBodyConverter requestBodyConverter = sConverterFactory.requestBodyConverter(data.getType());

        try {
            call = service.post(url, requestBodyConverter.convert(data));
            call.enqueue(new RetrofitCallBack<>(listener, responseBodyConverter));
        } catch (IOException e) {
            // Serialization failed before anything was sent; the error reaches the listener
            // synchronously on the caller's thread and no call is enqueued.
            listener.onRequestError(ErrorCode.ERROR_SERVER_RESPONSE, "Request data error");
            e.printStackTrace();
        }
    }

    /**
     * 创建网络请求Service
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T createService(Class<T> clazz) {
        return RetrofitServiceManager.getInstance().createService(clazz);
    }

    @Override
    public void cancelRequest() {
        // Null until the first request is made; cancelling a call still in flight makes Retrofit
        // invoke onFailure with isCanceled true, which is reported as onRequestCancel.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Okhttp异步回调类
     */
    class RetrofitCallBack<T> implements Callback<ResponseBody> {

        private final OnRequestListener<T> onRequestListener;
        private final JsonResponseBodyConverter responseBodyConverter;

        public RetrofitCallBack(OnRequestListener<T> onRequestListener, JsonResponseBodyConverter responseBodyConverter) {
            this.onRequestListener = onRequestListener;
            this.responseBodyConverter = responseBodyConverter;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                if (onRequestListener != null) {
                    // Retrofit gives a null body() for non-2xx responses, so HTTP error statuses
                    // also land in the null branch.
                    if (response != null && response.body() != null) {
                        // Unchecked cast: the converter was built from the listener's response
                        // type, so the converted object is assumed to be a T.
                        T result = (T) responseBodyConverter.convert(response.body());
                        onRequestListener.onRequestCompleted(result);
                    } else {
                        onRequestListener.onRequestError(ErrorCode.ERROR_SERVER_RESPONSE_NULL, "Server data response null");
                    }
                }
            } catch (IOException e) {
                // Conversion of the body failed; reported with the same parse-error code used when
                // request data cannot be serialized.
                onRequestListener.onRequestError(ErrorCode.ERROR_SERVER_RESPONSE, "Server data error");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (onRequestListener != null) {
                // Checked first because a cancelled call also fails with an exception that would
                // otherwise be reported as an error.
                if (call.isCanceled()) {
                    onRequestListener.onRequestCancel();
                } else if (t instanceof SocketTimeoutException) {
                    onRequestListener.onRequestError(ErrorCode.ERROR_SERVER_TIMEOUT, "Time out");
                } else {
                    // Any other failure passes the throwable's message, which may be null.
                    onRequestListener.onRequestError(ErrorCode.ERROR_SERVER_ERROR, t.getMessage());
                }
            }

            t.printStackTrace();
        }
    }
}
