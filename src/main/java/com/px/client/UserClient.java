package com.px.client;

import unnamed.User;

/**
 * The local server's cashier requests (message type 137). UserClientImpl sends them on the client's session.
 */
public interface UserClient {
	int addUser(String name, String password, String displayName, int sex, String cardId, String numberId, int state, String phone, String address, String memo, String groups, String dcbPwd);

	int removeUser(String name);

	int modifyUser(String old_name, String name, String password, String displayName, int sex, String cardId, String numberId, int state, String phone, String address, String memo, String groups, String dcbPwd);

	int userSize(int group);

	String[] listUser(int start, int size, int group);

	int updatePwd(String oldPwd, String newPwd);

	String[] info(String name);

	User infoAll(String name);

	User[] listUser(int start, int size);

	double getMaxWipe();

	double getMaxDiscount();
}
