/*
 * Maps one KeyStoreLog XML element through the Simple XML framework, carrying OS, IP, device, key
 * and access details as string attributes. Every attribute is optional: reading tolerates absent
 * ones, and writing leaves out any field that is still null.
 */
package com.rentevan.core.rdservice.model.keyloger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Because strict is false, unknown attributes or child elements in incoming XML are skipped rather
 * than making the read fail.
 */
@Root(name = "KeyStoreLog", strict = false)
public class KeyStoreLog {

    @Attribute(name = "OSType", required = false)
    public String OSType;

    @Attribute(name = "OtherOSInfo", required = false)
    public String OtherOSInfo;

    @Attribute(name = "LocalIP", required = false)
    public String LocalIP;

    @Attribute(name = "PublicIP", required = false)
    public String PublicIP;

    @Attribute(name = "DeviceMake", required = false)
    public String DeviceMake;

    @Attribute(name = "DeviceModel", required = false)
    public String DeviceModel;

    @Attribute(name = "DeviceSerial", required = false)
    public String DeviceSerial;

    @Attribute(name = "KeySerial", required = false)
    public String KeySerial;

    @Attribute(name = "DeviceLevel", required = false)
    public String DeviceLevel;

    @Attribute(name = "AccessType", required = false)
    public String AccessType;

    @Attribute(name = "AccessTime", required = false)
    public String AccessTime;

    @Attribute(name = "SysID", required = false)
    public String SysID;

    @Attribute(name = "SysTime", required = false)
    public String SysTime;

    @Attribute(name = "AccessStatus", required = false)
    public String AccessStatus;

    @Attribute(name = "AccessError", required = false)
    public String AccessError;

    /**
     * The public no-argument constructor lets Simple XML create the object before it fills the
     * fields.
     */
    @Root(name = "KeyStoreLog")
    public KeyStoreLog() {}
}
