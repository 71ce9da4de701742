package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of the recording-time command: the seconds recorded so far in Value, "0" when idle.
 */
@Root(name = "Function", strict = false)
public class XmlRecordingTime {
    @Element(name = "Status", required = false)
    private String status;
    @Element(name = "Value", required = false)
    private String time;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
