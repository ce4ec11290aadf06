/*
 * Maps SBMRegRes, whose required RegResData child element is read as plain text into a string.
 */
package com.rentevan.core.rdservice.model.sbm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SBMRegRes", strict = false)
public class SBMRegRes {

    @Element(name = "RegResData", required = true)
    public String regResData;


}
