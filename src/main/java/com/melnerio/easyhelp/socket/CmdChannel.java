/*
 * Request/reply channel over an abstract transport: subclasses supply the raw write and a blocking
 * read, and startIO launches a reader thread that loops on readFromChannel. sendRequest writes the
 * bytes and then blocks the caller until that thread signals through mRxLock that some reply
 * arrived, or until RX_TIMEOUT passes. Each reply is also passed to the static listener, so
 * startIO must run before requests can expect an answer.
 */
package com.melnerio.easyhelp.socket;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public abstract class CmdChannel {
    private static final String TAG = "CmdChannel";
    private static final int RX_TIMEOUT = 4000;

    /**
     * Static, so one listener is shared by every channel instance.
     */
    protected static IChannelListener mListener;
    private final Object mRxLock = new Object();
    /**
     * Set by the reader thread under mRxLock and cleared before each send; volatile so the check
     * after the wait sees the reader's latest write.
     */
    private volatile boolean mReplyReceived;

    protected abstract void writeToChannel(byte[] b);

    protected abstract String readFromChannel();

    public void startIO() {
        Thread mWorkThread = new Thread(new QueueRunnable());
        mWorkThread.start();
    }

    private boolean waitForReply() {
        try {
            synchronized (mRxLock) {
                if (!mReplyReceived) {
                    // Waits at most 4000 ms; testing the flag first covers a reply that landed
                    // before the lock was taken.
                    mRxLock.wait(RX_TIMEOUT);
                }
            }
            if (mReplyReceived) {
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean sendRequest(String req) {
        Log.e(TAG, req);
        // Cleared before writing so that a reply arriving before waitForReply takes the lock still
        // counts.
        mReplyReceived = false;
        writeToChannel(req.getBytes());
        return waitForReply();

    }

    class QueueRunnable implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    String reply = readFromChannel();
                    synchronized (mRxLock) {
                        mReplyReceived = true;
                        mRxLock.notify();
                    }

                    // The flag is already set, so a null end-of-stream read also wakes a waiting
                    // sender before the loop ends.
                    if (reply == null)
                        break;
                    if (mListener != null) {
                        mListener.onChannelEvent(reply);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "run: close");
            }
        }
    }

    public static void writeFile(String content) {
        try {
            // Appends one line per call to WifiCam/log.txt on external storage, opening and
            // closing the file each time; errors are only printed.
            File file = new File(Environment.getExternalStorageDirectory() + "/WifiCam/" + "log" + ".txt");
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(content + "\n");
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
