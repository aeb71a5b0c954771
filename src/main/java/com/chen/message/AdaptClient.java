package com.chen.message;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.px.client.BillInfo;
import com.px.order.ServerOrder;

import java.io.ByteArrayOutputStream;

import unnamed.AbstractServiceClient;
import unnamed.ByteBuffer2;
import unnamed.ClientSession;
import unnamed.CryptoHelper;
import unnamed.Gzip;
import unnamed.IoUtils;
import unnamed.NumericUtils;
import unnamed.StateListener;
import unnamed.StringList;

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

	/** The data that follows a gzipped data reply (the server's sendMsgWithDataGzip); null when there is none. */
	protected byte[] parseGzipDataRet(String[] ret) {
		return decodeBytes(ret);
	}

	/**
	 * The same, read with its progress told to callBack (the bytes on the wire, the CRC of the
	 * plain data); a cancel stops the read. Without a callBack it reads as parseGzipDataRet.
	 */
	protected byte[] parseGzipDataRet(String[] ret, ProcessCallBack callBack) {
		if (callBack == null) {
			return decodeBytes(ret);
		}
		if (ret == null || ret.length < 4) {
			return null;
		}
		int plainLength = NumericUtils.parseLeadingInt(ret[0]);
		int gzipLength = NumericUtils.parseLeadingInt(ret[1]);
		int wireLength = NumericUtils.parseLeadingInt(ret[2]);
		int crc = NumericUtils.parseLeadingInt(ret[3]);
		if (plainLength <= 0 || wireLength <= 0) {
			return null;
		}
		callBack.setCRC(crc);
		callBack.setMax(wireLength);
		callBack.setValue(0);
		byte[] wire = new byte[wireLength];
		if (readData(wire, 0, wireLength, callBack) != 0) {
			return null;
		}
		byte[] gzipped = wire;
		if (wireLength != gzipLength) {
			CryptoHelper key = session.getAesKey();
			gzipped = key == null ? null : key.decrypt(wire);
		}
		byte[] plain = gzipped == null ? null : Gzip.gunzipBytesSized(gzipped, plainLength);
		if (plain == null || IoUtils.crc32(plain) != crc) {
			session.setErrorCode(10006);
			return null;
		}
		return plain;
	}

	/**
	 * The data that follows a plain data reply (the server's sendMsgWithData): its values are the
	 * length, the encrypted length (0 when it is sent as it is) and the CRC of the data. Null when
	 * there is none, or it does not read or check.
	 */
	protected byte[] parseDataRet(String[] ret) {
		return parseDataRet(ret, null);
	}

	/** The same, read with its progress told to callBack; a cancel stops the read. */
	protected byte[] parseDataRet(String[] ret, ProcessCallBack callBack) {
		if (ret == null || ret.length < 3) {
			return null;
		}
		int length = NumericUtils.parseLeadingInt(ret[0]);
		int encLength = NumericUtils.parseLeadingInt(ret[1]);
		int crc = NumericUtils.parseLeadingInt(ret[2]);
		int wireLength = encLength > 0 ? encLength : length;
		if (length <= 0) {
			return null;
		}
		if (callBack != null) {
			callBack.setCRC(crc);
			callBack.setMax(wireLength);
			callBack.setValue(0);
		}
		byte[] data = new byte[wireLength];
		if (readData(data, 0, wireLength, callBack) != 0) {
			return null;
		}
		if (encLength > 0) {
			CryptoHelper key = session.getAesKey();
			data = key == null ? null : key.decrypt(data);
		}
		if (data == null || data.length != length || IoUtils.crc32(data) != crc) {
			session.setErrorCode(10006);
			return null;
		}
		return data;
	}

	/**
	 * Reads len bytes of the connection into data from off, telling callBack (when given) of each
	 * part read; 0 when all came, else the error (10003 also when callBack cancelled).
	 */
	protected int readData(byte[] data, int off, int len, final ProcessCallBack callBack) {
		if (callBack == null) {
			int ret = session.receiveBytes(data, off, len);
			if (ret != 0) {
				session.setErrorCode(ret);
			}
			return ret;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(len);
		int ret = session.getConnection().readToStream(out, len, new StateListener() {
			public boolean isBusy() {
				return callBack.isCancel();
			}

			public boolean isEnabledAt(int i) {
				callBack.addValue(i);
				return true;
			}

			public void setCount(int i) {
				callBack.setMax(i);
			}

			public void setLevel(int i) {
				callBack.setValue(i);
			}

			public void setMode(int i) {
			}

			public void setTitle(String str) {
			}
		});
		if (ret == 0) {
			System.arraycopy(out.toByteArray(), 0, data, off, len);
		} else {
			session.setErrorCode(ret);
		}
		return ret;
	}

	/**
	 * Sends a request whose data follows it, gzipped and encrypted with the session key, as
	 * requestWithBody does (the values: group, code, the gzipped length, the length sent, the CRC
	 * of the gzipped bytes, then arg), without reading the reply: getOpRet reads it. 0 when sent.
	 */
	protected int sendMsgWithDataGzip(int replyCode, int group, int code, String arg, byte[] data, int off, int len) {
		return sendMsgWithDataGzip(replyCode, group, code, arg, data, off, len, null, len);
	}

	/** The same, the data sent in parts of bufSize bytes, each told to callBack; a cancel stops the send (10003). */
	protected int sendMsgWithDataGzip(int replyCode, int group, int code, String arg, byte[] data, int off, int len,
			ProcessCallBack callBack, int bufSize) {
		ByteBuffer2 packed = Gzip.gzipCompress(data, off, len);
		byte[] gzipped = packed.toByteArray();
		IoUtils.closeQuietly(packed);
		CryptoHelper key = session.getAesKey();
		byte[] wire = key == null ? gzipped : key.encrypt(gzipped, 0, gzipped.length);
		if (callBack != null) {
			callBack.setMax(wire.length);
			callBack.setValue(0);
		}
		synchronized (session) {
			int ret = session.connection.sendMsgWithPreArg((String[]) null,
					withHeader(group, code, new Object[] { gzipped.length, wire.length, IoUtils.crc32(gzipped), arg }));
			int step = bufSize > 0 ? bufSize : wire.length;
			for (int pos = 0; ret <= 0 && pos < wire.length; pos += step) {
				int n = Math.min(step, wire.length - pos);
				ret = session.sendBytes(wire, pos, n);
				if (callBack != null) {
					callBack.addValue(n);
					if (callBack.isCancel()) {
						ret = 10003;
					}
				}
			}
			if (ret > 0) {
				session.setErrorCode(ret);
				return ret;
			}
			return 0;
		}
	}

	/** Reads the reply of a request sent before: 0 when its code is replyCode, else that code or the session's error. */
	protected int getOpRet(int replyCode) {
		StringList reply = session.requestOnce();
		if (reply == null) {
			return session.getErrorCode();
		}
		int result = NumericUtils.parseLeadingInt(reply.getSize() > 0 ? reply.get(0) : null);
		session.setErrorCode(result == replyCode ? 0 : result);
		return session.getErrorCode();
	}

	/** An order sent as data after the reply; null when none came. */
	protected ServerOrder readOrder(String[] ret) {
		byte[] data = decodeBytes(ret);
		return data == null ? null : ServerOrder.READER.readObject(new AccessOut(data), session.getVersion());
	}

	/** Orders sent as data after the reply; none when the reply holds none. */
	protected ServerOrder[] readOrders(String[] ret) {
		byte[] data = decodeBytes(ret);
		ServerOrder[] orders = data == null ? null : ServerOrder.READER.readArray(new AccessOut(data), session.getVersion());
		return orders == null ? new ServerOrder[0] : orders;
	}

	/**
	 * The bills of a list reply: after its code come the field count, the bill count, the plain
	 * length, the plain length again and the length sent; the bills follow on the connection,
	 * encrypted with the session key, one after another.
	 */
	protected BillInfo[] readBillInfos(String[] ret) {
		if (ret.length < 5) {
			return null;
		}
		int count = NumericUtils.parseLeadingInt(ret[1]);
		int plainLength = NumericUtils.parseLeadingInt(ret[2]);
		int wireLength = NumericUtils.parseLeadingInt(ret[4]);
		if (plainLength <= 0 || wireLength <= 0) {
			return new BillInfo[0];
		}
		byte[] wire = new byte[wireLength];
		if (readData(wire, 0, wireLength, null) != 0) {
			return null;
		}
		CryptoHelper key = session.getAesKey();
		byte[] plain = key == null ? wire : key.decrypt(wire);
		if (plain == null || plain.length != plainLength) {
			session.setErrorCode(10010);
			return null;
		}
		AccessOut in = new AccessOut(plain);
		BillInfo[] bills = new BillInfo[count];
		for (int i = 0; i < count; i++) {
			bills[i] = BillInfo.READER.readObject(in, session.getVersion());
		}
		return bills;
	}
}
