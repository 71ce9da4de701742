/*
 * Command 4/7 with no payload fields; build is inherited unchanged from Cmd.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_04_07 extends Cmd {
    
    Cmd_04_07(int mainCmd, int subCmd) {
        super(mainCmd, subCmd);
    }
    
    public Cmd_04_07() {
        this(4, 7); 
    }
    
    
}
