/*
 * Command 5/2 with no fields; the public constructor calls Cmd directly.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_05_02 extends Cmd {
    
    Cmd_05_02(int mainCmd, int subCmd) {
        super(mainCmd, subCmd);
    }
    
    public Cmd_05_02() {
        super(5, 2); 
    }
    
}
