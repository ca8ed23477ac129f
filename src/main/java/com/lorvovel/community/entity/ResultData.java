package com.lorvovel.community.entity;

/**
 * A successful reply body, tagged with the request code it answers.
 */
public class ResultData {

    private int requestCode;

    private String result;

    public ResultData(int requestCode, String result) {
        this.requestCode = requestCode;
        this.result = result;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getResult() {
        return result;
    }
}
