/*
 * Maps a Function reply whose repeated Cmd and Status elements sit directly under the root. Simple
 * XML gathers each element name into its own list in document order, so the third Cmd lines up
 * with the third Status.
 */
package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.List;

/**
 * Reply of the setting-status command: Cmd and Status elements in pairs, paired by index.
 */
@Root(name = "Function", strict = false)
public class XMLSettingStatus {
    /**
     * Stays null, not empty, when the reply has no Cmd element.
     */
    @ElementList(entry = "Cmd", inline = true, required = false)
    private List<CmdItem> cmdList;
    @ElementList(entry = "Status", inline = true, required = false)
    private List<StatusItem> statusList;

    public List<CmdItem> getCmdList() {
        return cmdList;
    }

    public List<StatusItem> getStatusList() {
        return statusList;
    }

    public static class CmdItem {
        @Text(required = false)
        private String cmd;

        public String getCmd() {
            return cmd;
        }
    }

    public static class StatusItem {
        @Text(required = false)
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
