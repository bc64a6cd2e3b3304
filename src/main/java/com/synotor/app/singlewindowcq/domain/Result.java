/*
 * Outcome of every DataWare call: code 0 means success, -1 marks a local failure built by
 * DataWare, and data holds JSON text that callers parse again.
 */
package com.synotor.app.singlewindowcq.domain;

/**
 * 服务器返回结果，data 为 JSON 文本
 */
public class Result {
    private int code;
    private String message;
    private String data;

    public Result(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
