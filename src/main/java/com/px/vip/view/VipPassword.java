/*
 * Holds a constant flag, false, for whether passwords are numeric only.
 */
package com.px.vip.view;

public class VipPassword{
	private static final String TAG = "VipPassword";
	public static final boolean NUMBER_ONLY = false;
}
