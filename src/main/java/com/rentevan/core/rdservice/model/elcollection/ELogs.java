/*
 * Holds ELog entries as inline ELog children of an ELogs element; the list starts empty rather
 * than null.
 */
package com.rentevan.core.rdservice.model.elcollection;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ELogs", strict = false)
public class ELogs {
    @ElementList(inline = true, name = "ELog", required = false)
    public List<ELog> eLog = new ArrayList();
}
