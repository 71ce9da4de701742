/*
 * Callbacks that report socket connect results, received data and receive or send failures.
 */
package com.melnerio.easyhelp.socket;

public interface OnSocketConnectListener {
    void onSocketConnectSucceed();

    void onSocketConnectError();

    void onSocketDataReceived(byte[] buffer);

    void onSocketReceiveException();

    void onSocketPostException();

}
