/*
 * Maps one ELog XML element whose fields are all optional attributes: device, OS, version, event,
 * status and timestamp values plus dM and dT. It shares its element name with ELog, but has dM and
 * dT where ELog has detScore.
 */
package com.rentevan.core.rdservice.model.elcollection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ELog", strict = false)
public class EL1Log {
    @Attribute(name = "OsID", required = false)
    public String OsID;
    @Attribute(name = "dM", required = false)
    public String dM;
    @Attribute(name = "dT", required = false)
    public String dT;
    @Attribute(name = "dvcModel", required = false)
    public String dvcModel;
    @Attribute(name = "dvcSerial", required = false)
    public String dvcSerial;
    @Attribute(name = "eventId", required = false)
    public String eventId;
    @Attribute(name = "logTs", required = false)
    public String logTs;
    @Attribute(name = "rdVer", required = false)
    public String rdVer;
    @Attribute(name = "status", required = false)
    public String status;
    @Attribute(name = "sysId", required = false)
    public String sysId;
    /**
     * Boxed, so an absent attribute stays null rather than 0.
     */
    @Attribute(name = "uId", required = false)
    public Integer uId;
}
