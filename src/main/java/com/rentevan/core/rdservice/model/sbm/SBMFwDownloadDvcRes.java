/*
 * Response counterpart holding optional ts and aver attributes and an optional ResDvcData child
 * element, read into the resDvcData field.
 */
package com.rentevan.core.rdservice.model.sbm;

import com.rentevan.core.rdservice.model.sysconfig.res.ResDvcData;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public  class SBMFwDownloadDvcRes {

    @Attribute(name = "ts", required = false)
    public String ts;

    @Attribute(name = "aver", required = false)
    public String aver;

    @Element(name = "ResDvcData", required = false)
    public ResDvcData resDvcData;


}
