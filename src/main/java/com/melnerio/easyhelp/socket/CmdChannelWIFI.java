/*
 * TCP client for the recorder's event channel, built on CmdChannel. setIP must come before
 * connect. connect drops any previous socket and opens a new one with a 5-second timeout; only on
 * success does it keep the streams and call startIO. writeToChannel sends bytes, and
 * readFromChannel returns one blocking read as a String, or null once the stream ends or fails.
 */
package com.melnerio.easyhelp.socket;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The recorder's event socket over Wi-Fi: a TCP link whose reads are handed to the listener as
 * text, one read per message.
 */
public class CmdChannelWIFI extends CmdChannel {
    private static final String TAG = "CmdChannelWIFI";
    private static final int CONNECT_TIMEOUT = 5000;
    private String mIp;
    private int mPort;
    private Socket mSocket;
    private InputStream mInput;
    private OutputStream mOutput;

    public void setIP(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public void setListener(IChannelListener listener) {
        mListener = listener;
    }

    public boolean connect() {
        // Closing first means a reconnect never keeps two sockets; after a failed attempt mSocket
        // stays null.
        closeSocket();
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(mIp, mPort), CONNECT_TIMEOUT);
            // The fields are set only after connect succeeds, so a timed-out socket is never
            // stored.
            mSocket = socket;
            mInput = socket.getInputStream();
            mOutput = socket.getOutputStream();
        } catch (IOException e) {
            Log.e(TAG, "connect: " + e);
            return false;
        }
        startIO();
        return true;
    }

    public void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
    }

    @Override
    protected void writeToChannel(byte[] b) {
        try {
            // Requires a successful connect, since mOutput is null before that; errors are only
            // printed and the caller is not told.
            mOutput.write(b);
            mOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the link is closed, which ends the reader thread.
     */
    @Override
    protected String readFromChannel() {
        // One read returns whatever has arrived, up to 4096 bytes. A longer message, or one split
        // by TCP, comes back over several calls, and two short ones may come back together.
        byte[] buffer = new byte[4096];
        try {
            int len = mInput.read(buffer);
            return len < 0 ? null : new String(buffer, 0, len);
        } catch (IOException e) {
            // closeSocket from another thread makes a blocked read throw, which also ends up here.
            return null;
        }
    }
}
