/*
 * Collects every ALLFile child of LIST, in document order, into ListInfo objects; the list stays
 * null when LIST contains no ALLFile, because the entry list is optional.
 */
package com.melnerio.easyhelp.bean.xml;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Reply of the file-list command: {@code <LIST><ALLFile><File>...</File></ALLFile>...</LIST>}.
 */
@Root(name = "LIST", strict = false)
public class XmlFileListInfo {
    @ElementList(entry = "ALLFile", inline = true, required = false)
    private List<ListInfo> listInfos;

    public List<ListInfo> getListInfos() {
        return listInfos;
    }
}
