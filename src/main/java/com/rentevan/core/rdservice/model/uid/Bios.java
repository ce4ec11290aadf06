/*
 * Maps a Bios element: an optional dih attribute and any number of Bio children.
 */
package com.rentevan.core.rdservice.model.uid;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Without strict = false, Simple XML's default strict mode applies, so an undeclared attribute or
 * child in Bios makes reading fail.
 */
@Root(name = "Bios")
public class Bios {

    @Attribute(name = "dih", required = false)
    public String dih;

    /**
     * inline = true reads the Bio elements directly under Bios with no wrapping element; if none
     * are present the list is null rather than empty.
     */
    @ElementList(name = "Bio", inline = true, required = false)
    public List<Bio> bio;
}
