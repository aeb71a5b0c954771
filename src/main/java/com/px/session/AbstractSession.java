package com.px.session;

import com.px.Session;

/**
 * What the server's sessions (ServerSession, FakeSession) share: the result code a handler keeps,
 * the print places a request prints on, and no forced device type (page count 0) or device settings.
 */
abstract class AbstractSession implements Session {
	private String[] printPlaceNames;
	private int ret;

	@Override
	public int getRet() {
		return ret;
	}

	@Override
	public void setRet(int ret) {
		this.ret = ret;
	}

	@Override
	public String[] getPrintPlaceNames() {
		return printPlaceNames;
	}

	@Override
	public void setPrintPlaceNames(String[] printPlaceNames) {
		this.printPlaceNames = printPlaceNames;
	}

	@Override
	public int getPageCount() {
		return 0;
	}

	@Override
	public unnamed.DevUser getSettings() {
		return null;
	}
}
