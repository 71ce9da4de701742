package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.Root;

/**
 * Reply type of an HttpService method that nothing calls; no field of it is read.
 */
@Root(strict = false)
public class XmlMCUVersion {
}
