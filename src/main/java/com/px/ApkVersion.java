/*
 * Holds the version string constant VERSION for code implementing or referencing this interface.
 */
package com.px;

public interface ApkVersion
{
	String VERSION = "2.28.81";
}
