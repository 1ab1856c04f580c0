// Stand-in for HMS push's SendException (com.huawei.hms:push), written from the app's callers:
// an upstream message that could not be sent, with its error code.
package com.huawei.hms.push;

public class SendException extends Exception {
    private final int errorCode;

    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
