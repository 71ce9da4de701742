/*
 * Adapts an AndroidAsync socket to ISocket and reports the connect result, incoming bytes and
 * stream end or close to one OnSocketConnectListener. send does nothing until connect has
 * succeeded and the socket is open.
 */
package com.melnerio.easyhelp.socket;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;

/**
 * 基础socket源
 */
public class TcpSocketer implements ISocket {
    /**
     * Set only after a successful connect; null before that.
     */
    private AsyncSocket asyncSocket;
    private OnSocketConnectListener socketConnectListener;

    public TcpSocketer(OnSocketConnectListener listener) {
        socketConnectListener = listener;
    }
    @Override
    public void connect(String hostName, int port) {
        //开始连接
        AsyncServer.getDefault().connectSocket(hostName, port, new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception e, final AsyncSocket socket) {
                // An exception or a missing socket is reported as a connect failure, and nothing
                // is stored.
                if (e != null || socket == null) {
                    if (e != null) e.printStackTrace();
                    socketConnectListener.onSocketConnectError();
                    return;
                }
                asyncSocket = socket;
                asyncSocket.setDataCallback(new DataCallback() {
                    @Override
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                        // Each chunk arrives as it was read, so a frame can be split over several
                        // calls or share one with others. This is why PostExecutor reassembles
                        // frames.
                        socketConnectListener.onSocketDataReceived(bb.getAllByteArray());
                    }
                });
                asyncSocket.setEndCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception e) {
                        // Stream end and socket close both go to the same receive-exception
                        // callback.
                        socketConnectListener.onSocketReceiveException();
                    }
                });
                asyncSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception e) {
                        socketConnectListener.onSocketReceiveException();
                    }
                });
                // The handlers are in place before success is reported.
                socketConnectListener.onSocketConnectSucceed();
            }
        });
    }

    @Override
    public void close() {
        if (asyncSocket != null) asyncSocket.close();
    }

    @Override
    public void send(byte[] data) {
        // Data is dropped without error when no open socket is held.
        if ((asyncSocket == null) || (!asyncSocket.isOpen())) return;
        asyncSocket.write(new ByteBufferList(data));
    }
}
