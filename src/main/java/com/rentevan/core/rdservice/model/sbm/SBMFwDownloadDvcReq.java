/*
 * Maps an SBMFwDownloadDvcReq XML element that wraps an optional ReqDvcData child and carries an
 * aver attribute.
 */
package com.rentevan.core.rdservice.model.sbm;

import com.rentevan.core.rdservice.model.sysconfig.req.ReqDvcData;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SBMFwDownloadDvcReq", strict = false)
public class SBMFwDownloadDvcReq {

    @Attribute(name = "aver", required = false)
    public String aver = "";

    @Element(name = "ReqDvcData",required = false)
    public ReqDvcData ReqDvcData;
}
