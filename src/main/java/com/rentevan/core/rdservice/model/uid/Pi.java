package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Personal identity data of Demo. Non-strict, so attributes not listed here are skipped.
 */
@Root(name = "Pi", strict = false)
public class Pi {

    @Attribute(name = "name", required = false)
    public String name;

    @Attribute(name = "lname", required = false)
    public String lname;

    @Attribute(name = "email", required = false)
    public String email;

    @Attribute(name = "phone", required = false)
    public String phone;
}
