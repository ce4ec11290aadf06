package com.rentevan.core.rdservice.model.capture;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One name/value pair, as used in CustOpts and in DeviceInfo's additional_info.
 */
@Root(name = "Param", strict = false)
public class Param {
    @Attribute(name = "name", required = false)
    public String name;
    @Attribute(name = "value", required = false)
    public String value;

    public Param() {}
}
