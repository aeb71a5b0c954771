package com.px.cloud.client;

public interface UserClient {
	/**
	 * All fields are positional strings or ints, so call sites must follow this exact order.
	 */
	int addUser(String name, String pwd, String phone, int uinStatus, String remark, String age, int sex, String address,
			String email, String group, String birthday, String pic);

	int updatePwd(String id, String pwd);

	int getState();

	int removeUser(String id);

	/**
	 * The order differs from addUser: id and pwd come first, name follows phone, and a type is
	 * added.
	 */
	int modifyUser(String id, String pwd, String phone, String name,int type, String remark, String age, int sex,
				   String address, String email, String group, String birthday, String pic);

	String[] listUser(int type, int begin, int len);

	int userSize(int status);

	/**
	 * 获取对应用户
	 *
	 * @param id 用户id
	 * @return String[] ID, USER_NAME, USER_PWD, USER_PHONE, USER_AGE, 
	 * USER_SEX, USER_ADDRESS, USER_REMARK, USER_BIRTHDAY , USER_EMAIL, USER_GROUP,
	 * USER_CREATE_TIME, USER_STATUS ,USER_PIC , USER_TYPE, USER_TYPE_NAME
	 */
	String[] info(String id);
}
