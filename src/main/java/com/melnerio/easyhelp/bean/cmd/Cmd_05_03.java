/*
 * Command 5/3 with no fields; the public constructor calls Cmd directly.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_05_03 extends Cmd {
    
    Cmd_05_03(int mainCmd, int subCmd) {
        super(mainCmd, subCmd);
    }
    
    public Cmd_05_03() {
        super(5, 3); 
    }
    
}
