package com.px.client;

/**
 * A login of a restaurant on the cloud, as the cloud's restaurant user administration lists and
 * deletes them (RestaurantUserClient.list/del): known by its user name.
 */
public class RestaurantUser {
	private String user = "";

	public String getUser() {
		return user;
	}
}
