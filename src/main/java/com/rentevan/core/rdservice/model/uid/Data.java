package com.rentevan.core.rdservice.model.uid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The encrypted PID block of PidData: type X (XML) or P (protobuf), the Base64 data as text.
 */
@Root(name = "Data", strict = false)
public class Data {
    @Attribute(name = "type", required = false)
    public String type;
    @Text(required = false)
    public String value;
}
