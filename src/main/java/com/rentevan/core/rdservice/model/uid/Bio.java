package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Root;

/**
 * One biometric record of Bios. Non-strict; nothing reads its content.
 */
@Root(name = "Bio", strict = false)
public class Bio {
}
