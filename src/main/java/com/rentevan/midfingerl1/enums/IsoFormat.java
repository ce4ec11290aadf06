package com.rentevan.midfingerl1.enums;

/**
 * Template formats for AutoCapture as bit flags: one bit per ISO template kind, and the
 * FMR-with-FIR values are the two bits together.
 */
public enum IsoFormat {
    FMR_2005(1),
    FMR_2011(2),
    FIR_2005(4),
    FIR_2011(8),
    FMR_2005_FIR_2005(5),
    FMR_2005_FIR_2011(9),
    FMR_2011_FIR_2005(6),
    FMR_2011_FIR_2011(10);

    private final int value;

    IsoFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
