/*
 * Maps a PidData XML element to five optional children: Data, DeviceInfo, Hmac text, Resp and
 * Skey. Because strict = false, unknown content is ignored, and any absent child leaves its field
 * null.
 */
package com.rentevan.core.rdservice.model.capture;

import com.rentevan.core.rdservice.model.registerdevice.DeviceInfo;
import com.rentevan.core.rdservice.model.uid.Data;
import com.rentevan.core.rdservice.model.uid.Skey;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PidData", strict = false)
public class PidData {
    @Element(name = "Data", required = false)
    public Data data;
    @Element(name = "DeviceInfo", required = false)
    public DeviceInfo deviceInfo;
    @Element(name = "Hmac", required = false)
    public String hmac;
    @Element(name = "Resp", required = false)
    public Resp resp;
    @Element(name = "Skey", required = false)
    public Skey skey;

    @Root(name = "PidData")
    public PidData() {}
}
