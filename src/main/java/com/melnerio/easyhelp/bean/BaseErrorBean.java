package com.melnerio.easyhelp.bean;

/**
 * The status part of a web API reply (keys returnCode, errorMessage).
 */
public class BaseErrorBean {
    private int returnCode;
    private String errorMessage;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
