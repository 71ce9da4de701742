/*
 * Maps a Function reply to three optional strings; a missing Status, DvrModel or FwVersion element
 * leaves its getter returning null, and any other child element is skipped because the root is not
 * strict.
 */
package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of the firmware-version command: status, model and firmware version.
 */
@Root(name = "Function", strict = false)
public class XmlDvrInfo {
    @Element(name = "Status", required = false)
    private String status;
    @Element(name = "DvrModel", required = false)
    private String dvrModel;
    @Element(name = "FwVersion", required = false)
    private String fwVersion;

    public String getStatus() {
        return status;
    }

    public String getDvrModel() {
        return dvrModel;
    }

    public String getFwVersion() {
        return fwVersion;
    }
}
