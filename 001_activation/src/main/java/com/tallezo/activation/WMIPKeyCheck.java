package com.tallezo.activation;

import java.io.IOException;

/**
 * Sends a purchase code and host ID to the activation service, which answers with a licence or a
 * registration form (or refuses). The response stays in soapMessage for the caller to parse.
 */
public class WMIPKeyCheck {
	public WMISOAPMessage soapMessage;
	private String purchaseCode;
	private String hostID;
	private String encodedPassword;
	private String productCode;

	public WMIPKeyCheck(String purchaseCode, String hostID, String encodedPassword, String productCode) {
		this.purchaseCode = purchaseCode;
		this.hostID = hostID;
		this.encodedPassword = encodedPassword;
		this.productCode = productCode;
	}

	public void Activate() throws WMISimpleException {
		soapMessage = transmit(new WMISOAPMessage(purchaseCode, hostID, encodedPassword, productCode));
	}

	/**
	 * Sends the message and returns it; an IOException becomes a NetworkError.
	 */
	static WMISOAPMessage transmit(WMISOAPMessage message) throws WMISimpleException {
		try {
			message.transmit();
		} catch (IOException e) {
			throw new WMISimpleException(System.getProperty("activation.error.NetworkError"));
		}
		return message;
	}
}
