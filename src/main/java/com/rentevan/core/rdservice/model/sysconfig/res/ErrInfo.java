/*
 * Carries the optional err, msg, link and info attributes of an ErrInfo element, which ResDvcData
 * reads as its errInfo child; absent attributes stay null.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ErrInfo" , strict = false)
public class ErrInfo {

    /**
     * Public no-argument constructor that Simple XML uses to create the object before it sets the
     * fields.
     */
    @Root(name = "ErrInfo")
    public ErrInfo(){}

    @Attribute(name = "err" , required = false)
    public String err;

    @Attribute(name = "msg" , required = false)
    public String msg;

    @Attribute(name = "link" , required = false)
    public String link;

    @Attribute(name = "info" , required = false)
    public String info;

}
