/*
 * Groups a DvcDetail child and a SysDetail child under one ReqDvcData element, with an optional
 * dyk attribute; all three may be absent.
 */
package com.rentevan.core.rdservice.model.sysconfig.req;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ReqDvcData", strict = false)
public class ReqDvcData {


    @Attribute(name = "dyk", required = false)
    public String dyk;

    @Element(name = "DvcDetail", required = false)
    public DvcDetail dvcDetail;

    @Element(name = "SysDetail", required = false)
    public SysDetail sysDetail;
}
