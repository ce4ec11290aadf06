/*
 * Maps a SysDetail XML element of twenty optional string attributes describing the host system,
 * its network addresses and the running service.
 */
package com.rentevan.core.rdservice.model.sysconfig.req;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SysDetail", strict = false)
public class SysDetail {

    /**
     * Values that look numeric are kept as strings, so no parsing or range check happens in this
     * class.
     */
    @Attribute(name = "lat", required = false)
    public String lat;

    @Attribute(name = "lng", required = false)
    public String lng;

    @Attribute(name = "ts", required = false)
    public String ts;

    @Attribute(name = "lip", required = false)
    public String lip;

    @Attribute(name = "pip", required = false)
    public String pip;

    @Attribute(name = "os", required = false)
    public String os;

    @Attribute(name = "osv", required = false)
    public String osv;

    @Attribute(name = "osId", required = false)
    public String osId;

    @Attribute(name = "osd", required = false)
    public String osd;

    @Attribute(name = "osb", required = false)
    public String osb;

    @Attribute(name = "osu", required = false)
    public String osu;

    @Attribute(name = "id", required = false)
    public String id;

    @Attribute(name = "cid", required = false)
    public String cid;

    @Attribute(name = "rdsVer", required = false)
    public String rdsVer;

    @Attribute(name = "rdsID", required = false)
    public String rdsID;

    /**
     * XML attribute names are case-sensitive, so CApp must match exactly, unlike the lower-camel
     * names of the other attributes in this element.
     */
    @Attribute(name = "CApp", required = false)
    public String CApp;

    @Attribute(name = "fcmToken", required = false)
    public String fcmToken;

    @Attribute(name = "fcmUpd", required = false)
    public String fcmUpd;

    @Attribute(name = "other", required = false)
    public String other;
    @Attribute(name = "mac", required = false)
    public String mac;
}
