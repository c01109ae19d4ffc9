package com.garlerel.baseprojectframelibrary.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo converter from the reply body to type. A String type gets the body text as it is (only an
 * HTTP error fails); any other type is parsed from JSON with Gson, and a reply whose envelope
 * "status" is not "200" (or an HTTP error) becomes a YxResponseException carrying the status and
 * the server's message.
 */
public class JsonConvert<T> implements Converter<T> {

    private static final Gson GSON = new Gson();

    private final Type type;

    public JsonConvert(Type type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) throws Throwable {
        String text;
        try {
            ResponseBody body = response.body();
            text = body == null ? "" : body.string();
        } finally {
            response.close();
        }
        if (type == String.class) {
            // Raw text (e.g. the H5 pages' own requests): the caller reads the envelope itself.
            if (!response.isSuccessful()) {
                throw new YxResponseException(response.code(), "服务器错误(" + response.code() + ")");
            }
            return (T) text;
        }
        checkStatus(parseObject(text), response);
        if (text.trim().isEmpty()) {
            throw new IOException("empty response from " + response.request().url());
        }
        return GSON.fromJson(text, type);
    }

    private static void checkStatus(JsonObject envelope, Response response) throws YxResponseException {
        JsonElement status = envelope == null ? null : envelope.get("status");
        if (status != null && status.isJsonPrimitive()) {
            String value = status.getAsString();
            if (!"200".equals(value)) {
                JsonElement message = envelope.get("message");
                String text = message != null && message.isJsonPrimitive() ? message.getAsString() : null;
                throw new YxResponseException(toInt(value, response.code()),
                        text == null || text.isEmpty() ? "请求失败(" + value + ")" : text);
            }
            return;
        }
        if (!response.isSuccessful()) {
            throw new YxResponseException(response.code(), "服务器错误(" + response.code() + ")");
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
