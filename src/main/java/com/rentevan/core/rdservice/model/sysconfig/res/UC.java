/*
 * Maps the attributes of a UC element, which ResDvcData holds as its uc child, to optional strings
 * that stay null when the XML lacks them.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "UC", strict = false)
public class UC {

    @Attribute(name = "ppCi", required = false)
    public String ppCi;

    @Attribute(name = "pCi", required = false)
    public String pCi;

    @Attribute(name = "sCi", required = false)
    public String sCi;

    @Attribute(name = "sPub", required = false)
    public String sPub;

    @Attribute(name = "pPub", required = false)
    public String pPub;

    @Attribute(name = "ppPub", required = false)
    public String ppPub;

    @Attribute(name = "actn", required = false)
    public String actn;

    /**
     * With no name given, this binds to an attribute named after the field, entryTime.
     */
    @Attribute(required = false)
    public String entryTime;
}
