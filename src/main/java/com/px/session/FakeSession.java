package com.px.session;

import com.px.user.DevUser;
import unnamed.ClientInfo;
import unnamed.User;

import java.util.Arrays;

/**
 * The session of a job the server runs itself (automatic ordering, reservations, cloud bills): no
 * till and no connection behind it. It keeps the operating user, the name given as its device id,
 * a blank client info and the print place names; it is automatic (method 16384), has no device
 * and privilege user, and writes data in the newest layout. unnamed.FakeSession is the same in the
 * program's version.
 */
public class FakeSession extends AbstractSession {
	private final User user;
	private final String devId;
	private ClientInfo clientInfo;

	public FakeSession(User user, String devId) {
		this.user = user;
		this.devId = devId;
	}

	@Override
	public int getVersion() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getMethod() {
		return 16384;
	}

	@Override
	public User getUser() {
		return user;
	}

	@Override
	public User getPrivilege() {
		return null;
	}

	@Override
	public User getPuser() {
		return null;
	}

	@Override
	public void setPuser(User user) {
	}

	@Override
	public DevUser getDevUser() {
		return null;
	}

	@Override
	public String getDevid() {
		return devId;
	}

	@Override
	public ClientInfo getClientInfo() {
		if (clientInfo == null) {
			clientInfo = new ClientInfo();
		}
		return clientInfo;
	}

	@Override
	public boolean isAuto() {
		return true;
	}

	@Override
	public String toString() {
		return "FakeSession{user=" + user + ", devId='" + devId + '\'' + ", printPlaceNames="
				+ Arrays.toString(getPrintPlaceNames()) + '}';
	}
}
