/*
 * Simple XML binds each attribute of the Resp element to one string field; strict=false lets
 * parsing skip attributes not declared here.
 */
package com.rentevan.core.rdservice.model.capture;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The capture result in PidData. Counts and score are text, as in the XML.
 */
@Root(name = "Resp", strict = false)
public class Resp {
    /**
     * errCode stays text, so callers compare strings rather than numbers.
     */
    @Attribute(name = "errCode", required = false)
    public String errCode;
    @Attribute(name = "errInfo", required = false)
    public String errInfo;
    @Attribute(name = "fCount", required = false)
    public String fCount;
    @Attribute(name = "fType", required = false)
    public String fType;
    @Attribute(name = "iCount", required = false)
    public String iCount;
    @Attribute(name = "iType", required = false)
    public String iType;
    @Attribute(name = "nmPoints", required = false)
    public String nmPoints;
    @Attribute(name = "pCount", required = false)
    public String pCount;
    @Attribute(name = "pType", required = false)
    public String pType;
    @Attribute(name = "qScore", required = false)
    public String qScore;

    /**
     * Gives Simple XML a no-argument constructor to instantiate with before it fills the fields.
     */
    public Resp() {}
}
