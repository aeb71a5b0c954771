/*
 * Holds a user, a selection flag, a linked login view and a login index, and orders these records
 * by that index.
 */
package com.px.view.data;

import unnamed.User;
import com.px.view.login.AutoLockLoginView;

public class WaiterPicData implements Comparable<WaiterPicData> {
	private User user;
	private boolean select;
	private AutoLockLoginView waiterPicView;
	private int loginIndex = 0;
	public WaiterPicData(User user, boolean select, AutoLockLoginView wpv) {
		this.user = user;
		this.select = select;
		waiterPicView = wpv;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public AutoLockLoginView getWaiterPicView() {
		return waiterPicView;
	}

	public int getLoginIndex() {
		return loginIndex;
	}

	public void setLoginIndex(int loginIndex) {
		this.loginIndex = loginIndex;
	}

	@Override
	public int compareTo(WaiterPicData o) {
		// Gives descending order: with this index 2 and o's index 5 the result is 3, so this sorts
		// after o, and higher indexes come first.
		return o.getLoginIndex() - loginIndex;
	}
}
