/*
 * Holds one model string, null until assigned.
 */
package com.rentevan.midfingerl1;

public class DeviceList {
    public String Model;

    public DeviceList() {
    }
}
