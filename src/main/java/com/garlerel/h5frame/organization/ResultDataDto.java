package com.garlerel.h5frame.organization;

import java.util.List;

/**
 * A result handed to the page as JSON {"token": ..., "data": [...]}.
 */
public class ResultDataDto {

    private String token;
    private List<?> data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
