/*
 * Keeps a code text field to digits only, grouped in fours by single spaces and limited to
 * maxLength digits. checkChange rejects an edit that has other characters or too many digits. It
 * accepts an edit whose spacing is wrong, then rewrites the text later on the UI thread and moves
 * the caret. checkEnd applies the same rules but returns the formatted text or null, and addBlank
 * groups any string without checking it.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;

public class CodeEditFilter implements EditFilter {
	private static final String TAG = "CodeEditFilter";

	private final UiBuilder ui;
	private final ITextField textField;
	private final int maxLength;

	public CodeEditFilter(UiBuilder ui, ITextField textField, int maxLength) {
		this.ui = ui;
		this.textField = textField;
		this.maxLength = maxLength;
	}

	/**
	 * Spaces in the input are dropped and then placed again. "12 345" gives "1234 5", "12a" gives
	 * null, and maxLength counts digits only.
	 */
	public String checkEnd(String end) {
		int len = end.length();
		int count = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = end.charAt(i);
			if (c >= '0' && c <= '9') {
				if (count != 0 && count % 4 == 0) {
					sb.append(' ');
				}
				count++;
				sb.append(c);
			} else if (c != ' ') {
				return null;
			}
		}
		if (count > maxLength) {
			return null;
		}
		return sb.toString();
	}

	@Override
	public boolean checkChange(final String pre, final String end) {
		int len = end.length();
		int count = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = end.charAt(i);
			if (c >= '0' && c <= '9') {
				if (count != 0 && count % 4 == 0) {
					sb.append(' ');
				}
				count++;
				sb.append(c);
			} else if (c != ' ') {
				return false;
			}
		}
		if (count > maxLength) {
			return false;
		}

		final String mend = sb.toString();
		if (!mend.equals(end)) {
			// The caret is read now, because the text is replaced later.
			final int off = textField.getSelectionStart();
			ui.invokeLater(new Runnable() {

				@Override
				public void run() {
					String current = textField.getText();
					// The rewrite is skipped if the field has changed again since this edit.
					if (current.equals(end)) {
						textField.setText(mend);
						int noff = -1;
						// A caret at the end of the old text goes to the end of the new text. A
						// deletion moves the caret back one place, and an insertion moves it
						// forward one. At positions 4, 9, and so on (off % 5 == 4), a separator
						// falls there, so the caret moves forward two. If noff falls past the
						// text, the caret stays where setText left it.
						if (off != pre.length()) {
							if (end.length() < pre.length()) {
								noff = off - 1;
							} else {
								if (end.length() > pre.length()) {
									noff = off + ((off % 5 == 4) ? 2 : 1);
								}
							}
						}
						if (noff >= 0 && noff < mend.length()) {
							textField.setSelection(noff, noff);
						} else if (noff < 0) {
							noff = mend.length();
							textField.setSelection(noff, noff);
						}
					}
				}
			});

		}
		return true;
	}

	/**
	 * Does no digit check: "ABCDEFGHI" becomes "ABCD EFGH I".
	 */
	public static String addBlank(String code) {
		StringBuilder sb = new StringBuilder();
		int size = code.length();
		for (int i = 0; i < size; i++) {
			if (i != 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(code.charAt(i));
		}
		return sb.toString();
	}
}
