/*
 * An immutable holder for one licence request's entries: the constructor fills all eleven fields
 * and the class has only getters, so a getter returns exactly what was passed in.
 */
package com.tallezo.activation;

/**
 * What the user entered for a licence request, as WMIActivation sends it.
 */
public class WMIUserData {
	private String purchaseKey;
	private String hostID;
	private String emailAddress;
	private String osName;
	private String userName;
	private String phone;
	private String address;
	private String country;
	private boolean network;
	/**
	 * users is a long count stored as given; nothing here rejects zero or a negative number.
	 */
	private long users;
	private String type;

	/**
	 * Arguments are positional and kept without checks, so nulls reach the getters unchanged;
	 * eight of them are Strings, so two swapped values still compile.
	 */
	public WMIUserData(String purchaseKey, String hostID, String emailAddress, String osName,
			String userName, String phone, String address, String country, boolean network,
			long users, String type) {
		this.purchaseKey = purchaseKey;
		this.hostID = hostID;
		this.emailAddress = emailAddress;
		this.osName = osName;
		this.userName = userName;
		this.phone = phone;
		this.address = address;
		this.country = country;
		this.network = network;
		this.users = users;
		this.type = type;
	}

	public String getPurchaseKey() {
		return purchaseKey;
	}

	public String getHostID() {
		return hostID;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getOsName() {
		return osName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getCountry() {
		return country;
	}

	public boolean getNetwork() {
		return network;
	}

	public long getUsers() {
		return users;
	}

	public String getType() {
		return type;
	}
}
