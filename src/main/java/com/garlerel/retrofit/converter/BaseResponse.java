package com.garlerel.retrofit.converter;

/**
 * The status part of the server's reply envelope {"status":"200","message":..,"datas":[..]}.
 */
public class BaseResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
