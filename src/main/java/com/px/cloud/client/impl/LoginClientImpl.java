package com.px.cloud.client.impl;

import com.chen.message.IBaseClient;
import com.px.cloud.client.LoginClient;

import unnamed.ClientSession;
import unnamed.ItemRecord;

/**
 * The login of the old TCP cloud client set: it connects to the cloud server and logs in as a till
 * logs in to its server (unnamed.LoginClient: key exchange, version, login 135/134 with the
 * account's uuid, name, password, device type and client version), and is the connection that the
 * set's other clients share.
 */
public class LoginClientImpl implements LoginClient, IBaseClient {
	private final unnamed.LoginClient client = new unnamed.LoginClient();
	private ItemRecord account;
	private String[] sessionIds;

	@Override
	public String[] login(String server, int port, String uuid, String name, String pwd, String devType, String clientVersion) {
		ItemRecord record = new ItemRecord();
		record.setCategoryCode(server);
		record.setSortOrder(port);
		record.setImageUrl(uuid);
		record.setName(name);
		record.setDescription(pwd);
		record.setRemark(devType);
		record.setUnit(clientVersion);
		account = record;
		sessionIds = client.listNames(record);
		return sessionIds;
	}

	/** Logs in again with the account of the last login; 0 when done, else the state code. */
	@Override
	public int login() {
		if (account == null) {
			return 10007;
		}
		sessionIds = client.listNames(account);
		return sessionIds != null ? 0 : getSession().getErrorCode();
	}

	/** The session id the last login answered, null before a login went through. */
	public String getSessionId() {
		return sessionIds != null && sessionIds.length > 0 ? sessionIds[0] : null;
	}

	/** Connects other (a new set's login) to the same server with the same account. */
	public String[] copyTo(LoginClientImpl other) {
		if (account == null) {
			return null;
		}
		other.account = account;
		other.sessionIds = client.collectNames(other.client, true);
		return other.sessionIds;
	}

	public ClientSession getSession() {
		return client.getRow();
	}

	@Override
	public IBaseClient getClient() {
		return this;
	}

	@Override
	public int getVersion() {
		return getSession().getVersion();
	}

	@Override
	public void setState(int state) {
		getSession().setErrorCode(state);
	}

	@Override
	public String getServe() {
		return account == null ? null : account.getCategoryCode();
	}

	@Override
	public int getPort() {
		return account == null ? 0 : account.getSortOrder();
	}

	@Override
	public String getName() {
		return account == null ? null : account.getName();
	}

	@Override
	public String getPwd() {
		return account == null ? null : account.getDescription();
	}
}
