// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.exception;

/** The server answered, but its result says the request failed; carries the parsed response. */
public class ResultException extends HttpException {

    private final Object mData;

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    /** The parsed response (e.g. the app's HttpData) or what the handler put here. */
    public Object getData() {
        return mData;
    }
}
