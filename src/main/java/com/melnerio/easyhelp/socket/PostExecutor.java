/*
 * Keeps one shared TCP channel to a host picked by the mode given to getInstance, caches commands
 * posted while offline and sends them once connected, and turns received bytes into command
 * objects. In mode 0, findFlag, findHead and findBody share the flagBytes, headBytes and bodyData
 * buffers to rebuild frames across chunks. A frame starts with a two-byte marker, has a
 * twelve-byte head that includes that marker, and then a body whose length the head gives. Each
 * whole frame is queued for a background thread that creates a Cmd subclass by reflection and
 * posts it on EventBus. In mode 1 each chunk goes to the listener as text. Socket failures reset
 * the parser and, if a link was up, reconnect after two seconds.
 */
package com.melnerio.easyhelp.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.cmd.Cmd;
import com.melnerio.easyhelp.http.HttpService;
import com.melnerio.easyhelp.http.HttpUtils;
import com.melnerio.easyhelp.socket.center.Center;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据构造类
 */
public class PostExecutor implements OnSocketConnectListener {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PostExecutor executor;
    private ISocket socket;                                                 //基础socket
    private static String mHostName;
    private static int mPortNum;
    /**
     * Mode from the latest getInstance call; onSocketDataReceived uses it to pick framed parsing
     * (0) or text (1).
     */
    private static int typeT ;
    /**
     * Body size read from the head; findBody compares collected body bytes against it.
     */
    private int bodyLength;
    /**
     * Holds either the last byte of a chunk that had no marker, so a marker split across chunks is
     * still found, or the two marker bytes once found.
     */
    private byte[] flagBytes = new byte[]{};
    /**
     * Head collected so far, up to 12 bytes, marker included.
     */
    private byte[] headBytes = new byte[]{};
    private byte[] bodyData = new byte[]{};
    /**
     * Whole frames (head plus body) passed from the socket callback to DataBuildThread.
     */
    private LinkedBlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<byte[]>(); //输入队列
    private DataBuildThread dataThread;                                     //数据构建线程
    /**
     * Items posted while disconnected; onSocketConnectSucceed flushes them.
     */
    private List<TT> temp = new ArrayList<TT>();                            //可连接状态下发送数据（表）
    /**
     * Read and written from socket callbacks, the connect thread and main-looper runnables.
     */
    private volatile boolean isConnected;
    private volatile boolean isConnecting;
    protected static IChannelListener mListener ;

    public boolean getIsConnectd(){
        Log.e("22","======isConnected========"+isConnected);
       return isConnected;
    }

    private PostExecutor() { }

    /**
     * Host and port are reassigned on every call, even when the instance already exists. A mode
     * other than 0 or 1 keeps the previous values. Mode 0 reads system properties and falls back
     * to built-in defaults.
     */
    public static PostExecutor getInstance(int  type) {
        typeT = type;
        if (executor == null) executor = new PostExecutor();
        if(type == 0){
            mHostName = System.getProperty("easyhelp.route.host", "192.168.42.1");
            mPortNum = Integer.getInteger("easyhelp.route.port", 2015);
        }else if(type ==1){
            mHostName = HttpService.Builder.IP;
            mPortNum =  HttpUtils.getInstance().getPort();
        }
        return executor;
    }

    public  PostExecutor setListener(IChannelListener listener) {
        mListener =  listener;
        return this;
    }

    /**
     * Both flags together let only one attempt run when post and the reconnect timers call this at
     * the same time. The connect callbacks clear isConnecting.
     */
    public synchronized void connect() {
        if (isConnecting || isConnected) return;
        isConnecting = true;
        // The old socket is closed and a new one created on a separate thread, so the caller is
        // not held up while connecting.
        new Thread(() -> {
            if (socket != null) socket.close();
            socket = new TcpSocketer(this);
            socket.connect(mHostName, mPortNum);
        }).start();

        // The old thread stops at its next loop check, about 100 ms later at most, because of its
        // poll timeout.
        if (dataThread != null) {
            dataThread.close();
            dataThread = null;
        }
        dataThread = new DataBuildThread();
            try {
                dataThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Leaves isConnected and isConnecting unchanged; the error callbacks clear isConnected before
     * calling this.
     */
    public void close() {
        Center.getInstance().clear();
        if (socket != null) socket.close();
        resetFind();
        if (dataThread != null) {
            dataThread.close();
            dataThread = null;
        }
    }

    public void post(Cmd cmd) {
        post(new TT(System.currentTimeMillis(), cmd));
    }

    /**
     * connect runs on a new thread. It is synchronized on the same object, so it starts only after
     * this method returns.
     */
    private synchronized void post(TT tt) {
        if (!isConnected) {//未连接时，缓存数据，重新连接
            temp.add(tt);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }).start();
            return;
        }

        if (isConnected && tt.cmd != null) {
            // Counts how many times this item was handed to the socket.
            tt.resendIndex++;
            socket.send(tt.cmd.getData());
        } else {
            temp.add(tt);
            if (temp.size() > 50) temp.clear();
            temp.add(tt);
        }
    }

