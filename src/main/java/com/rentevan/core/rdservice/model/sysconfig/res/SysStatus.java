/*
 * Maps the optional iUser, iUsD, sStatus and tStatus attributes of a SysStatus element, which
 * ResDvcData holds as its sysStatus child, to strings that stay null when absent.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SysStatus" , strict = false)
public class SysStatus {

    @Attribute(name = "iUser" , required = false)
    public String iUser;

    @Attribute(name = "iUsD" , required = false)
    public String iUsD;

    @Attribute(name = "sStatus" , required = false)
    public String sStatus;

    @Attribute(name = "tStatus" , required = false)
    public String tStatus;

}
