/*
 * Thin front for one shared CmdChannelWIFI: every instance configures the same static channel.
 * connect and disConnect are queued on one static worker thread, so they run off the caller's
 * thread and one after another in call order.
 */
package com.melnerio.easyhelp.socket;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CmdSocketClient {
    private static final String TAG = "CmdSocketClient";
    private static CmdChannelWIFI mCmdChannelWIFI = null;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public CmdSocketClient(String ip, int port) {
        // Created once per process; later constructions only change the address of the existing
        // channel.
        if (mCmdChannelWIFI == null) {
            mCmdChannelWIFI = new CmdChannelWIFI();
        }
        if (mCmdChannelWIFI != null) {
            setWifiIP(ip, port);
        }
    }

    public CmdSocketClient setWifiIP(String ip, int port) {
        mCmdChannelWIFI.setIP(ip, port);
        return this;
    }

    public CmdSocketClient setListener(IChannelListener mListener) {
        mCmdChannelWIFI.setListener(mListener);
        return this;
    }

    public void connect() {
        // The connection result is only logged, so callers get no success or failure from this
        // method.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (mCmdChannelWIFI != null) {
                    if (mCmdChannelWIFI.connect()) {
                        Log.i(TAG, "run: Connecting socket succeed");
                    } else {
                        Log.i(TAG, "run: Connecting socket failed");
                    }
                }
            }
        });
    }

    public void disConnect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (mCmdChannelWIFI != null) {
                    mCmdChannelWIFI.closeSocket();
                }
            }
        });
    }
}
