package com.chen.message;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.Log;

import unnamed.AbstractServiceClient;
import unnamed.ByteBuffer2;
import unnamed.ClientSession;
import unnamed.IoUtils;
import unnamed.NumericUtils;

/**
 * Base of the older remote clients of the local server: unnamed.AbstractServiceClient (requests on
 * the one ClientSession) with the readers of the replies that these clients call. A reply given
 * here is the values after its code, as ClientSession.requestArray returns them.
 */
public abstract class AdaptClient extends AbstractServiceClient {
	private static final String TAG = "AdaptClient";

	public AdaptClient(ClientSession session) {
		super(session);
	}

	/** The first value as an int; 0 when the reply is empty. */
	protected int parseIntRet(String[] ret) {
		return ret != null && ret.length > 0 ? NumericUtils.parseLeadingInt(ret[0]) : 0;
	}

	/** The first value as a double; 0 when the reply is empty. */
	protected double parseDoubleRet(String[] ret) {
		return parseDoubleRet(ret, 0);
	}

	/** The first value as a double; the default given when the reply is empty. */
	protected double parseDoubleRet(String[] ret, double defaultValue) {
		return ret != null && ret.length > 0 ? NumericUtils.parseLeadingDouble(ret[0]) : defaultValue;
	}

	/** The strings packed in the data that follows a data reply; null when there is none. */
	protected String[] parseStringArrayRet(String[] ret) {
		byte[] data = decodeBytes(ret);
		if (data == null) {
			return null;
		}
		try {
			return IoUtils.readStringArray(new ByteBuffer2(data));
		} catch (Exception e) {
			Log.e(TAG, e);
			return null;
		}
	}

	/** The data that follows a data reply, to read saveables from; empty when there is none. */
	protected DataInput parseGzipDataRetAsInput(String[] ret) {
		byte[] data = decodeBytes(ret);
		return new AccessOut(data == null ? new byte[0] : data);
	}
}
