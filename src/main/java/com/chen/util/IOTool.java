/*
 * Static helpers for reading streams, downloading over HTTP, computing CRC32 values, and encoding
 * arrays as length-prefixed binary on the DataOutput/DataInput types, plus gzip and base64 string
 * forms built on top of those encodings. Each array writer emits an int count, writing 0 for a
 * null or empty array, followed by the elements. The matching reader returns null for any count of
 * 0 or less, so an empty array comes back as null. Readers that trust a length taken from the
 * input share initialCapacity and grow: they allocate at most 8192 slots at first and double from
 * there, never beyond the declared length. The stream and HTTP helpers log failures through Log
 * and return null, false or partial data, while the array codecs let IOException propagate.
 */
package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.message.ProcessCallBack;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipFile;

public class IOTool {
	private static final String TAG = "IOTool";
	/**
	 * Upper bound on the first allocation, so a large declared length only costs memory as its
	 * data actually arrives.
	 */
	private static final int INITIAL_CAPACITY = 8192;

	private static int initialCapacity(int len) {
		return Math.min(len, INITIAL_CAPACITY);
	}

	/**
	 * Doubles the capacity but never past len; the long multiply keeps capacity * 2 from
	 * overflowing int. Example: for len 20000, a buffer grows 8192 to 16384 to 20000.
	 */
	private static int grow(int capacity, int len) {
		return (int) Math.min(len, capacity * 2L);
	}

	/**
	 * Reads exactly size bytes, filling each buffer completely before growing it. Example: size
	 * 20000 fills 8192 bytes, then 8192 more, then 3616. Returns null if the stream ends early.
	 * Size 0 yields an empty array.
	 */
	private static byte[] readSized(InputStream in, int size) {
		byte[] b = new byte[initialCapacity(size)];
		int off = 0;
		while (off < size) {
			if (off == b.length) {
				b = Arrays.copyOf(b, grow(b.length, size));
			}
			if (!readFully(in, b, off, b.length - off)) {
				return null;
			}
			// readFully succeeded, so the whole buffer is filled.
			off = b.length;
		}
		return b;
	}

	public static String readLine(InputStream in, byte[] buf) {
		return readLine(in, buf, "UTF-8");
	}

