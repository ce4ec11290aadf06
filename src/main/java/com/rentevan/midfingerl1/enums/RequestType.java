package com.rentevan.midfingerl1.enums;

/**
 * Request kinds for MIDFingerL1Native.ServiceCall (its RequestType argument), which the native
 * side sends with the request.
 */
public enum RequestType {
    REQ_TYPE_NONE(0),
    REQ_TYPE_DEV_REGISTER(1),
    REQ_TYPE_SYS_CONFIG(2),
    REQ_TYPE_FW_DWN(3),
    /** Event-log upload (DeviceClient.callDeviceService singles out task 4). */
    REQ_TYPE_EL1_LOGS(4);

    private final int value;

    RequestType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
