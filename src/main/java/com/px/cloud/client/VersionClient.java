/*
 * Declares paged listing, count, adding, removing and modifying of ProgramVersion records by type,
 * plus the version set and update events.
 */
package com.px.cloud.client;

import com.px.version.ProgramVersion;

public interface VersionClient {
	ProgramVersion[] list(int type, int index, int size);

	int size(int type);

	int add(ProgramVersion version);

	int del(int id);

	int modify(ProgramVersion info);

	String[] getVersionSet();

	int setVersionSet(String[] item);

	int sendUpdateEvent(int type, String[] detail);

	int getState();
}
