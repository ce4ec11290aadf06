/*
 * Plain mutable holder of device and configuration settings, all kept as strings, with no XML
 * mapping or logic attached.
 */
package com.rentevan.core.rdservice.model.other;

public class DeviceConfig {

    public String deviceStatus;
    public String entryTime;
    public String aadhaarStatus;
    public String abf;
    public String aiLbl;
    public String mc;
    public String setparam;
    public String eLConf;
    public String ck;

}
