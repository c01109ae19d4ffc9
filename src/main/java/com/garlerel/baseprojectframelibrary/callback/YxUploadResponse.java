package com.garlerel.baseprojectframelibrary.callback;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the file service's upload: {"status":"200","message":..,"data":[{"fileUuid":..}]}
 * (the list is also read from "datas").
 */
public class YxUploadResponse<T> {

    public String status;
    public String message;
    @SerializedName(value = "data", alternate = {"datas"})
    public T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
