package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of the Wi-Fi passphrase command: {@code <LIST><SSID/><PASSPHRASE/></LIST>}.
 */
@Root(name = "LIST", strict = false)
public class XmlPassWord {
    @Element(name = "PASSPHRASE", required = false)
    private String passphrase;

    public String getPassphrase() {
        return passphrase;
    }
}
