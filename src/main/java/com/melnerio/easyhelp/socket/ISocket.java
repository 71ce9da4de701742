/*
 * Contract for a socket that connects to an address, sends bytes and closes.
 */
package com.melnerio.easyhelp.socket;

public interface ISocket {
    void connect(String ip, int port);

    void close();

    void send(byte[] data);
}
