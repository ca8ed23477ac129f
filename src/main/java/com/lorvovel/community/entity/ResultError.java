package com.lorvovel.community.entity;

/**
 * A failed request: its url, the exception (null for an HTTP error status) and the request code.
 */
public class ResultError {

    private String url;

    private Exception exception;

    private int code;

    public ResultError() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
