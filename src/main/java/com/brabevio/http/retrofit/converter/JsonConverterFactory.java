package com.brabevio.http.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Makes the JSON converters (over Gson) that RetrofitHttpImpl picks per request from the
 * listener's response type and the request's own type.
 */
public class JsonConverterFactory {

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory(new Gson());
    }

    public JsonResponseBodyConverter responseBodyConverter(Type type) {
        return new JsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    public JsonRequestBodyConverter requestBodyConverter(Type type) {
        return new JsonRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
