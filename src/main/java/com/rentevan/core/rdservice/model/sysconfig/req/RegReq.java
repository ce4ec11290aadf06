/*
 * Maps a RegReq root whose single RegReqData child is required when reading.
 */
package com.rentevan.core.rdservice.model.sysconfig.req;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RegReq", strict = false)
public class RegReq {

    @Element(name = "RegReqData", required = true)
    public RegReqData regReqData;
}
