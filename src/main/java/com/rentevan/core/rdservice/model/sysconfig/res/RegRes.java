/*
 * Maps a RegRes element whose RegResData child is read as plain text.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RegRes", strict = false)
public class RegRes {

    /**
     * required = true makes reading fail if RegResData is absent, unlike the optional parts of the
     * other classes.
     */
    @Element(name = "RegResData", required = true)
    public String regResData;
}
