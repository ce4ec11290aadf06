/*
 * Maps an Sbmfw XML element holding four optional firmware version attributes; unknown content is
 * ignored when reading.
 */
package com.rentevan.core.rdservice.model.sbm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Sbmfw", strict = false)
public class SBMFW {


    @Attribute(name = "fw", required = false)
    public String fw;

    @Attribute(name = "csbmfwver", required = false)
    public String csbmfwver;

    @Attribute(name = "crecfwver", required = false)
    public String crecfwver;

    @Attribute(name = "recfw", required = false)
    public String recfw;

    /**
     * The no-argument constructor lets Simple XML create the object before setting its fields from
     * the element's attributes.
     */
    @Root(name = "Sbmfw")
    public SBMFW() {}
}
