/*
 * Command 5/1 with no fields; the public constructor calls Cmd directly.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_05_01 extends Cmd {
    
    Cmd_05_01(int mainCmd, int subCmd) {
        super(mainCmd, subCmd);
    }
    
    public Cmd_05_01() {
        super(5, 1); 
    }
    
}
