/*
 * Pairs a local and a public IP address as plain strings, with no validation.
 */
package com.rentevan.core.rdservice.model.other;

public class IpAddress {

    public String localIp;
    public String publicIp;
}
