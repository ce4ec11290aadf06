/*
 * Maps a CustOpts XML element; its Param children are read inline into a list that stays null when
 * none are present.
 */
package com.rentevan.core.rdservice.model.capture;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CustOpts", strict = false)
public class CustOpts {
    @ElementList(inline = true, name = "Param", required = false)
    public List<Param> params;

    @Root(name = "CustOpts")
    public CustOpts() {}
}
