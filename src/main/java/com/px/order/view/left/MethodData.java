/*
 * Holds a dish's chosen cooking methods as a list of id/text pairs plus one free-text method, and
 * converts them to a compact memo string and back. getMethodMemo flattens the pairs and the free
 * text into one string array, writes it into a buffer, gzips it and Base64-encodes it. loadMethod
 * reads such a memo back into the list and the free text. getAllMethod joins only the texts for
 * display, and copy gives a new list that holds the same pairs.
 */
package com.px.order.view.left;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.IOTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import unnamed.NameValuePair;
import java.util.ArrayList;

public class MethodData {

	private static final String TAG = MethodData.class.getSimpleName();

	/**
	 * Null until set or loaded; every method that reads it checks for null first.
	 */
	private ArrayList<NameValuePair> selectedMethods = null;

	private String method = "";

	/**
	 * Returns "" when the list is null or empty, even if free text is set, so free text alone
	 * yields an empty memo. Example: pairs (a, Spicy) plus free text "less oil" flatten to [a,
	 * Spicy, "", less oil].
	 */
	public String getMethodMemo() {
		if (selectedMethods != null && selectedMethods.size() > 0) {
			final StringList strings = new StringList();
			for (int i = 0; i < selectedMethods.size(); i++) {
				final NameValuePair dic = selectedMethods.get(i);
				strings.add(dic.getKey());
				strings.add(dic.getValue());
			}
			// free-text method is stored as a pair with an empty id
			if (StringTool.isNotEmpty(method)) {
				strings.add("");
				strings.add(method);
			}
			final AccessOut ao = new AccessOut(256);
			try {
				// A write failure is swallowed, and the memo is built from whatever the buffer
				// holds at that point.
				IOTool.writeStringArray(ao, strings.subArray(0));
			} catch (Throwable e) {
			}
			return BASE64.encode(ao.toGzip());
		} else {
			return "";
		}
	}

	/**
	 * mmethod is kept only when the memo does not decode to an array; otherwise the free text
	 * comes from the memo itself.
	 */
	public void loadMethod(String mmethod, String memo) {
		method = mmethod;
		// The old list is cleared in place, so a list handed in through setSelectedMethods is
		// emptied too.
		if (selectedMethods != null) {
			selectedMethods.clear();
		}
		final String dics[] = IOTool.base64ToStringArray(memo);
		if (dics != null) {
			method = "";
			selectedMethods = new ArrayList<NameValuePair>();
			// Entries are read two at a time, and the i < length - 1 bound drops an odd trailing
			// entry. Example: with length 5, pairs 0-1 and 2-3 are read, then i = 4 stops the
			// loop.
			for (int i = 0; i < dics.length - 1;) {
				final String id = dics[i++];
				final String content = dics[i++];
				// A pair with an empty id or empty content becomes the free text, and if there are
				// several such pairs the last one wins.
				if (StringTool.isNotEmpty(id) && StringTool.isNotEmpty(content)) {
					selectedMethods.add(new NameValuePair(id, content));
				} else {
					method = content;
				}
			}
		}
	}

	public void setSelectedMethods(ArrayList<NameValuePair> selectedMethods) {
		this.selectedMethods = selectedMethods;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	public ArrayList<NameValuePair> getSelectedMethods() {
		return selectedMethods;
	}

	/**
	 * Example: pairs Spicy and No onion plus free text "less oil" give "Spicy,No onion,less oil";
	 * empty free text adds nothing.
	 */
	public String getAllMethod() {
		final StringBuilder sb = new StringBuilder();
		if (selectedMethods != null && selectedMethods.size() > 0) {
			for (int i = 0; i < selectedMethods.size(); i++) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(selectedMethods.get(i).getValue());
			}
		}
		if (StringTool.isNotEmpty(method)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(method);
		}
		return sb.toString();
	}

	/**
	 * The copy gets its own list but shares the NameValuePair entries. An empty list is copied as null.
	 */
	public MethodData copy() {
		final MethodData ret = new MethodData();
		ret.setMethod(method);
		if (selectedMethods != null && !selectedMethods.isEmpty()) {
			final ArrayList<NameValuePair> methods = new ArrayList<NameValuePair>();
			methods.addAll(selectedMethods);
			ret.setSelectedMethods(methods);
		}
		return ret;
	}

}
