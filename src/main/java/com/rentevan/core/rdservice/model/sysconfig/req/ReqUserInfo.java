/*
 * Maps a ReqUserInfo XML element whose ten optional attributes are bound to capitalised field
 * names, so the names in the annotations, not the field names, decide the XML form.
 */
package com.rentevan.core.rdservice.model.sysconfig.req;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ReqUserInfo", strict = false)
public class ReqUserInfo implements Serializable {

    @Attribute(name = "un", required = false)
    public String UN;

    @Attribute(name = "pn", required = false)
    public String PN;


    @Attribute(name = "ts", required = false)
    public String Ts;

    @Attribute(name = "ap", required = false)
    public String AP;

    @Attribute(name = "cn", required = false)
    public String CN;
    @Attribute(name = "em", required = false)
    public String EM;


    @Attribute(name = "id", required = false)
    public String Id;

    @Attribute(name = "did", required = false)
    public String DId;

    @Attribute(name = "make", required = false)
    public String Make;

    @Attribute(name = "model", required = false)
    public String Model;

}
