/*
 * Holds an error code and a finger position, both zero until set.
 */
package com.rentevan.midfingerl1;

public class CaptureData {
    public int errorCode;

    public int fingerPosition;

    public CaptureData() {
    }
}
