package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of the rear-camera display height command; the height is in Value.
 */
@Root(name = "Function", strict = false)
public class XmlLiveYInfo {
    @Element(name = "Value", required = false)
    private String height;

    public String getHeight() {
        return height;
    }
}
