/*
 * Sends a user's activation data to a server as a SOAP message and writes the returned license
 * text to a file. The constructors take the data either as a WMIUserData, flattened into the
 * string map the message uses, or as a ready map, along with a license path prefix and an optional
 * SOAP file, password, server name and network flag. Activate() transmits the message, parses the
 * reply, and on HTTP 200 writes the license under the prefix; every other outcome becomes a
 * WMISimpleException carrying a localized message from the system properties.
 */
package com.tallezo.activation;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class WMIActivation {

	private HashMap userData;
	private String licenseFile;
	private String soapFile;
	private String encodedPassword;
	private boolean append;
	private String stream = "";
	private boolean networkSetting;
	private String servername = "";

	public WMIActivation(WMIUserData userData, String licenseFile) {
		this.licenseFile = licenseFile;
		this.soapFile = licenseFile + ".soap";
		this.userData = makeHashMapFromUserData(userData);
		this.append = false;
		this.encodedPassword = "";
	}
	
	public WMIActivation(WMIUserData userData, String licenseFile, String soapFile, String encodedPassword) {
		this.licenseFile = licenseFile;
		this.soapFile = soapFile;
		this.userData = makeHashMapFromUserData(userData);
		this.append = false;
		this.encodedPassword = encodedPassword;
	}
	
	public WMIActivation(HashMap userData, String licenseFile){
		this.licenseFile = licenseFile;
		this.soapFile = licenseFile + ".soap";
		this.userData = userData;
		this.append = false;
		this.encodedPassword = "";
	}
	
	public WMIActivation(HashMap userData,String licenseFile,
			String soapFile,String encodedPassword,boolean network) {
		this.licenseFile = licenseFile;
		this.soapFile = soapFile;
		this.userData = userData;
		this.append = false;
		this.encodedPassword = encodedPassword;
		this.networkSetting = network;
	}
	
	public WMIActivation(HashMap userData, String licenseFile,
			String soapFile, boolean append) {
		// This form leaves encodedPassword null rather than empty, and leaves networkSetting false
		// and servername empty.
		this.licenseFile = licenseFile;
		this.soapFile = soapFile;
		this.userData = userData;
		this.append = append;
	}
	
	public WMIActivation(HashMap userData,String licenseFile,
			String soapFile,String encodedPassword,String servername,boolean network) {
		this.licenseFile = licenseFile;
		this.soapFile = soapFile;
		this.userData = userData;
		this.append = false;
		this.encodedPassword = encodedPassword;
		this.servername = servername;
		this.networkSetting = network;
	}

	/**
	 * As above, with origHostName as the server name; a removalOption, when one is given, is sent
	 * as the RemovalOption field.
	 */
	public WMIActivation(HashMap userData,String licenseFile,
			String soapFile,String encodedPassword,String origHostName,String removalOption,boolean network) {
		this(userData, licenseFile, soapFile, encodedPassword, origHostName, network);
		// The option goes into the caller's own map, which is stored by reference, as a
		// two-element array whose second entry is empty.
		if (removalOption != null)
			userData.put("RemovalOption", new String[] {removalOption, ""});
	}

	private static boolean isInsideFolder(String prefix, String fileName) {
		try {
			// Appending x and taking the parent finds the folder the prefix names: /opt/lic/ and
			// /opt/lic/pre both give /opt/lic. The trailing separator added to base keeps a
			// sibling such as /opt/licX from matching.
			File folder = new File(prefix + "x").getAbsoluteFile().getParentFile();
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// Canonical paths resolve .. segments, so with prefix /opt/lic/ the name ../etc/f
			// becomes /opt/etc/f and is rejected; an IOException also rejects.
			String target = new File(prefix + fileName).getAbsoluteFile().getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private HashMap makeHashMapFromUserData(WMIUserData userData) {

		HashMap data = new HashMap();

		data.put("sPurchaseKey", userData.getPurchaseKey());
		data.put("sHostID", userData.getHostID());
		data.put("sEmail", userData.getEmailAddress());
		data.put("sPlatform", userData.getOsName());
		data.put("sUserName", userData.getUserName());
		data.put("sPhone", userData.getPhone());
		data.put("sAddress", userData.getAddress());
		data.put("sCountry", userData.getCountry());
		// The flag and the user count go in as text, for example true and 5.
		data.put("sNetwork", Boolean.toString(userData.getNetwork()));
		data.put("sUsers", Long.toString(userData.getUsers()));
		data.put("sType", userData.getType());

		return data;
	}

	public void Activate() throws WMISimpleException {

		WMISOAPMessage soapMessage = null;
		WMISOAPMessageParser soapResponse = null;
		String dataToBeWritten;

		try {
			soapMessage = new WMISOAPMessage(this.userData, this.soapFile, this.encodedPassword);
			soapMessage.transmit();
		} catch (IOException e) {
			throw new WMISimpleException(System.getProperty("activation.error.NetworkError"));
		}

		// The reply is parsed before the status is checked, so an unparseable reply reports
		// CannotProcessRequest whatever the HTTP code.
		try {
			soapResponse = new WMISOAPMessageParser(soapMessage.getSOAPResponse());
			
		} catch (Exception e) {
			throw new WMISimpleException(System.getProperty("activation.error.CannotProcessRequest"));
		}

		if (soapMessage.getResponseCode() == HttpURLConnection.HTTP_OK) {
			try {
				dataToBeWritten="";
				// Only the first occurrence is replaced, and only when it is found at an index
				// above 0.
				if (soapResponse.getResponseMessage().indexOf("<servername>") > 0) {
					dataToBeWritten = soapResponse.getResponseMessage().replaceFirst("<servername>", this.servername);
				} else {
					dataToBeWritten = soapResponse.getResponseMessage();
				}
				// An empty file name from the server falls back to the multi-user or single-user
				// license name property, chosen by networkSetting. The result overwrites
				// licenseFile, so a second call on the same instance would append another name.
				if(soapResponse.licenseFilename.equals("")){
					if (networkSetting){
						licenseFile = licenseFile + System.getProperty("activation.multiUserLicense");
					}else{
						licenseFile = licenseFile + System.getProperty("activation.singleUserLicense");
					}
				}else{
					if (!isInsideFolder(licenseFile, soapResponse.licenseFilename)) {
						throw new WMISimpleException(System.getProperty("activation.error.CannotProcessRequest"));
					}
					licenseFile = licenseFile + soapResponse.licenseFilename;
				}
				WMITextWriter licenseFileData = new WMITextWriter(licenseFile, this.append);
				licenseFileData.write(dataToBeWritten);
			} catch (WMISimpleException e) {
				throw new WMISimpleException(System.getProperty("activation.error.NoLicenseFilePermissions"));
			}
		} else if (soapMessage.getResponseCode() == HttpURLConnection.HTTP_USE_PROXY) {
			throw new WMISimpleException(System.getProperty("activation.error.ProxyAuthRequired"));
		} else if (soapMessage.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
			throw new WMISimpleException(System.getProperty("activation.error.ServerForbidden"));
		} else if (soapMessage.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH) {
			throw new WMISimpleException(System.getProperty("activation.error.ProxyAuthFailed"));
		} else if (soapMessage.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			throw new WMISimpleException(System.getProperty("activation.error.ClientTimeout"));
		} else if (soapMessage.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			// A 500 reply carries the server's own fault text; the other listed codes map to fixed
			// messages, and any unlisted code maps to Unknown.
			throw new WMISimpleException(soapResponse.getFaultMessage());
		} else if (soapMessage.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
			throw new WMISimpleException(System.getProperty("activation.error.ServerUnavailable"));
		} else {
			throw new WMISimpleException(System.getProperty("activation.error.Unknown"));
		}
	}

}
