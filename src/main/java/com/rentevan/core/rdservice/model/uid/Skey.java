package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The encrypted session key of PidData: ci names the certificate it was encrypted under, the
 * Base64 key is the text.
 */
@Root(name = "Skey", strict = false)
public class Skey {
    @Attribute(name = "ci", required = false)
    public String ci;
    @Text(required = false)
    public String value;
}
