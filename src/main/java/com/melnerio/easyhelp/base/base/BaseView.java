package com.melnerio.easyhelp.base.base;

/**
 * UI calls every presenter may make on its view.
 */
public interface BaseView {
    void showLoading(String title);

    void stopLoading();

    void showErrorTip(String msg);
}
