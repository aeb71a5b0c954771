/*
 * Enumerates server profiles, each pairing a numeric code with a lowercase name string; toString
 * renders both fields.
 */
package com.px.cloud.hermes.util;

public enum HermesServerProfile {
	
	HERMES_SERVER_DEV(1,"hermes_server_dev"),
	HERMES_SERVER_ONLINE(2,"hermes_server_online"),
	HERMES_SERVER_PREONLINE(3,"hermes_server_preonline"),
	HERMES_SERVER_TEST(4,"hermes_server_test"),
	HERMES_SERVER_ALITEST(5,"hermes_server_alitest"),
	/**
	 * Shares code 5 with the constant before it, so the code alone does not pick out one profile;
	 * the name does.
	 */
	HERMES_SERVER_ALITEST1(5,"hermes_server_alitest1"),
	HERMES_SERVER_TEST2(6,"hermes_server_test2"),
	HERMES_SERVER_ASSEMBLE(7,"hermes_server_assemble");
	
	public int code;
	public String name;

	HermesServerProfile(int code, String name) {
		this.code = code;
		this.name = name;
	}

	@Override
	public String toString() {
		return "HermesServerProfile{" +
				"code=" + code +
				", name='" + name + '\'' +
				'}';
	}
}
