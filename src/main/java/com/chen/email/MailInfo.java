package com.chen.email;

/**
 * The mail account a restaurant's reports are sent from, as the cloud's restaurant user
 * administration reads and sets it (RestaurantUserClient.getEmailInfo/setEmailInfo): the mail
 * server, its port, and the account's address and password.
 */
public class MailInfo {
	private String server = "";
	private int port;
	private String address = "";
	private String password = "";

	public String getServer() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public String getAddress() {
		return address;
	}

	public String getPassword() {
		return password;
	}
}
