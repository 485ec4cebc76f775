package com.tallezo.activation;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The proxy server to use for the activation request, or none.
 */
public class ProxySettings {
	private boolean useProxy;
	private String server = "";
	private String port = "";
	private String userPassword = "";

	public ProxySettings(boolean useProxy) {
		this.useProxy = useProxy;
	}

	/**
	 * userPassword is "user:password", as sent in Basic proxy authentication.
	 */
	public ProxySettings(boolean useProxy, String server, String port, String userPassword) {
		this.useProxy = useProxy;
		this.server = server;
		this.port = port;
		this.userPassword = userPassword;
	}

	/**
	 * Returns the Base64 of "user:password", which WMISOAPMessage sends as
	 * "Proxy-Authorization: Basic ...".
	 */
	public String setEncodedPassword() {
		return Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sets the JVM's HTTP proxy host and port, or clears them when no proxy is used.
	 */
	public void setProxySettings() {
		if (useProxy) {
			System.setProperty("http.proxyHost", server);
			System.setProperty("http.proxyPort", port);
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
