/*
 * Each field binds one attribute of the Pa element through Simple XML and is null when that
 * attribute is missing; all twelve are optional text.
 */
package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Address data of Demo. Non-strict, so attributes not listed here are skipped.
 */
@Root(name = "Pa", strict = false)
public class Pa {

    @Attribute(name = "co", required = false)
    public String co;

    @Attribute(name = "house", required = false)
    public String house;

    @Attribute(name = "street", required = false)
    public String street;

    @Attribute(name = "lm", required = false)
    public String lm;

    @Attribute(name = "loc", required = false)
    public String loc;

    @Attribute(name = "vtc", required = false)
    public String vtc;

    @Attribute(name = "subdist", required = false)
    public String subdist;

    @Attribute(name = "dist", required = false)
    public String dist;

    @Attribute(name = "state", required = false)
    public String state;

    @Attribute(name = "country", required = false)
    public String country;

    /**
     * pc is text, not a number, so the value keeps exactly the characters written, leading zeros
     * included.
     */
    @Attribute(name = "pc", required = false)
    public String pc;

    @Attribute(name = "po", required = false)
    public String po;
}
