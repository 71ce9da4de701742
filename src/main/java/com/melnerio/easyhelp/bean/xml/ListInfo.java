/*
 * Maps one ALLFile element of the device's file listing, reading every field from the nested File
 * child, as in <ALLFile><File><NAME>..</NAME>..</File></ALLFile>. Each value stays a raw string
 * and is null when its element is missing, and unknown children are skipped because strict is
 * false.
 */
package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * One file of the device listing: name, device path (e.g. A:\DRF\F1.MP4), size in bytes and time.
 */
@Root(name = "ALLFile", strict = false)
public class ListInfo {
    @Path("File")
    @Element(name = "NAME", required = false)
    private String name;
    @Path("File")
    @Element(name = "FPATH", required = false)
    private String path;
    @Path("File")
    @Element(name = "SIZE", required = false)
    private String size;
    @Path("File")
    @Element(name = "TIME", required = false)
    private String time;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }
}
