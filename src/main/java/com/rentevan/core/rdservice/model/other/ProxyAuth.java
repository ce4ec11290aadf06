/*
 * Hands one fixed user name and password to the JDK's networking code whenever it asks the
 * installed Authenticator for credentials.
 */
package com.rentevan.core.rdservice.model.other;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuth extends Authenticator {

    private final PasswordAuthentication auth;

    public ProxyAuth(String user, String password) {
        // A null password becomes an empty character array, so toCharArray is never called on
        // null.
        auth = new PasswordAuthentication(user, password == null ? new char[]{} : password.toCharArray());
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return auth;
    }
}
