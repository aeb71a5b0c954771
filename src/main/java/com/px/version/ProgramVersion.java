package com.px.version;

/**
 * A program version that the cloud's version administration lists, adds, changes and deletes
 * (VersionClient): known by its id, and listed by its type.
 */
public class ProgramVersion {
	private int id;
	private int type;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}
}
