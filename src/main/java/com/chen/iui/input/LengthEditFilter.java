/*
 * Edit filter that accepts new text when it equals the previous text or is at most maxLength
 * characters long; for example, with 16 a 17-character entry is rejected.
 */
package com.chen.iui.input;

import com.chen.iui.listener.EditFilter;

public class LengthEditFilter implements EditFilter {
	private static final String TAG = "LengthEditFilter";
	public static final int MAX_PASSWORD_LENGTH = 16;
	public static final int MAX_PASSWORD_LENGTH_SIX = 9;
	public static final int CRM_MAX_VIP_LENGTH = 22;
	public static int MAX_VIP_LENGTH = MAX_PASSWORD_LENGTH;
	private final int maxLength;

	public LengthEditFilter(int maxLength) {
		super();
		this.maxLength = maxLength;
	}

	@Override
	public boolean checkChange(String pre, String end) {
		return pre.equals(end) || end.length() <= getMaxLength();
	}

	public int getMaxLength() {
		return maxLength;
	}
}
