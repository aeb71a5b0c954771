package com.px.serve;

import unnamed.ClientCountLoader;

import java.util.Comparator;

/**
 * Passes the server's start-up state to the shell that launched it through the shell's Comparator,
 * under the names MainTask calls: the program's ClientCountLoader (1 state text, 2 version, 3 build
 * time, 4 show the status view, 5 hide it, 6 client count, 7 start failed and the server exits).
 */
public class LoaderAction extends ClientCountLoader {

	public LoaderAction(Comparator<Object> notifier) {
		super(notifier);
	}

	public void setState(String state) {
		sendState(state);
	}

	public void setVersion(String version) {
		sendVersion(version);
	}

	public void setBuildTime(String buildTime) {
		sendBuildTime(buildTime);
	}

	public void showView() {
		sendShowView();
	}

	public void hideView() {
		sendHideView();
	}

	public void exit() {
		sendExit();
	}
}
