/*
 * Holds the attributes of a DK element as public strings, filled by Simple XML when it reads the
 * dk child of ResDvcData. Every attribute is optional, and one that is absent leaves its field
 * null.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip attributes or children not declared here instead of
 * failing.
 */
@Root(name = "DK", strict = false)
public class DK {

    @Attribute(name = "ck", required = false)
    public String ck;

    @Attribute(name = "dc", required = false)
    public String dc;

    @Attribute(name = "pe", required = false)
    public String pe;

    @Attribute(name = "pub", required = false)
    public String pub;

    @Attribute(name = "level", required = false)
    public String level;

    @Attribute(name = "pri", required = false)
    public String pri;

    @Attribute(name = "pm", required = false)
    public String pm;

    /**
     * The XML attribute rnd is bound to the field named password, so code must use that field name
     * while the document carries rnd.
     */
    @Attribute(name = "rnd", required = false)
    public String password;

    @Attribute(name = "apd", required = false)
    public String apd;

    @Attribute(name = "abf", required = false)
    public String abf;

    @Attribute(name = "aStatus", required = false)
    public String aStatus;

    @Attribute(name = "aiLbl", required = false)
    public String aiLbl;

    @Attribute(name = "setparm", required = false)
    public String setparm;

    @Attribute(name = "status", required = false)
    public String status;

    @Attribute(name = "eLConf", required = false)
    public String eLConf;
}
