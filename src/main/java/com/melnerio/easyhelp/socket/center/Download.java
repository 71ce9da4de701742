/*
 * Splits a file of a given size into fixed-size chunks and tracks which chunk comes next;
 * subclasses turn that position into the request for the chunk.
 */
package com.melnerio.easyhelp.socket.center;

import com.melnerio.easyhelp.bean.cmd.Cmd;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;

public abstract class Download {

    public Cmd_03_01.FileInfo fileInfo;

    private String name;

    private int maxIndex;

    private int nextIndex;

    private int lastSize;

    private int unitSize;

    public Download(String name, long size, int unitSize, int nextIndex, Cmd_03_01.FileInfo info) {
        this.name = name;
        this.unitSize = unitSize;
        this.fileInfo = info;
        // maxIndex is size / unitSize rounded up, and lastSize is the remainder. For example, size
        // 2500 with unitSize 1024 gives maxIndex 3 and lastSize 452. A zero unitSize makes the
        // division throw.
        maxIndex = (int) (size / unitSize);
        lastSize = (int) (size % unitSize);
        if (lastSize != 0) {
            maxIndex = maxIndex + 1;
        }
        this.nextIndex = nextIndex;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public int getCurrentIndex() {
        return nextIndex - 1;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    /**
     * With that example, indices 1 and 2 get 1024, index 3 gets 452 (2500 in total), and any index
     * above 3 gets 0.
     */
    public int getNextSize() {
        if (getNextIndex() < maxIndex) {
            return unitSize;
        } else if (getNextIndex() == maxIndex) {
            return lastSize;
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public abstract Cmd getNextCmd();
}
