package com.garlerel.retrofit.converter;

import com.garlerel.baseprojectframelibrary.callback.YxResponseException;

/**
 * A Retrofit call the server answered with a status other than "200"; the message is the
 * server's. It is the same failure as the OkGo calls' YxResponseException.
 */
public class ApiException extends YxResponseException {

    public ApiException(int status, String message) {
        super(status, message);
    }
}
