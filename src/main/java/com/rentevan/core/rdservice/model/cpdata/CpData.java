/*
 * Maps a CpData XML element whose values are all optional string attributes, among them make,
 * model, sr, nfiq, qty and status. Because strict = false, unknown content is ignored, and absent
 * attributes leave their fields null.
 */
package com.rentevan.core.rdservice.model.cpdata;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "CpData", strict = false)
public class CpData {
    @Attribute(name = "actn", required = false)
    public String actn;
    @Attribute(name = "cons", required = false)
    public String cons;
    @Attribute(name = "cts", required = false)
    public String cts;
    @Attribute(name = "err", required = false)
    public String err;
    @Attribute(name = "errInfo", required = false)
    public String errInfo;
    /**
     * Has no annotation, so Simple XML neither reads nor writes it; it exists only in memory.
     */
    public int id;
    @Attribute(name = "make", required = false)
    public String make;
    @Attribute(name = "mnp", required = false)
    public String mnp;
    @Attribute(name = "model", required = false)
    public String model;
    @Attribute(name = "nfiq", required = false)
    public String nfiq;
    @Attribute(name = "qty", required = false)
    public String qty;
    @Attribute(name = "sr", required = false)
    public String sr;
    @Attribute(name = "status", required = false)
    public String status;

    @Root(name = "CpData")
    public CpData() {}
}
