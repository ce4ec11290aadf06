package com.rentevan.midfingerl1.enums;

/**
 * Finger positions by their ISO/IEC 19794 finger position codes, the values CaptureData carries to
 * AutoCapture. The names are the PidOptions posh values.
 */
public enum FingerPosition {
    UNKNOWN(0),
    RIGHT_THUMB(1),
    RIGHT_INDEX(2),
    RIGHT_MIDDLE(3),
    RIGHT_RING(4),
    RIGHT_LITTLE(5),
    LEFT_THUMB(6),
    LEFT_INDEX(7),
    LEFT_MIDDLE(8),
    LEFT_RING(9),
    LEFT_LITTLE(10);

    private final int value;

    FingerPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
