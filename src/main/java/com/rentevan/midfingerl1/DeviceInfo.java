/*
 * Plain holder of device details (serial numbers, firmware, make, model and image size), filled
 * field by field and printed only by toString.
 */
package com.rentevan.midfingerl1;

public class DeviceInfo {
    public String SerialNo;

    public String PCBSerialNo;

    public String Firmware;

    public String FirmwareVersion;

    public String OTAVersion;

    public String Make;

    public String Model;

    public int Width;

    public int Height;

    public int DPI;

    public DeviceInfo() {
    }

    @Override
    public String toString() {
        // String fields are single-quoted and print 'null' when unset; Width, Height and DPI are
        // printed unquoted and default to 0.
        return "DeviceInfo{SerialNo='" + this.SerialNo + "'PCBSerialNo='" + this.PCBSerialNo + "', Firmware='" + this.Firmware + "', FirmwareVersion='" + this.FirmwareVersion + "', OTAVersion='" + this.OTAVersion + "', Make='" + this.Make + "', Model='" + this.Model + "', Width=" + this.Width + ", Height=" + this.Height + ", DPI=" + this.DPI + '}';
    }
}
