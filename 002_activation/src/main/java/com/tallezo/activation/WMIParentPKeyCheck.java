package com.tallezo.activation;

/**
 * Asks the activation service which products a purchase code unlocks on a platform. The response
 * stays in soapMessage for the caller to parse.
 */
public class WMIParentPKeyCheck {
	public WMISOAPMessage soapMessage;
	private String purchaseCode;
	private String encodedPassword;
	private int platform;

	public WMIParentPKeyCheck(String purchaseCode, String encodedPassword, int platform) {
		this.purchaseCode = purchaseCode;
		this.encodedPassword = encodedPassword;
		this.platform = platform;
	}

	public void Activate() throws WMISimpleException {
		soapMessage = WMIPKeyCheck.transmit(new WMISOAPMessage(purchaseCode, encodedPassword, platform));
	}
}
