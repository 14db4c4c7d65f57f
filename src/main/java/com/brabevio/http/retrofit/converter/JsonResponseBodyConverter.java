package com.brabevio.http.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads a JSON response body into the listener's response type. Malformed JSON is reported as an
 * IOException, which RetrofitHttpImpl turns into ERROR_SERVER_RESPONSE.
 */
public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return adapter.read(gson.newJsonReader(value.charStream()));
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException(e);
        } finally {
            value.close();
        }
    }
}
