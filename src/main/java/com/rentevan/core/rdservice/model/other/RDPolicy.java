/*
 * Plain holder for policy values, every one stored as an unparsed string.
 */
package com.rentevan.core.rdservice.model.other;

public class RDPolicy {

    public String entryTime;
    public String reInitTime;
    public String isLog;
    public String keyValidity;
    public String keyGenFrom;
    public String keyStorePassChange;
    public String keyResign;
}
