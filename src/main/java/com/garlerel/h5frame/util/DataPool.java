package com.garlerel.h5frame.util;

import com.garlerel.h5frame.organization.ResultDataDto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Results waiting for the page, keyed by their token. A service adds a result, tells the page the
 * token through a javascript: call, and the page reads it once through the service's getData.
 */
public class DataPool<T extends ResultDataDto> {

    private final Map<String, T> pool = new ConcurrentHashMap<>();

    /**
     * A result without a token cannot be fetched and is not kept. A later result with the same
     * token replaces the earlier one.
     */
    public void addToPool(T data) {
        if (data == null || data.getToken() == null) {
            return;
        }
        pool.put(data.getToken(), data);
    }

    /**
     * Removes and returns the result for token, or null when there is none.
     */
    public T popData(String token) {
        if (token == null) {
            return null;
        }
        return pool.remove(token);
    }
}
