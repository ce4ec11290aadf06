/*
 * Root of a RegDvcRes response. It reads the ts and aver attributes plus one nested ResDvcData
 * element, which holds the device data objects, and leaves null any part that is absent.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RegDvcRes", strict = false)
public class RegDvcRes {

    @Attribute(name = "ts", required = false)
    public String ts;

    @Attribute(name = "aver", required = false)
    public String aver;

    @Element(name = "ResDvcData", required = false)
    public ResDvcData resDvcData;
}