    @Override
    public synchronized void onSocketConnectSucceed() {
        Log.e("22","=====socket connect succeed=====");
        isConnecting = false;
        // Must be set before the flush below, or each cached item would be cached again and start
        // another connect.
        isConnected = true;
        if (!temp.isEmpty()) {//有缓存发送缓存数据
            for (int i = 0; i < temp.size(); i++) post(temp.get(i));
            temp.clear();
        }
        Center.getInstance().loop();//创建心跳线程
        EventBus.getDefault().post(new MessageEvent(258));
    }

    /**
     * A retry is scheduled only when a link had been up; a failed first attempt does not retry
     * from here.
     */
    @Override
    public void onSocketConnectError() {
        Log.e("22","=====socket connect error=====");
        isConnecting = false;
        if (isConnected) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 2000);
        }
        isConnected = false;
        close();
    }

    @Override
    public void onSocketPostException() {
        Log.e("22","=====socket post exception=====");
        if (isConnected) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 2000);
        }
        isConnected = false;
        close();
    }

    @Override
    public void onSocketReceiveException() {
        Log.e("22","=====socket receive exception=====");
        if (isConnected) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 2000);
        }
        isConnected = false;
        close();
    }

    @Override
    public void onSocketDataReceived(byte[] data) {

        if(typeT == 0){
            if (flagBytes.length < 2) {
                findFlag(data);
            } else if (headBytes.length < 12) {
                findHead(data);
            } else if (bodyData.length < bodyLength) {
                findBody(data);
            } else {
                resetFind();
                findFlag(data);
            }
        }else if(typeT ==1 ){
            // Decoded with the platform default charset.
            String mes =  new String(data);
            Log.e("22", "==========onSocketDataReceived=====mes=====" + mes);
            if(mListener !=null){
                mListener.onChannelEvent(mes);
            }
        }
    }

    /**
     * Example: stored [EE], new chunk [AA, 03, ...] gives source [EE, AA, 03, ...]. The loop stops
     * at index 1, flagBytes becomes [EE, AA], and findHead gets all of source starting at the
     * marker.
     */
    private void findFlag(byte[] flag) {
        byte[] source = merge(flagBytes, flagBytes.length, flag, flag.length);
        // 遍历一次
        byte behindByte = 0;
        int index = 0;
        for (byte b : source) {
            if (behindByte == Cmd.EE && b == Cmd.AA) break;
            index++;
            behindByte = b;
        }

        //未找到，说明当前没有头
        if (index == source.length) {
            // No marker here, so only the last byte is kept in case it is the first half of one.
            // An empty chunk leaves the stored bytes as they are.
            if (flag.length > 0)
                flagBytes = new byte[]{flag[flag.length - 1]};
        }
        //找到
        else {
            flagBytes= new byte[2];
            System.arraycopy(source, index - 1, flagBytes, 0, 2);

            // Starts at the marker, so the head's first two bytes are the marker.
            byte[] temp = new byte[source.length - index - 1 + 2];
            System.arraycopy(source, index + 1 - 2, temp, 0, temp.length);
            findHead(temp);
        }
    }

    /**
     * Example: 5 head bytes stored and a 20-byte chunk give len 7. The head is complete and the
     * other 13 bytes go to findBody.
     */
    private void findHead(byte[] head) {
        if (head.length + headBytes.length >= 12) {
            //满头
            int len = 12 - headBytes.length;
            headBytes = merge(headBytes, headBytes.length, head, len);
            // Bytes 7, 6, 5, 4 of the head are passed to Utils.getInt in that order.
            bodyLength = Utils.getInt(new byte[]{headBytes[7], headBytes[6], headBytes[5], headBytes[4]});
            byte[] temp = new byte[head.length - len];
            System.arraycopy(head, len, temp, 0, temp.length);
            // A negative length drops this frame and the rest is searched for the next marker.
            if (bodyLength < 0) {
                //长度无效，重新查找头
                resetFind();
                findFlag(temp);
                return;
            }
            findBody(temp);
        } else {
            //不满头
            headBytes = merge(headBytes, headBytes.length, head, head.length);
        }
    }

    /**
     * Example: bodyLength 10, 4 stored and a 9-byte chunk give len 6. Head plus 10 body bytes are
     * queued and the other 3 bytes are searched for a marker. With bodyLength 0 the head alone is
     * queued.
     */
    private void findBody(byte[] data) {
        //满数据
        if ((data.length + bodyData.length) >= bodyLength) {
            int len = 0;
            len = bodyLength - bodyData.length;
            bodyData = merge(bodyData, bodyData.length, data, len);
            handleCmd(merge(headBytes, headBytes.length, bodyData, bodyData.length));
            resetFind();
            byte[] temp = new byte[data.length - len];
            System.arraycopy(data, len, temp, 0, temp.length);
            findFlag(temp);
        }
        //不满数据
        else {
            bodyData = merge(bodyData, bodyData.length, data, data.length);
        }
    }

    private void resetFind() {
        flagBytes = new byte[]{};
        headBytes = new byte[]{};
        bodyLength = 0;
        bodyData = new byte[]{};
    }

    private void handleCmd(byte[] data) {
        // The queue has no bound, so the receive callback never blocks here.
        dataQueue.add(data);
    }

    private class DataBuildThread extends Thread {
        boolean isLoop = true;

        public void close() {
            isLoop = false;
        }

        @Override
        public void run() {
            super.run();
            while (isLoop) {
                byte[] data;
                try {
                    // The timeout lets a close() be noticed even when no frames arrive.
                    data = dataQueue.poll(100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                if (data == null) continue;

                // Bytes 2 and 3, just after the marker, pick the command class.
                int c1 = Utils.getInt(data[2]);
                int c2 = Utils.getInt(data[3]);
                Log.e("22", "=====Cmd===c1=====" + c1);
                Log.e("22", "=====Cmd===c2=====" + c2);

                // Frames whose first command byte is 0x01 are dropped.
                if (isFobbiden(c1, c2)) continue;

                Cmd cmd = newInstance(c1, c2);
                if (cmd == null) continue;

                cmd.build(data);

                EventBus.getDefault().post(cmd);
            }
        }
    }

    /**
     * Both numbers are zero-padded to two digits, so c1 3 and c2 12 give Cmd_03_12 in the cmd
     * package. The class needs a public no-argument constructor. Any reflection failure returns
     * null and the frame is skipped.
     */
    private Cmd newInstance(int c1, int c2) {
        String clazzPath = "com.melnerio.easyhelp.bean.cmd.Cmd";
        clazzPath += "_" + (c1 < 10 ? "0" : "") + c1 + "_" + (c2 < 10 ? "0" : "") + c2;
        Cmd cmd;
        Class clazz;
        try {
            clazz = Class.forName(clazzPath);
            cmd = (Cmd)clazz.getConstructor().newInstance();
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | InstantiationException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
            cmd = null;
            e.printStackTrace();
        }
        return cmd;
    }

    /**
     * Copies the first length1 bytes of source1 and then the first length2 bytes of source2.
     */
    private byte[] merge(byte[] source1, int length1, byte[] source2, int length2) {
        byte[] temp = new byte[length1 + length2];
        System.arraycopy(source1, 0, temp, 0, length1);
        System.arraycopy(source2, 0, temp, length1, length2);
        return temp;
    }

    private boolean isFobbiden(int c1, int c2) {
        //非法命令
        if (c1 == 0x01) return true;
        return false;
    }

    /**
     * A send request with its creation time and send count.
     */
    class TT {
        long sendTime;
        Cmd cmd;
        int resendIndex;

        TT(long sendTime, Cmd cmd) {
            this.sendTime = sendTime;
            this.cmd = cmd;
            resendIndex = 0;
        }
    }
}
