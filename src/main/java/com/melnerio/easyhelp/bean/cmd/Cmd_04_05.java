/*
 * Parses the reply for command 4/5: after a 12-byte header, two 32-byte fields become ssid and
 * password, decoded with the platform charset and trimmed.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_04_05 extends Cmd {
    
    Cmd_04_05(int mainCmd, int subCmd) {
        super(mainCmd, subCmd);
    }
    
    public Cmd_04_05() {
        this(4, 5); 
    }
    
    public String ssid;
    public String password;
    
    @Override
    public void build(byte[] buffer) {
        
        if (buffer.length > 12 + 51) {
            byte[] dataBuffer = new byte[buffer.length - 12];
            System.arraycopy(buffer, 12, dataBuffer, 0, dataBuffer.length);
            byte[] OBuffer = new byte[32];
            System.arraycopy(dataBuffer, 0, OBuffer, 0, OBuffer.length);
            ssid = new String(OBuffer).trim();
            // Needs at least 64 bytes in total; with exactly 64 the data part is 52 bytes, so
            // copyOfRange pads the password to 32 bytes with zeros, which trim() then drops.
            OBuffer = java.util.Arrays.copyOfRange(dataBuffer, 32, 64);
            password = new String(OBuffer).trim();
        }
        
    }
}
