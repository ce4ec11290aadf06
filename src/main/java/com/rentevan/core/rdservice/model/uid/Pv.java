/*
 * Holds the optional otp and pin attributes of a Pv element; Pid and Demo both use it as a child,
 * and an absent attribute stays null.
 */
package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Pv" , strict = false)
public class Pv  {

    @Attribute(name = "otp" , required = false)
    public String otp;

    @Attribute(name = "pin" , required = false)
    public String pin;
}
