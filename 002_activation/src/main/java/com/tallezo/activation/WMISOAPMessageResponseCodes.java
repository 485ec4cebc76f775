/*
 * Turns an HTTP status from the activation service into text for the user. Each known status reads
 * a localized message from the system properties. A 500 returns the fault text the service sent
 * instead.
 */
package com.tallezo.activation;

import java.net.HttpURLConnection;

/**
 * The message for the user that an HTTP response code of the activation service stands for; a
 * 500 carries the service's own fault message.
 */
public class WMISOAPMessageResponseCodes {
    private int code;
    private String faultMessage;

    public WMISOAPMessageResponseCodes(int code, String faultMessage) {
        this.code = code;
        this.faultMessage = faultMessage;
    }

    public String responseMessage() {
        // System.getProperty returns null for a key that was never set, so a missing message
        // property gives null here. HTTP_USE_PROXY is status 305.
        switch (code) {
        case HttpURLConnection.HTTP_USE_PROXY:
            return System.getProperty("activation.error.ProxyAuthRequired");
        case HttpURLConnection.HTTP_FORBIDDEN:
            return System.getProperty("activation.error.ServerForbidden");
        case HttpURLConnection.HTTP_PROXY_AUTH:
            return System.getProperty("activation.error.ProxyAuthFailed");
        case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            return System.getProperty("activation.error.ClientTimeout");
        case HttpURLConnection.HTTP_INTERNAL_ERROR:
            return faultMessage;
        case HttpURLConnection.HTTP_UNAVAILABLE:
            return System.getProperty("activation.error.ServerUnavailable");
        // Every status not listed above falls here, including 200 and 404, so a caller should ask
        // for a message only after a failure.
        default:
            return System.getProperty("activation.error.Unknown");
        }
    }
}
