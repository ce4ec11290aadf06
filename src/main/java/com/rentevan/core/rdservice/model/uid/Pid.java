/*
 * Maps a Pid element: the optional wadh, ver and ts attributes and the optional Demo, Pv and Bios
 * children, each null when missing.
 */
package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Unlike most classes here, strict mode is left at its default, so attributes or elements not
 * declared in Pid cause reading to fail.
 */
@Root(name = "Pid")
public class Pid {

    @Attribute(name = "wadh" , required = false)
    public String wadh;

    @Attribute(name = "ver" , required = false)
    public String ver;

    @Attribute(name = "ts" , required = false)
    public String ts;

    @Element(name = "Demo" , required = false)
    public Demo demo;

    @Element(name = "Pv" , required = false)
    public Pv pv;

    @Element(name = "Bios" , required = false)
    public Bios bios;
}
