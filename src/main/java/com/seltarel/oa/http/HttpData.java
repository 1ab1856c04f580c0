package com.seltarel.oa.http;

/**
 * The server's answer to every API call: {"code": 200, "message": "...", "data": ...}.
 */
public class HttpData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
