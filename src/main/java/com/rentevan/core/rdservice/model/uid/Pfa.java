package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Full address text of Demo (av, and lav in the local language).
 */
@Root(name = "Pfa", strict = false)
public class Pfa {

    @Attribute(name = "av", required = false)
    public String av;

    @Attribute(name = "lav", required = false)
    public String lav;
}
