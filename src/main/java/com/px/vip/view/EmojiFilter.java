/*
 * Length-limited edit filter that also refuses a change when the end string contains an emoji, per
 * EmojiChecker.
 */
package com.px.vip.view;

import com.chen.iui.input.LengthEditFilter;

public class EmojiFilter extends LengthEditFilter {
	private static final String TAG = "EmojiFilter";

	public EmojiFilter(int maxLength) {
		super(maxLength);
	}

	@Override
	public boolean checkChange(String pre, String end) {
		return super.checkChange(pre, end) && !EmojiChecker.containsEmoji(end);
	}

}
