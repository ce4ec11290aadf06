/*
 * Maps an RDService XML element with required status and info attributes and any number of
 * Interface children.
 */
package com.rentevan.core.rdservice.model.registerdevice;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RDService", strict = false)
public class RDService {

    @Attribute(name = "status")
    public String status;

    @Attribute(name = "info")
    public String info;

    /**
     * Inline means the Interface elements sit directly under RDService with no wrapping list
     * element; when none are present the list may stay null.
     */
    @ElementList(inline = true,name = "Interface",required = false)
    public List<Interface> Interface;
}
