/*
 * Simple XML binds the DeviceInfo element's attributes to string fields and its additional_info
 * child to a nested object.
 */
package com.rentevan.core.rdservice.model.registerdevice;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The RD service's DeviceInfo block (also inside PidData). Not com.rentevan.midfingerl1.DeviceInfo,
 * which the native init fills.
 */
@Root(name = "DeviceInfo", strict = false)
public class DeviceInfo {
    @Attribute(name = "dpId", required = false)
    public String dpId;
    @Attribute(name = "rdsId", required = false)
    public String rdsId;
    @Attribute(name = "rdsVer", required = false)
    public String rdsVer;
    @Attribute(name = "dc", required = false)
    public String dc;
    @Attribute(name = "mi", required = false)
    public String mi;
    /**
     * mc holds the Base64 DER device certificate that ServerVerifier.verify checks.
     */
    @Attribute(name = "mc", required = false)
    public String mc;
    /**
     * Stays null when the additional_info child is absent.
     */
    @Element(name = "additional_info", required = false)
    public additional_info add_info;

    public DeviceInfo() {}
}
