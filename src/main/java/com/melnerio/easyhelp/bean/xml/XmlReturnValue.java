/*
 * Generic command reply that maps only Status and Value; Cmd and any other children are ignored
 * because strict is false, and each getter returns null when its element is absent.
 */
package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of a command: {@code <Function><Cmd/><Status/><Value/></Function>}.
 */
@Root(name = "Function", strict = false)
public class XmlReturnValue {
    @Element(name = "Status", required = false)
    private String status;
    @Element(name = "Value", required = false)
    private String val;

    public String getStatus() {
        return status;
    }

    public String getVal() {
        return val;
    }
}
