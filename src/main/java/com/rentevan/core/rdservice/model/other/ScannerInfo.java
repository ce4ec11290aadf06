/*
 * Plain holder for scanner details: the four int fields default to zero and the string fields to
 * null until they are set.
 */
package com.rentevan.core.rdservice.model.other;

public class ScannerInfo {

    public int uniqueID;
    public int width;
    public int height;
    public int fd;
    public String initTime;
    public String make;
    public String model;
    public String serialNo;
    public String level;

    public String dc, sbmfwver, fwver, pcbno;
}
