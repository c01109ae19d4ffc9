package com.garlerel.baseframe.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * JSON text to and from objects (fastjson; beans are read and written through their getters,
 * setters and public fields).
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    /** The object as JSON text; null for null. */
    public static String toJSON(Object object) {
        if (object == null) {
            return null;
        }
        return JSON.toJSONString(object);
    }

    /** The JSON object in json as an object of clazz; null when json is empty or not valid. */
    public static <T> T getObject(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "getObject failed");
            return null;
        }
    }

    /** The JSON object in json as a JSONObject; null when json is empty or not a JSON object. */
    public static JSONObject getObject(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "getObject failed");
            return null;
        }
    }

    /**
     * The JSON array in json as a list of clazz; an empty list when json is empty or not a valid
     * array.
     */
    public static <T> List<T> getList(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<T> list = JSON.parseArray(json, clazz);
            return list != null ? list : new ArrayList<T>();
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "getList failed");
            return new ArrayList<>();
        }
    }
}
