package com.melnerio.easyhelp.api;

/**
 * A web API reply whose returnCode is not 200.
 */
public class ResultException extends RuntimeException {
    private final int errCode;

    public ResultException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
