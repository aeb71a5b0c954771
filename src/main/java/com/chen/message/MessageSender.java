package com.chen.message;

import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.List;

import unnamed.ByteBuffer2;
import unnamed.CryptoHelper;
import unnamed.DataChannel;
import unnamed.Saveable2;
import unnamed.StringList;

/**
 * The reply side of one client connection as the older handlers (com.px.session.BaseHandler) use
 * it. It sends over the connection of the program's server (unnamed.DataChannel): a message is a
 * list of fields (a reply code first), and a body follows it under the reply code, as it is
 * (sendMsgWithData) or gzipped (sendMsgWithDataGzip), encrypted with the connection's key.
 */
public class MessageSender {
	private static final String TAG = "MessageSender";

	private final DataChannel channel;

	public MessageSender(DataChannel channel) {
		this.channel = channel;
	}

	public DataChannel getChannel() {
		return channel;
	}

	/** Sends the fields as one message; 0 when it went out. */
	public int sendMsg(Object... msg) {
		return channel.sendMsg(msg);
	}

	/** Sends the list's fields as one message (a reply built in the request's list); 0 when it went out. */
	public int sendMsg(StringList list) {
		return channel.sendStringList(list);
	}

	/** Sends len bytes of data from off, as they are, under the reply code. */
	public int sendMsgWithData(int code, byte[] data, int off, int len) {
		return channel.sendPlainBytes(code, data, off, len);
	}

	/** Sends len bytes of data from off, gzipped, under the reply code. */
	public int sendMsgWithDataGzip(int code, byte[] data, int off, int len) {
		return channel.sendIntBytes(code, data, off, len);
	}

	/** Sends what was written to buf (an AccessOut or a record's toAo), gzipped, under the reply code. */
	public int sendMsgWithDataGzip(int code, ByteBuffer2 buf) {
		return channel.sendIntBuffer(code, buf);
	}

	/** Sends one record in the layout of the given protocol version, gzipped. */
	public int sendMsgWithDataGzip(int code, Saveable<?> data, int version) {
		int ret = -1;
		AccessOut ao = new AccessOut(256);
		try {
			try {
				data.write(ao, version);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
				return ret;
			}
			ret = sendMsgWithDataGzip(code, ao);
		} finally {
			ao.close();
		}
		return ret;
	}

	/** Sends one of the program's records (Saveable2) in the layout of the given protocol version, gzipped. */
	public int sendMsgWithDataGzip(int code, Saveable2<?> data, int version) {
		ByteBuffer2 buf = data.toAo(version);
		try {
			return sendMsgWithDataGzip(code, buf);
		} finally {
			buf.close();
		}
	}

	/** Sends the count of the non-null records, then the records, gzipped. */
	public int sendMsgWithDataGzip(int code, Saveable<?>[] datas, int version) {
		int ret = -1;
		AccessOut ao = new AccessOut(256);
		try {
			try {
				Saveable.writeSaveableArray(ao, datas, version);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
				return ret;
			}
			ret = sendMsgWithDataGzip(code, ao);
		} finally {
			ao.close();
		}
		return ret;
	}

	/** The same as for an array. */
	public int sendMsgWithDataGzip(int code, List<? extends Saveable<?>> datas, int version) {
		return sendMsgWithDataGzip(code, datas == null ? null : datas.toArray(new Saveable<?>[datas.size()]), version);
	}

	/** The connection's key, set by the key exchange. */
	public CryptoHelper getCrypt() {
		return channel.getKey();
	}

	/** Writes len bytes from off as they are, after a message that announced them. */
	public int writeData(byte[] data, int off, int len) {
		return channel.sendBytes(data, off, len);
	}

	/** Reads the next len bytes of the connection and hands them to callBack. */
	public int readData(int len, unnamed.ReadCallback callBack) {
		return channel.readAsync(len, callBack);
	}
}
