/*
 * Groups the optional child elements of ResDvcData, which are Sbmfw, UC, DK, SysConfig, SysStatus
 * and ErrInfo, each bound to its own model class. A child missing from the XML leaves its field
 * null, so readers must check each field before use.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import com.rentevan.core.rdservice.model.sbm.SBMFW;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ResDvcData" , strict = false)
public class ResDvcData {

    @Element(name = "Sbmfw" , required = false)
    public SBMFW sbmfw;

    @Element(name = "UC" , required = false)
    public UC uc;

    @Element(name = "DK" , required = false)
    public DK dk;

    @Element(name = "SysConfig" , required = false)
    public SysConfig sysConfig;

    @Element(name = "SysStatus" , required = false)
    public SysStatus sysStatus;

    @Element(name = "ErrInfo" , required = false)
    public ErrInfo errInfo;

}
