/*
 * Groups the Param name/value pairs of DeviceInfo's additional_info block.
 */
package com.rentevan.core.rdservice.model.registerdevice;

import com.rentevan.core.rdservice.model.capture.Param;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Param elements sit directly under additional_info, in list order.
 */
@Root(name = "additional_info", strict = false)
public class additional_info {
    /**
     * inline=true means no wrapping list element; the list stays null when no Param is present.
     */
    @ElementList(inline = true, name = "Param", required = false)
    public ArrayList<Param> params;

    /**
     * Gives Simple XML a constructor to instantiate with while parsing.
     */
    public additional_info() {}
}
