package com.px.cloud.client;

import com.px.cloud.db.HotelInfo;

/**
 * The hotel's data on the cloud and the passwords kept there.
 */
public interface InfoClient {

	/** The hotel of the logged-in account; null when the cloud gave none. */
	HotelInfo getHotelInfo();

	/** Sets a waiter's password; answers the cloud's error code, 0 on success. */
	int modifyUserPwd(String name, String pwd);

	/** Changes the account's admin password; answers the cloud's error code, 0 on success. */
	int modifyAdminPwd(String name, String oldPwd, String newPwd);
}