	/**
	 * Stops at '\n', at '\r' (which also consumes the next byte) or at end of stream; the
	 * terminator is not stored. Bytes beyond buf.length are dropped and logged. Returns null only
	 * when the stream ends before any byte is read, so an empty line gives "". An unknown charset
	 * falls back to the platform default.
	 */
	public static String readLine(InputStream in, byte[] buf, String charset) {
		int c = -1;
		int offset = 0;
		int end = buf.length;
		try {
			while ((c = in.read()) != -1) {
				switch (c) {
				case '\n':
					break;
				case '\r':
					// skip the byte following '\r'
					in.read();
					break;
				default:
					if (offset < end) {
						buf[offset++] = (byte) c;
					} else {
						Log.e(TAG, "readLine buf size too small");
					}
					continue;
				}
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		String s = null;
		// c is -1 only when the stream is exhausted (or the first read failed), so this separates
		// "no line at all" from an empty line.
		if (c != -1 || offset != 0) {
			try {
				s = new String(buf, 0, offset, charset);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
				s = new String(buf, 0, offset);
			}
		}
		return s;
	}

	/**
	 * Loops because a single read may return fewer bytes than requested. Returns false on end of
	 * stream or on any exception, which is logged; b may then be partly filled.
	 */
	public static boolean readFully(InputStream in, byte[] b, int offset, int size) {
		try {
			while (size > 0) {
				int len = in.read(b, offset, size);
				if (len != -1) {
					offset += len;
					size -= len;
				} else {
					Log.i(TAG, "readFully size=" + size);
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return false;
	}

	public static boolean readFully(InputStream in, byte[] b) {
		return readFully(in, b, 0, b.length);
	}

	/**
	 * Reads until read returns 0 or less and closes in. A null stream gives an empty array, and a
	 * read error is swallowed, so the bytes read before it are still returned.
	 */
	public static byte[] readInputStream(InputStream in) {
		AccessOut out = AccessOut.getFromPool();
		try {
			if (in != null) {
				byte[] tmp = new byte[1024];
				try {
					int l;
					while ((l = in.read(tmp)) > 0) {
						out.write(tmp, 0, l);
					}
					out.flush();
					out.close();
				} catch (Throwable e) {
				} finally {
					IOTool.safeClose(in);
				}
			}
			// The array is taken before the finally block closes the pooled buffer.
			return out.toByteArray();
		} finally {
			IOTool.safeClose(out);
		}
	}

	/**
	 * Checks for cancellation after each chunk and, if cancelled, returns the bytes read so far.
	 * Returns null if any read or close fails.
	 */
	public static byte[] readInputStream(InputStream in, ProcessCallBack callBack) {
		AccessOut out = new AccessOut(1024);
		byte[] tmp = new byte[1024];
		try {
			int l;
			while ((l = in.read(tmp)) > 0) {
				out.write(tmp, 0, l);
				if (callBack != null && callBack.isCancel()) {
					break;
				}
			}
			in.close();
			out.flush();
			out.close();
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		} finally {
			IOTool.safeClose(in);
		}
		return out.toByteArray();
	}

	/**
	 * Leaves in open so the caller can keep using it. Errors are swallowed and the bytes read
	 * before them are returned.
	 */
	public static byte[] readInputStreamNotClose(InputStream in) {
		AccessOut out = new AccessOut(1024);
		byte[] tmp = new byte[1024];
		try {
			int l;
			while ((l = in.read(tmp)) > 0) {
				out.write(tmp, 0, l);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
		}
		return out.toByteArray();
	}

	/**
	 * Neither in nor the returned pooled buffer is closed here; the caller owns both and must
	 * close them.
	 */
	public static AccessOut readAccessOutInputStream(InputStream in) {
		AccessOut out = AccessOut.getFromPool();
		byte[] tmp = new byte[1024];
		try {
			int l;
			while ((l = in.read(tmp)) > 0) {
				out.write(tmp, 0, l);
			}
			out.flush();
		} catch (Throwable e) {
		}
		return out;
	}

	/**
	 * Ignores null and swallows any failure from close, so it can be used in finally blocks
	 * without masking another exception.
	 */
	public static void safeClose(Closeable cs) {
		if (cs != null) {
			try {
				cs.close();
			} catch (Throwable e) {
			}
		}
	}

	public static void safeClose(Socket cs) {
		if (cs != null) {
			try {
				cs.close();
			} catch (Throwable e) {
			}
		}
	}

	public static void safeClose(ZipFile cs) {
		if (cs != null) {
			try {
				cs.close();
			} catch (Throwable e) {
			}
		}
	}

	public static void safeClose(Selector cs) {
		if (cs != null) {
			try {
				cs.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Does nothing for zero or negative times. An interruption ends the sleep early and is
	 * swallowed.
	 */
	public static void safeSleep(long time) {
		if (time > 0) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Sends data as a POST body with a 10-second read timeout. With a known Content-Length the
	 * body is read into an array of exactly that size, and a short body yields null. Without one
	 * (-1), it reads to end of stream. Any exception is logged and gives null.
	 */
	public static byte[] postDownLoad(String path, byte[] data) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			conn.setReadTimeout(10000);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			// getContentLength is -1 when the server does not declare a length.
			int len = conn.getContentLength();
			if (len < 0) {
				return readInputStream(conn.getInputStream());
			} else {
				InputStream in = conn.getInputStream();
				conn.setReadTimeout(10000);
				byte[] bs = readSized(in, len);
				in.close();
				conn.disconnect();
				if (bs != null) {
					return bs;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
		return null;
	}

	/**
	 * Same request and read logic as postDownLoad, as a plain GET with no request body.
	 */
	public static byte[] downLoad(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			conn.setReadTimeout(10000);
			int len = conn.getContentLength();
			if (len < 0) {
				return readInputStream(conn.getInputStream());
			} else {
				InputStream in = conn.getInputStream();
				conn.setReadTimeout(10000);
				byte[] bs = readSized(in, len);
				in.close();
				conn.disconnect();
				if (bs != null) {
					return bs;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "通过URL下载图片：" + ex);
		}
		return null;
	}
	
	/**
	 * Reports progress through callBack: setMax with the declared length, then addValue with each
	 * chunk's byte count. When no length is declared it defers to the callback variant of
	 * readInputStream, which never calls setMax.
	 */
	public static byte[] downLoad(String path, ProcessCallBack callBack) {
		byte[] b = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
			conn.setReadTimeout(10000);
			int len = conn.getContentLength();
			if (len < 0) {
				b = readInputStream(conn.getInputStream(), callBack);
			} else {
				if(callBack!=null){
					callBack.setMax(len);
				}
				InputStream in = conn.getInputStream();
				try {
					int total = len;
					b = new byte[initialCapacity(total)];
					int off = 0;
					// len counts bytes still missing; total stays the declared size so grow can
					// cap capacity at it.
					while (len > 0) {
						if (off == b.length) {
							b = Arrays.copyOf(b, grow(b.length, total));
						}
						int l = in.read(b, off, b.length - off);
						if (l > 0) {
							off += l;
							len -= l;
							if(callBack!=null){
								callBack.addValue(l);
								// Cancellation breaks out and returns the buffer as it stands, at
								// its current capacity.
								if(callBack.isCancel()){
									break;
								}
							}
						} else {
							// A read returning 0 or -1 before all declared bytes arrive yields
							// null; the finally block still closes the stream and disconnects.
							return null;
						}
					}
					return b;
				} finally {
					IOTool.safeClose(in);
					conn.disconnect();
				}
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
			b = null;
		}
		return b;
	}

	/**
	 * CRC32 yields an unsigned 32-bit value, and the cast keeps its bits, so results above
	 * 0x7FFFFFFF become negative. Example: 0xFFFFFFFF gives -1.
	 */
	public static int getCrc(byte[] b) {
		CRC32 crc32 = new CRC32();
		crc32.update(b);
		return (int) crc32.getValue();
	}

	public static int getCrc(byte[] b, int off, int len) {
		CRC32 crc32 = new CRC32();
		crc32.update(b, off, len);
		return (int) crc32.getValue();
	}

	/**
	 * Keeps the unsigned value, e.g. 4294967295 rather than -1.
	 */
	public static long getLongCrc(byte[] b, int off, int len) {
		CRC32 crc32 = new CRC32();
		crc32.update(b, off, len);
		return crc32.getValue();
	}

	/**
	 * A null or empty array is written as count 0 and read back by readByteArray as null.
	 */
	public static void writeByteArray(DataOutput dout, byte[] img) throws IOException {
		if (img != null && img.length > 0) {
			dout.writeInt(img.length);
			dout.write(img, 0, img.length);
		} else {
			dout.writeInt(0);
		}
	}

	public static void writeByteArray(DataOutput dout, byte[] img, int len) throws IOException {
		if (img != null && len > 0) {
			dout.writeInt(len);
			dout.write(img, 0, len);
		} else {
			dout.writeInt(0);
		}
	}

	/**
	 * Reads the int length and then the bytes in growing chunks. Example: len 10000 reads 8192
	 * bytes, then grows to 10000 and reads the remaining 1808 into part before copying them in. A
	 * length of 0 or less returns null.
	 */
	public static byte[] readByteArray(DataInput din) throws IOException {
		byte[] bs;
		int len = din.readInt();
		if (len > 0) {
			bs = new byte[initialCapacity(len)];
			din.readFully(bs);
			// The final array length always equals len, because grow caps at it.
			while (bs.length < len) {
				int off = bs.length;
				bs = Arrays.copyOf(bs, grow(off, len));
				byte[] part = new byte[bs.length - off];
				din.readFully(part);
				System.arraycopy(part, 0, bs, off, part.length);
			}
		} else {
			bs = null;
		}
		return bs;
	}

	public static void writeIntArray(DataOutput dout, int[] array) throws IOException {
		if (array != null && array.length > 0) {
			dout.writeInt(array.length);
			for (int i = 0; i < array.length; i++) {
				dout.writeInt(array[i]);
			}
		} else {
			dout.writeInt(0);
		}
	}

	/**
	 * Each long is narrowed to int, dropping its high 32 bits. Example: 5000000000 is written as
	 * 705032704. readIntArrayAsLong reads such data back with sign extension.
	 */
	public static void writeIntArray(DataOutput dout, long[] array) throws IOException {
		if (array != null && array.length > 0) {
			dout.writeInt(array.length);
			for (int i = 0; i < array.length; i++) {
				dout.writeInt((int) array[i]);
			}
		} else {
			dout.writeInt(0);
		}
	}

	public static void writeLongArray(DataOutput dout, long[] array) throws IOException {
		if (array != null && array.length > 0) {
			dout.writeInt(array.length);
			for (int i = 0; i < array.length; i++) {
				dout.writeLong(array[i]);
			}
		} else {
			dout.writeInt(0);
		}
	}

	/**
	 * Elements must not be null, since each is unboxed for writeLong.
	 */
	public static void writeLongArray(DataOutput dout, Long[] array) throws IOException {
		if (array != null && array.length > 0) {
			dout.writeInt(array.length);
			for (int i = 0; i < array.length; i++) {
				dout.writeLong(array[i]);
			}
		} else {
			dout.writeInt(0);
		}
	}

	/**
	 * Returns null for a null din or a count of 0 or less. Otherwise the array length equals the
	 * count.
	 */
	public static int[] readIntArray(DataInput din) throws IOException {
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				int[] is = new int[initialCapacity(len)];
				for (int i = 0; i < len; i++) {
					if (i == is.length) {
						is = Arrays.copyOf(is, grow(is.length, len));
					}
					is[i] = din.readInt();
				}
				return is;
			}
		}
		return null;
	}

	/**
	 * Reads 4-byte ints and widens each to long, so negatives keep their sign.
	 */
	public static long[] readIntArrayAsLong(DataInput din) throws IOException {
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				long[] ls = new long[initialCapacity(len)];
				for (int i = 0; i < len; i++) {
					if (i == ls.length) {
						ls = Arrays.copyOf(ls, grow(ls.length, len));
					}
					ls[i] = din.readInt();
				}
				return ls;
			}
		}
		return null;
	}

	public static long[] readLongArray(DataInput din) throws IOException {
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				long[] ls = new long[initialCapacity(len)];
				for (int i = 0; i < len; i++) {
					if (i == ls.length) {
						ls = Arrays.copyOf(ls, grow(ls.length, len));
					}
					ls[i] = din.readLong();
				}
				return ls;
			}
		}
		return null;
	}

	public static Long[] readLLongArray(DataInput din) throws IOException {
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				Long[] ls = new Long[initialCapacity(len)];
				for (int i = 0; i < len; i++) {
					if (i == ls.length) {
						ls = Arrays.copyOf(ls, grow(ls.length, len));
					}
					ls[i] = din.readLong();
				}
				return ls;
			}
		}
		return null;
	}

	/**
	 * Encodes with writeStringArray and passes the pooled buffer to BASE64.encodeGzip. Null or
	 * empty input gives "". A write error is logged, and whatever was written before it is still
	 * encoded.
	 */
	public static String stringArrayToString(String[] array) {
		if (array == null || array.length == 0) {
			return "";
		}
		AccessOut bout = AccessOut.getFromPool();
		String s;
		try {
			try {
				writeStringArray(bout, array);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			s = BASE64.encodeGzip(bout);
		} finally {
			IOTool.safeClose(bout);
		}
		return s;
	}

	public static String stringArrayToLongString(String[] array) {
		if (array == null || array.length == 0) {
			return "";
		}
		AccessOut bout = AccessOut.getFromPool();
		String s;
		try {
			try {
				writeLongStringArray(bout, array);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			s = BASE64.encodeGzip(bout);
		} finally {
			IOTool.safeClose(bout);
		}
		return s;
	}

	/**
	 * Returns a new, unpooled buffer holding the writeStringArray encoding.
	 */
	public static AccessOut stringArrayToData(String[] array) {
		AccessOut bout = null;
		if (array != null && array.length != 0) {
			bout = new AccessOut(512);
			try {
				writeStringArray(bout, array);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		} else {
			// For null or empty input nothing is written, not even a zero count.
			bout = new AccessOut(8);
		}
		return bout;
	}

	public static String intArrayToString(int... array) {
		if (array == null || array.length == 0) {
			return "";
		}
		// Sized for the 4-byte count plus 4 bytes per element, with spare room. Only size() bytes
		// of the buffer are compressed, not the whole backing array.
		AccessOut bout = new AccessOut(array.length * 4 + 8);
		try {
			writeIntArray(bout, array);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return BASE64.encode(Gzip.compress(bout.getBuf(), 0, bout.size()));
	}

	public static String[] readStringArray(DataInput din) throws IOException {
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				String[] ss = new String[initialCapacity(len)];
				for (int i = 0; i < len; i++) {
					if (i == ss.length) {
						ss = Arrays.copyOf(ss, grow(ss.length, len));
					}
					ss[i] = din.readUTF();
				}
				return ss;
			}
		}
		return null;
	}
	
	public static String[] readLongStringArray(DataInput din) throws IOException {
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				String[] ss = new String[initialCapacity(len)];
				for (int i = 0; i < len; i++) {
					if (i == ss.length) {
						ss = Arrays.copyOf(ss, grow(ss.length, len));
					}
					ss[i] = din.readLongUTF();
				}
				return ss;
			}
		}
		return null;
	}

	/**
	 * Each inner array goes through readStringArray, so inner entries that were written empty come
	 * back null.
	 */
	public static String[][] readStringArrayArray(DataInput din) throws IOException{
		String[][] ss = null;
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				ss = new String[initialCapacity(len)][];
				for (int i = 0; i < len; i++) {
					if (i == ss.length) {
						ss = Arrays.copyOf(ss, grow(ss.length, len));
					}
					ss[i] = readStringArray(din);
				}
			}
		}
		return ss;
	}

	/**
	 * Each string is an unsigned 16-bit byte length followed by that many GBK bytes. A length of 0
	 * gives "" rather than null.
	 */
	public static String[] readGBKStringArray(DataInput din) throws IOException {
		if (din != null) {
			int len = din.readInt();
			if (len > 0) {
				String[] ss = new String[initialCapacity(len)];
				for (int i = 0; i < len; i++) {
					if (i == ss.length) {
						ss = Arrays.copyOf(ss, grow(ss.length, len));
					}
					int slen = din.readUnsignedShort();
					byte[] b = new byte[slen];
					din.readFully(b);
					ss[i] = new String(b, "GBK");
				}
				return ss;
			}
		}
		return null;
	}

	public static void writeStringArray(DataOutput dout, String[] strs) throws IOException {
		if (strs != null && strs.length > 0) {
			dout.writeInt(strs.length);
			for (int i = 0; i < strs.length; i++) {
				dout.writeUTF(strs[i]);
			}
		} else {
			dout.writeInt(0);
		}
	}

	public static void writeLongStringArray(DataOutput dout, String[] strs) throws IOException {
		if (strs != null && strs.length > 0) {
			dout.writeInt(strs.length);
			for (int i = 0; i < strs.length; i++) {
				dout.writeLongUTF(strs[i]);
			}
		} else {
			dout.writeInt(0);
		}
	}

	public static void writeStringArrayArray(DataOutput dout, String[][] strs) throws IOException {
		if (strs != null && strs.length > 0) {
			dout.writeInt(strs.length);
			for (int i = 0; i < strs.length; i++) {
				writeStringArray(dout, strs[i]);
			}
		} else {
			dout.writeInt(0);
		}
	}

	/**
	 * Null and empty strings are both written as length 0, so they read back as "".
	 */
	public static void writeGBKStringArray(DataOutput dout, String[] strs) throws IOException {
		if (strs != null && strs.length > 0) {
			dout.writeInt(strs.length);
			for (int i = 0; i < strs.length; i++) {
				String s = strs[i];
				if (s == null || s.length() < 1) {
					dout.writeShort(0);
				} else {
					byte[] data = strs[i].getBytes("GBK");
					// writeShort keeps only 16 bits, so the encoded string must be at most 65535
					// bytes.
					dout.writeShort(data.length);
					dout.write(data);
				}
			}
		} else {
			dout.writeInt(0);
		}
	}

	public static AccessOut base64ToInput(String base64) {
		// Strings without this prefix return null without being decoded.
		if (base64 != null && base64.startsWith("H4sIAA")) {
			byte[] gzip = BASE64.decode(base64);
			if (gzip != null) {
				return Gzip.decompress(gzip);
			}
		}
		return null;
	}

	/**
	 * Reverses stringArrayToString: base64 decode, then gzip decompress, then readStringArray. Any
	 * failure is logged and gives null, and the decompressed buffer is always closed.
	 */
	public static String[] base64ToStringArray(String base64) {
		if (StringTool.isNotEmpty(base64)) {
			try {
				byte[] gzip = BASE64.decode(base64);
				if (gzip != null) {
					AccessOut ao = Gzip.decompress(gzip);
					if (ao != null) {
						try {
							return readStringArray(ao);
						} catch (Throwable e) {
							Log.e(TAG, e);
						} finally {
							IOTool.safeClose(ao);
						}
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return null;
	}
	
	public static String[] base64ToLongStringArray(String base64) {
		if (StringTool.isNotEmpty(base64)) {
			try {
				byte[] gzip = BASE64.decode(base64);
				if (gzip != null) {
					AccessOut ao = Gzip.decompress(gzip);
					if (ao != null) {
						try {
							return readLongStringArray(ao);
						} catch (Throwable e) {
							Log.e(TAG, e);
						} finally {
							IOTool.safeClose(ao);
						}
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return null;
	}

	/**
	 * Unlike base64ToInput there is no prefix check; any non-empty string is decoded and
	 * decompressed.
	 */
	public static byte[] base64ToData(String base64) {
		if (base64 != null && !base64.isEmpty()) {
			byte[] gzip = BASE64.decode(base64);
			if (gzip != null) {
				return Gzip.decompressBytes(gzip);
			}
		}
		return null;
	}
	
	/**
	 * Returns the stream's unread region (from pos up to count) as a ByteArray over the stream's
	 * own backing array. Example: pos 3 and count 10 give offset 3, length 7. Returns null for
	 * null input or any reflection failure.
	 */
	public static ByteArray getByteArrayData(ByteArrayInputStream bin) {
		if(bin!=null){
			try {
				// read the stream's internal buffer and position via reflection
				Class<? extends ByteArrayInputStream> clazz = bin.getClass();
		        // getDeclaredField searches only the exact runtime class, so a subclass of
		        // ByteArrayInputStream throws here and the method returns null.
		        Field buf=clazz.getDeclaredField("buf");
		        Field pos=clazz.getDeclaredField("pos");
		        Field count=clazz.getDeclaredField("count");
		        buf.setAccessible(true);
		        pos.setAccessible(true);
		        count.setAccessible(true);
		        int off=(int) pos.get(bin);
		        int end=(int) count.get(bin);
				return new ByteArray((byte[]) buf.get(bin),off,end-off);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return null;
	}
}
