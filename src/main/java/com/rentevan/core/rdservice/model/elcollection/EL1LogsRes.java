/*
 * Maps an ELogsRes response to optional resId and ver attributes, an ELogs list of EL1Log entries
 * and an ErrInfo element; each absent part leaves its field null.
 */
package com.rentevan.core.rdservice.model.elcollection;

import com.rentevan.core.rdservice.model.sysconfig.res.ErrInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ELogsRes", strict = false)
public class EL1LogsRes {
    @Element(name = "ELogs", required = false)
    public EL1Logs eLogs;
    @Element(name = "ErrInfo", required = false)
    public ErrInfo errInfo;
    @Attribute(name = "resId", required = false)
    public String resId;
    @Attribute(name = "ver", required = false)
    public String ver;
}
