// Stand-in for OkGo 3.x com.lzy.okgo.model.HttpParams, written from this app's callers: request
// parameters (form or query fields, repeatable keys) and file parts. Null keys or values are
// ignored.
package com.lzy.okgo.model;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

public class HttpParams {

    /** Plain fields; a key may carry several values, sent as repeated keys. */
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    /** File parts, sent as multipart/form-data. */
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /** isReplace: absent or true replaces earlier values of the key; false appends another value. */
    public void put(String key, String value, boolean... isReplace) {
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        putValue(key, value, replace);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file, String fileName) {
        if (key == null || file == null) {
            return;
        }
        String name = fileName == null ? file.getName() : fileName;
        List<FileWrapper> files = new ArrayList<>();
        files.add(new FileWrapper(file, name, guessMediaType(name)));
        fileParamsMap.put(key, files);
    }

    /** Adds every value of the list under the key, after any values it already has. */
    public void putUrlParams(String key, List<String> values) {
        if (key == null || values == null) {
            return;
        }
        for (String value : values) {
            putValue(key, value, false);
        }
    }

    /** Copies another set of parameters into this one; its keys replace the same keys here. */
    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        for (java.util.Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        for (java.util.Map.Entry<String, List<FileWrapper>> e : params.fileParamsMap.entrySet()) {
            fileParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    private void putValue(String key, String value, boolean replace) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = urlParamsMap.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    private static MediaType guessMediaType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName.replace("#", ""));
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    public static class FileWrapper {
        public final File file;
        public final String fileName;
        public final MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
