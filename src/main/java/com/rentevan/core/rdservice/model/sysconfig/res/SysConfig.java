/*
 * Receives the attributes of a SysConfig element as strings with no parsing or checking, so
 * numeric, flag and time values arrive as raw text and callers convert them. Each attribute is
 * optional, and an absent one leaves its field null. strict = false makes the parser ignore
 * attributes not declared here, so the element may carry more than this class reads.
 */
package com.rentevan.core.rdservice.model.sysconfig.res;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SysConfig", strict = false)
public class SysConfig {

    @Attribute(name = "rdsId", required = false)
    public String rdsId;

    @Attribute(name = "rdsVer", required = false)
    public String rdsVer;

    @Attribute(name = "sbmfwver", required = false)
    public String sbmfwver;

    @Attribute(name = "sbmforceupd", required = false)
    public String sbmforceupd;

    /**
     * The attribute name FrameCach must match the XML exactly, including case, or the value is
     * silently left null.
     */
    @Attribute(name = "FrameCach", required = false)
    public String FrameCach;

    @Attribute(name = "sbmfwlink", required = false)
    public String sbmfwlink;

    @Attribute(name = "clientAppVer", required = false)
    public String clientAppVer;

    @Attribute(name = "clientAppForceUpd", required = false)
    public String clientAppForceUpd;

    @Attribute(name = "rdsMD5", required = false)
    public String rdsMD5;

    @Attribute(name = "rdAppVer", required = false)
    public String rdAppVer;

    @Attribute(name = "rdAppForceUpd", required = false)
    public String rdAppForceUpd;

    @Attribute(name = "id", required = false)
    public String id;

    @Attribute(name = "fc", required = false)
    public String fc;

    @Attribute(name = "reinitTime", required = false)
    public String reinitTime;

    @Attribute(name = "minCapTO", required = false)
    public String minCapTO;

    @Attribute(name = "maxCapTO", required = false)
    public String maxCapTO;

    /**
     * The XML names are spelled UpperThresold and LowerThresold. The annotations must keep that
     * exact spelling, or these values are not read.
     */
    @Attribute(name = "UpperThresold", required = false)
    public String UpperThresold;

    @Attribute(name = "LowerThresold", required = false)
    public String LowerThresold;

    @Attribute(name = "firtype", required = false)
    public String firtype;

    @Attribute(name = "fmrtype", required = false)
    public String fmrtype;

    @Attribute(name = "isLog", required = false)
    public String isLog;

    /**
     * Names such as ServerTime and KeyValidity are case-sensitive, so the capitalised field names
     * mirror the attribute names one for one.
     */
    @Attribute(name = "ServerTime", required = false)
    public String ServerTime;

    @Attribute(name = "ut", required = false)
    public String ut;

    @Attribute(name = "KeyValidity", required = false)
    public String KeyValidity;

    @Attribute(name = "cRdsVer", required = false)
    public String cRdsVer;

    @Attribute(name = "dpId", required = false)
    public String dpId;

    @Attribute(name = "mi", required = false)
    public String mi;

    @Attribute(name = "lt", required = false)
    public String lt;

    @Attribute(name = "keyStorePassChange", required = false)
    public String keyStorePassChange;

    @Attribute(name = "keyGenFrom", required = false)
    public String keyGenFrom;

    @Attribute(name = "keyResign", required = false)
    public String keyResign;

    /**
     * With no name given, Simple XML uses the field name, so this field binds to an attribute
     * called entryTime.
     */
    @Attribute(required = false)
    public String entryTime;

    @Attribute(name = "csbmfwver", required = false)
    public String csbmfwver;

    @Attribute(name = "pc", required = false)
    public String pc;

    /**
     * An attribute named ts also appears on RegDvcRes, but the two are separate elements and are
     * read independently.
     */
    @Attribute(name = "ts", required = false)
    public String ts;
}
