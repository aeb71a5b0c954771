package com.px.view.login;

import com.px.client.module.PxClientModuleManager;

/**
 * A login screen as LoginTask drives it: the client, the wait view shown while logging in, the
 * outcome (onLoginOk, onLoginFail), keeping the login settings (saveSet), the running flag, and
 * the choice of a found server (onClickServer).
 */
public interface LoginContext {

	PxClientModuleManager getContext();

	/** The task that takes the wait view down, or null. */
	Runnable getWaitView();

	void setWaitView(Runnable waitView);

	void onLoginOk(boolean showOpenDuty);

	void onLoginFail(String errMsg);

	/** Keeps the user, the password (when save is set) and the server for the next login. */
	void saveSet(String name, String pwd, String ip, boolean save);

	/** Lets a new login start. */
	void setRunning(boolean running);

	/** A server found on the network was chosen. */
	void onClickServer(String ip);
}
