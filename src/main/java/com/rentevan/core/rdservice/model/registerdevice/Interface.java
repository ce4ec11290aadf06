/*
 * Maps an Interface XML element whose id and path attributes are both required, so reading one
 * that lacks either fails.
 */
package com.rentevan.core.rdservice.model.registerdevice;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Interface", strict = false)
public class Interface {

    @Attribute(name = "id")
    public String id;

    @Attribute(name = "path")
    public String path;

}
