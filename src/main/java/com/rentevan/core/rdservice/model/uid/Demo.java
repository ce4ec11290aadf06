/*
 * Maps a Demo element to an optional lang attribute and optional Pi, Pa, Pfa and Pv children, each
 * null when absent; Pid holds it as its demo child.
 */
package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Demo" , strict = false)
public class Demo {

    @Attribute(name = "lang" , required = false)
    public String lang;

    @Element(name = "Pi" , required = false)
    public Pi pi;

    @Element(name = "Pa" , required = false)
    public Pa pa;

    @Element(name = "Pfa" , required = false)
    public Pfa pfa;

    @Element(name = "Pv" , required = false)
    public Pv pv;
}
