/*
 * Retrofit converter factory. Outgoing bodies are written as the JSONObject's text with a JSON
 * content type. Incoming bodies of any declared type go to DecodeResponseBodyConverter with the
 * Gson adapter for that type.
 */
package com.CytaVio.remote.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends a JSONObject body as its JSON text and reads every answer through
 * DecodeResponseBodyConverter.
 */
public class DecodeConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    /**
     * Private, so create() is the only way in; each call builds its own Gson.
     */
    private DecodeConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static DecodeConverterFactory create() {
        return new DecodeConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Every declared return type gets this converter, paired with the Gson adapter for exactly
        // that type.
        return new DecodeResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every request body must be a JSONObject. This converter is returned for any declared
        // parameter type, and a body of another type fails with a ClassCastException when the call
        // is made.
        return new Converter<JSONObject, RequestBody>() {
            @Override
            public RequestBody convert(JSONObject value) {
                return RequestBody.create(JSON, value.toString());
            }
        };
    }
}
