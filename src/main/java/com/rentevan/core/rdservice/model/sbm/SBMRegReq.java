/*
 * Wraps one RegReqData element under an SBMRegReq root; the child is required, so reading fails
 * without it.
 */
package com.rentevan.core.rdservice.model.sbm;

import com.rentevan.core.rdservice.model.sysconfig.req.RegReqData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SBMRegReq", strict = false)
public class SBMRegReq {

    @Element(name = "RegReqData", required = true)
    public RegReqData regReqData;


}
