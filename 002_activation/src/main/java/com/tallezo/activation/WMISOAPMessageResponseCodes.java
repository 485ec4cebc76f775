package com.tallezo.activation;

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
        switch (code) {
        case 305:
            return System.getProperty("activation.error.ProxyAuthRequired");
        case 403:
            return System.getProperty("activation.error.ServerForbidden");
        case 407:
            return System.getProperty("activation.error.ProxyAuthFailed");
        case 408:
            return System.getProperty("activation.error.ClientTimeout");
        case 500:
            return faultMessage;
        case 503:
            return System.getProperty("activation.error.ServerUnavailable");
        default:
            return System.getProperty("activation.error.Unknown");
        }
    }
}
