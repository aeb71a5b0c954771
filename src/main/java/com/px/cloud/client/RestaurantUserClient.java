/*
 * Declares calls for restaurant user accounts, the mail settings, and a server start log that is
 * read by index or by time range and is cleared either whole or by time range.
 */
package com.px.cloud.client;

import com.chen.email.MailInfo;
import com.px.client.RestaurantUser;
import com.px.db.ServerStartLog;

public interface RestaurantUserClient {
	int clear();

	MailInfo getEmailInfo();

	int setEmailInfo(MailInfo info);

	RestaurantUser[] list(int type, int pageSize);

	int size();

	int del(String user, String pwd);

	int addServerStartLog(ServerStartLog log);

	int sizeServerStartLog();

	ServerStartLog[] listServerStartLogByIndex(int index, int count);

	ServerStartLog[] listServerStartLogByTime(long start, long end);

	int clearAllServerStartLog();

	int clearServerStartLog(long start, long end);
}
