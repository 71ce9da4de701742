package com.melnerio.easyhelp.bean;

/**
 * The reply of a command that only reports its result.
 */
public class ResultBean {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
