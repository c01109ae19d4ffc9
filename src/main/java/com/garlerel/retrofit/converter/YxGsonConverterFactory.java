package com.garlerel.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory for the app's server: a reply's "datas" is converted to the
 * method's return type; a status other than "200" fails with ApiException.
 */
public class YxGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private YxGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static YxGsonConverterFactory create() {
        return new YxGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == ResponseBody.class) {
            // Raw bodies (e.g. downloads) are left to Retrofit's built-in converter.
            return null;
        }
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new YxGsonResponseBodyConverter<>(gson, adapter);
    }
}
