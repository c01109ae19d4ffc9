package com.garlerel.baseprojectframelibrary.callback;

/**
 * The server's reply envelope: {"status":"200","message":..,"datas":..,"totalPageCount":..}.
 * JsonConvert only hands on replies whose status is "200".
 */
public class YxResponse<T> {

    public String status;
    public String message;
    public T datas;
    public int totalPageCount;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getDatas() {
        return datas;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
