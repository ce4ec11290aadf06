/*
 * Maps a DvcDetail XML element describing a device: make, model, level, firmware and board
 * versions, certificate fields and several short-named values, all as string attributes.
 */
package com.rentevan.core.rdservice.model.sysconfig.req;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "DvcDetail", strict = false)
public class DvcDetail {

    /**
     * Each attribute is optional, so a null field is left out when writing and an absent attribute
     * leaves its field null when reading.
     */
    @Attribute(name = "dkp", required = false)
    public String dkp;

    @Attribute(name = "make", required = false)
    public String make;

    @Attribute(name = "model", required = false)
    public String model;

    @Attribute(name = "level", required = false)
    public String level;

    @Attribute(name = "sr", required = false)
    public String sr;

    @Attribute(name = "fwver", required = false)
    public String fwver;

    @Attribute(name = "sbmfwver", required = false)
    public String sbmfwver;

    @Attribute(name = "recfwver", required = false)
    public String recfwver;

    @Attribute(name = "pcbno", required = false)
    public String pcbno;

    /**
     * Stored as a string rather than a boolean, so its text is kept exactly as given and is not
     * checked here.
     */
    @Attribute(name = "hasKey", required = false)
    public String hasKey;

    @Attribute(name = "dvcCert", required = false)
    public String dvcCert;

    @Attribute(name = "pchCert", required = false)
    public String pchCert;

    @Attribute(name = "apd", required = false)
    public String apd;

    @Attribute(name = "idHash", required = false)
    public String idHash;
}
