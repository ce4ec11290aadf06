/*
 * Maps RegReqData: a required ver attribute, empty by default, plus the element's required text
 * body.
 */
package com.rentevan.core.rdservice.model.sysconfig.req;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "RegReqData", strict = false)
public class RegReqData {

    @Attribute(name = "ver", required = true)
    public String ver = "";

    @Text(required = true)
    public String value;
}
