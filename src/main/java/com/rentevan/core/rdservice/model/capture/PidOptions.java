package com.rentevan.core.rdservice.model.capture;

import com.rentevan.core.rdservice.model.uid.Demo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The caller's capture request. Opts, Demo and CustOpts each stay null when absent.
 */
@Root(name = "PidOptions", strict = false)
public class PidOptions {
    @Attribute(name = "ver", required = false)
    public String ver;
    @Element(name = "Opts", required = false)
    public Opts Opts;
    @Element(name = "Demo", required = false)
    public Demo demo;
    @Element(name = "CustOpts", required = false)
    public CustOpts CustOpts;
}
