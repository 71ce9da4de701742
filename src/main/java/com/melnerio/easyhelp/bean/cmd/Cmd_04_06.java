/*
 * Parses the reply for command 4/6 into a mode and a status, to be compared against the MODE_ and
 * STATUS_ constants declared here.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd_04_06 extends Cmd {
    
    public static final int STATUS_STARTING = 1;
    public static final int STATUS_EMERGENCY = 2;
    public static final int STATUS_STOPING = 3;
    
    public static final int MODE_VIDEO = 1;
    public static final int MODE_DOCUMENT = 2;
    public static final int MODE_SETTING = 3;
    
    Cmd_04_06(int mainCmd, int subCmd) {
        super(mainCmd, subCmd);
    }
    
    public Cmd_04_06() {
        this(4, 6); 
    }
    
    public int mode;
    public int status;
    
    @Override
    public void build(byte[] buffer) {
        
        // Needs at least 14 bytes: byte 12 becomes mode and byte 13 status, both through
        // Utils.getInt; a shorter buffer leaves both fields at their previous values, 0 on a fresh
        // object.
        if (buffer.length >= 12 + 2) {
            byte[] dataBuffer = new byte[buffer.length - 12];
            System.arraycopy(buffer, 12, dataBuffer, 0, dataBuffer.length);
            mode = Utils.getInt(dataBuffer[0]);
            status = Utils.getInt(dataBuffer[1]);
        }
        
    }
}
