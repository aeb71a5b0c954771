/*
 * Static helpers for streams and a length-prefixed binary format: reading whole streams or exact
 * byte counts, copying with progress callbacks, downloading a URL, and closing or sleeping while
 * ignoring failures. The write and read methods for arrays are pairs over DataWriter2 and
 * DataReader. Each array is an int count followed by its elements, and a count of 0 stands for
 * both null and empty. The string and int arrays can also travel as Base64 text, gzip-compressed
 * for ints, and are read back by decodeStringArray and decodeBytes. The StateListener-aware copies
 * pass each chunk size to isEnabledAt and stop early once isBusy returns true.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInput;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.channels.Selector;
import java.util.zip.CRC32;

/**
 * IO操作工具类
 */

public class IoUtils {

    /**
     * 从输入流读取指定字节数的字节数组
     *
     * @param in     输入流
     * @param data   读取后存入的数据
     * @param offset data的开始位置
     * @param size   需要读取的字节数
     * @return 是否读取成功
     */
    public static boolean readFully(InputStream in, byte[] data, int offset, int size) {
        // Each read may return fewer bytes than asked, so the loop moves offset forward and
        // shrinks size until size reaches 0 or the stream ends; for size 10 and reads of 4 then 6,
        // offset ends 10 further on and size at 0.
        int numRead = 0;
        try {
            while (size > 0 && (numRead = in.read(data, offset, size)) != -1) {
                offset += numRead;
                size -= numRead;
            }
        } catch (Exception e) {
            AppLog.error("IOTool", e);
            return false;
        }
        // A stream that ends early leaves size above 0, so the result is false and data is only
        // partly filled; an exception also gives false.
        if (size > 0) {
            AppLog.info("IOTool", "readFully size=" + size);
            return false;
        }
        return true;
    }

    /**
     * 读取输入流的全部字节
     *
     * @param in
     * @return
     */
    public static byte[] readAll(InputStream in) {

        // Reads until read returns 0 or -1; exceptions are dropped, so the caller gets whatever
        // was buffered before the failure. The input stream is not closed here.
        byte[] buffer = new byte[1024];
        int size = 0;
        ByteBuffer2 out = new ByteBuffer2(1024);
        try {
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            out.flush();
            out.close();
        } catch (Exception e) {

        }
        return out.toByteArray();
    }

    /**
     * 从输入流读取指定字节数的字节数组
     *
     * @param in   输入流
     * @param data 需要读取的字节数组，如果长度为10，则会尝试读取10个字节
     * @return 是否读取成功
     */
    public static boolean readFully(InputStream in, byte[] data) {
        // A zero-length array skips the read loop and returns true at once.
        return readFully(in, data, 0, data.length);
    }

    /**
     * 读取输入流所有内容后，关闭输入流
     *
     * @param is
     * @return 返回所有内容组成的二进制数据
     */
    public static byte[] readAllAndClose(InputStream is) {
        // A null stream gives an empty array; otherwise the stream is closed in every case, even
        // after a read error that is only logged.
        ByteBuffer2 resultBytes = ByteBuffer2.create();
        try {
            if (is != null) {
                byte[] readBytes = new byte[1024];
                int receiveLength = -1;
                try {
                    while ((receiveLength = is.read(readBytes)) > 0) {
                        resultBytes.write(readBytes, 0, receiveLength);
                    }
                    resultBytes.flush();
                    resultBytes.close();
                } catch (Exception e) {
                    AppLog.error("IOTool", "[readInputStream] error = ", e);
                } finally {
                    closeQuietly(is);
                }
            }

            // toByteArray runs before the outer finally closes the buffer, so the bytes are taken
            // while it is still open.
            return resultBytes.toByteArray();
        } finally {
            closeQuietly(resultBytes);
        }
    }

    /**
     * Unlike sleepQuietly, the interruption reaches the caller.
     */
    public static void sleep(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /**
     * 从http协议中指定的URL下载数据
     *
     * @param url 路径
     * @return 下载的字节数组
     */
    public static byte[] downloadUrl(String url) {
        try {
            // Opens an HTTP connection with a fixed desktop-browser User-Agent and 10-second
            // connect and read timeouts; any exception is logged and gives null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection
                    .setRequestProperty(
                            "User-Agent",
                            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getContentLength returns -1 when the server sends no length. In that case the body
            // is read to the end; otherwise an array of exactly that size is filled.
            int size = connection.getContentLength();
            if (size >= 0) {
                InputStream in = connection.getInputStream();
                byte[] data = new byte[size];
                // If the body is shorter than the declared length, readFully returns false and the
                // method falls through to null. For a declared 5000 bytes of which only 4000
                // arrive, the result is null rather than a partial array.
                boolean ok = readFully(in, data);
                in.close();
                connection.disconnect();
                if (ok) {
                    return data;
                }
            } else {
                // readAllAndClose closes the stream after reading.
                return readAllAndClose(connection.getInputStream());
            }
        } catch (Exception e) {
            AppLog.error("IOTool", "通过URL下载图片：" + e);
        }

        return null;
    }

    /**
     * 复制输入流，支持监听
     *
     * @param in
     * @param listener 监听器
     * @param out      输出流
     */
    public static boolean copyStream(InputStream in, StateListener listener, OutputStream out) {
        // Copies 4096-byte chunks until read returns 0 or -1, reporting each chunk size to the
        // listener. An isBusy stop still flushes and returns true, so true does not mean the whole
        // stream was copied. Neither stream is closed.
        int size = 0;
        try {
            byte[] buffer = new byte[4096];
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
                if (listener != null) {
                    listener.isEnabledAt(size);
                    if (listener.isBusy()) {
                        break;
                    }
                }
            }
            out.flush();
            return true;
        } catch (Exception e) {
            AppLog.error("IOTool", "readInputStream fail", e);
        }
        return false;
    }

    /**
     * 写入长整形数组
     *
     * @param out    输出流
     * @param values long[]
     */
    public static void writeLongArray(DataWriter2 out, long[] values) {
        // Null and empty arrays both write only a 0 count, and readLongArray returns null for
        // either.
        if (values != null && values.length > 0) {
            out.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeLong(values[i]);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * 复制输入流，支持监听
     *
     * @param in
     * @param listener 监听器
     * @param length   指定的读入长度
     * @param out      输出流
     */
    public static boolean copyStream(InputStream in, StateListener listener, int length, OutputStream out) {
        // Copies exactly length bytes. True is returned only when the whole length was copied; an
        // early end of stream, a busy listener or an exception leaves length above 0 and gives
        // false. For length 10000 the chunks are 4096, 4096 and 1808.
        int size = 0;
        try {
            byte[] tmp = new byte[4096];
            while (length > 0) {
                // loop on the read for data.
                if ((size = in.read(tmp, 0, (Math.min(tmp.length, length)))) <= 0) {
                    break;
                }
                out.write(tmp, 0, size);
                length -= size;
                if (listener != null) {
                    listener.isEnabledAt(size);
                    if (listener.isBusy()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("IOTool", "readInputStream fail len=" + length, e);
        }
        return length == 0;
    }

    /**
     * 读取长整形数组
     *
     * @param in
     * @return
     * @throws EOFException
     */
    public static long[] readLongArray(DataReader in) throws EOFException {
        // Null is returned for a null reader, a count of 0 or less, or a count not below
        // in.available(). In each failing case after the null check, the 4-byte count has already
        // been consumed.
        if (in != null) {
            int len = in.readInt();
            if (len > 0 && len < in.available()) {
                long[] values = new long[len];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readLong();
                }
                return values;
            }
        }
        return null;
    }

    /**
     * 复制输入流，支持监听
     *
     * @param in
     * @param listener 监听器
     * @param length   指定的读入长度
     * @param out      输出流
     */
    public static boolean copyFromDataInput(DataInput in, StateListener listener, int length, OutputStream out) {
        // DataInput.readFully blocks until the whole chunk arrives or throws EOFException. That
        // exception is caught and logged, and the result is false with length still above 0.
        int size = 0;
        try {
            byte[] tmp = new byte[4096];
            while (length > 0) {
                size = Math.min(tmp.length, length);
                // loop on the read for data.
                in.readFully(tmp, 0, size);
                out.write(tmp, 0, size);
                length -= size;
                if (listener != null) {
                    listener.isEnabledAt(size);
                    if (listener.isBusy()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("IOTool", "readInputStream fail len=" + length, e);
        }
        return length == 0;
    }

    /**
     * 读取输入流的全部字节，并监听数据读取
     *
     * @param in
     * @param listener
     * @return
     */
    public static byte[] readAllWithListener(InputStream in, StateListener listener) {
        // Like readAll but with listener reporting. The input stream is closed only when the loop
        // ends without an exception, and any Throwable is dropped, so a failure returns the
        // partial bytes.
        byte[] buffer = new byte[1024];
        int size = 0;
        ByteBuffer2 out = new ByteBuffer2(1024);
        try {
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
                if (listener != null) {
                    listener.isEnabledAt(size);
                    if (listener.isBusy()) {
                        break;
                    }
                }
            }
            in.close();
            out.flush();
            out.close();
        } catch (Throwable e) {

        }
        return out.toByteArray();
    }

    /**
     * 读取指定长度的字节，并监听数据读取
     *
     * @param in
     * @param listener
     * @param len      指定的读入长度
     * @return 读取失败时返回null
     */
    public static byte[] readFixedLength(InputStream in, StateListener listener, int len) {
        // Returns null when the stream ends early, when the listener is busy with bytes still
        // pending, or on any Throwable; a negative len fails at the allocation and is also caught.
        // Busy on the final chunk still returns the full array, and len 0 gives an empty array.
        // The stream is closed only on success.
        int size = 0;
        int offset = 0;
        try {
            byte[] b = new byte[len];
            while (len > 0) {
                if ((size = in.read(b, offset, Math.min(4096, len))) <= 0) {
                    return null;
                }
                offset += size;
                len -= size;
                if (listener != null) {
                    listener.isEnabledAt(size);
                    if (listener.isBusy() && len > 0) {
                        return null;
                    }
                }
            }
            in.close();
            return b;
        } catch (Throwable e) {
            AppLog.error("IOTool", e);
            return null;
        }
    }

    /**
     * The returned buffer is left open for the caller to own and close, and the input stream is
     * not closed; read failures are dropped and leave the partial data.
     */
    public static ByteBuffer2 readToBuffer(InputStream in) {
        byte[] buffer = new byte[1024];
        int size = 0;
        ByteBuffer2 out = ByteBuffer2.create();
        try {
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            out.flush();
        } catch (Throwable e) {

        }
        return out;
    }

    /**
     * Catching Throwable means even errors thrown by close are suppressed.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public static void closeQuietly(Selector selector) {
        if (selector != null) {
            try {
                selector.close();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Zero or negative times return at once. An interruption is swallowed, and Thread.sleep clears
     * the thread's interrupt flag when it throws.
     */
    public static void sleepQuietly(long time) {
        if (time > 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
            }
        }
    }

    public static int crc32(byte[] b) {
        CRC32 crc32 = new CRC32();
        crc32.update(b);
        // getValue holds an unsigned 32-bit value in a long; the cast keeps the low 32 bits, so
        // values above Integer.MAX_VALUE come out negative, for example 0xFFFFFFFF becomes -1.
        return (int) crc32.getValue();
    }

    public static int crc32(byte[] b, int offset, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(b, offset, len);
        return (int) crc32.getValue();
    }

    /**
     * 写入二进制数据，以长度为头
     *
     * @param out
     * @param data
     */
    public static void writeBytes(DataWriter2 out, byte[] data) {
        // Writes a length prefix then the raw bytes; null and empty both write only 0, which
        // readBytes returns as null.
        if (data != null && data.length > 0) {
            out.writeInt(data.length);
            out.write(data, 0, data.length);
        } else {
            out.writeInt(0);
        }
    }

    /**
     * Writes the first length bytes of data, so data must hold at least that many; a length of 0
     * or less writes only the 0 prefix.
     */
    public static void writeBytes(DataWriter2 out, byte[] data, int length) {
        if (data != null && length > 0) {
            out.writeInt(length);
            out.write(data, 0, length);
        } else {
            out.writeInt(0);
        }
    }

    /**
     * 读取二进制数据
     *
     * @param in DataReader
     * @return Bytes
     * @throws EOFException
     */
    public static byte[] readBytes(DataReader in) throws EOFException {
        // A declared length larger than available() throws EOFException before allocating, and a
        // length of 0 or less gives null.
        int len = in.readInt();
        if (len > 0) {
            if (len > in.available()) {
                throw new EOFException("readBytes len=" + len + " available=" + in.available());
            }
            byte[] values = new byte[len];
            in.readFully(values);
            return values;
        }
        return null;
    }

    /**
     * 写入整形数组
     *
     * @param out  输出流
     * @param data int[]
     */
    public static void writeIntArray(DataWriter2 out, int[] data) {
        if (data != null && data.length > 0) {
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeInt(data[i]);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * 将long[]转换为int[]再写入
     *
     * @param out  输出流
     * @param data long[]
     */
    public static void writeLongArrayAsInts(DataWriter2 out, long[] data) {
        // Each long is cast to int, which keeps only its low 32 bits, so 4294967297L is written as
        // 1; readIntAsLongArray reads these back.
        if (data != null && data.length > 0) {
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeInt((int) data[i]);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * 读取整形数组
     *
     * @param in 输入流
     * @return 整形数组
     * @throws EOFException
     */
    public static int[] readIntArray(DataReader in) throws EOFException {
        // Same count guard as readLongArray: null unless the count is positive and below
        // available().
        if (in != null) {
            int len = in.readInt();
            if (len > 0 && len < in.available()) {
                int[] values = new int[len];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return values;
            }
        }
        return null;
    }

    /**
     * 读取整形数组,转为long[]
     *
     * @param in 输入流
     * @return 长整形数组
     * @throws EOFException
     */
    public static long[] readIntAsLongArray(DataReader in) throws EOFException {
        if (in != null) {
            int len = in.readInt();
            if (len > 0 && len < in.available()) {
                long[] values = new long[len];
                for (int i = 0; i < values.length; i++) {
                    // Each int is widened with its sign, so an int of -1 becomes -1L; longs
                    // outside the int range that writeLongArrayAsInts truncated are not restored.
                    values[i] = in.readInt();
                }
                return values;
            }
        }
        return null;
    }

    /**
     * 编码字符串数组
     *
     * @param array
     * @return
     */
    public static String encodeStrings(String[] array) {
        // Null or empty input gives the empty string. A failure while writing is only logged, so
        // the text may cover a partly written array. The buffer is closed after encoding.
        if (array == null || array.length == 0) {
            return "";
        }
        ByteBuffer2 out = ByteBuffer2.create();
        try {
            try {
                writeStringArray(out, array);
            } catch (Throwable e) {
                AppLog.error("IOTool", e);
            }
            return Base642.encodeStream(out);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 编码字符串数组
     *
     * @param array
     * @return
     */
    public static ByteBuffer2 encodeStringsToBuffer(String[] array) {
        if (array == null || array.length == 0) {
            // No count header is written for null or empty input, unlike writeStringArray, which
            // writes 0.
            return new ByteBuffer2(8);
        }
        // The buffer is returned open and is owned by the caller; write failures are logged and
        // the partial buffer is still returned.
        ByteBuffer2 out = new ByteBuffer2(512);
        try {
            writeStringArray(out, array);
        } catch (Throwable e) {
            AppLog.error("IOTool", e);
        }
        return out;
    }

    /**
     * 编码整形数组
     *
     * @param array
     * @return
     */
    public static String encodeInts(int... array) {
        if (array == null || array.length == 0) {
            return "";
        }
        // The initial size is 4 bytes per int plus 8, so three ints give 20.
        ByteBuffer2 out = new ByteBuffer2(array.length * 4 + 8);
        try {
            writeIntArray(out, array);
        } catch (Throwable e) {
            AppLog.error("IOTool", e);
        }
        // 整数数组压缩后编码
        return Base642.encodeBytes(Gzip.gzipCompressRange(out.getBuffer(), 0, out.size()));
    }

    /**
     * 读取字符串数组
     *
     * @param in
     * @throws EOFException
     * @throws UnsupportedEncodingException
     */
    public static String[] readStringArray(DataReader in) throws EOFException, UnsupportedEncodingException {
        if (in != null) {
            int len = in.readInt();
            // Each of the len entries is read with readUTF, in the order writeStringArray wrote
            // them.
            if (len > 0 && len < in.available()) {
                String[] values = new String[len];
                for (int i = 0; i < len; i++) {
                    values[i] = in.readUTF();
                }
                return values;
            }
        }
        return null;
    }

    /**
     * Reads a count and then one string array per row; a row written with count 0 comes back as
     * null.
     */
    public static String[][] readStringArray2D(DataReader in) throws EOFException, UnsupportedEncodingException {
        if (in != null) {
            int len = in.readInt();
            if (len > 0 && len < in.available()) {
                String[][] values = new String[len][];
                for (int i = 0; i < len; i++) {
                    values[i] = readStringArray(in);
                }
                return values;
            }
        }
        return null;
    }

    /**
     * 写入字符串数组
     *
     * @param out
     * @throws UTFDataFormatException
     */
    public static void writeStringArray(DataWriter2 out, String[] values) throws UTFDataFormatException {
        if (values != null && values.length > 0) {
            out.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                out.writeUTF(values[i]);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * 写入二维字符串数组
     *
     * @param out
     * @throws UTFDataFormatException
     */
    public static void writeStringArray2D(DataWriter2 out, String[][] values) throws UTFDataFormatException {
        // Each row uses writeStringArray, so a null row and an empty row are both written as a 0
        // count.
        if (values != null && values.length > 0) {
            out.writeInt(values.length);
            for (int i = 0; i < values.length; i++) {
                writeStringArray(out, values[i]);
            }
        } else {
            out.writeInt(0);
        }
    }

    /**
     * 解码Base64编码的gzip数据
     *
     * @param text
     * @return
     */
    public static ByteBuffer2 decodeGzip(String text) {
        // Only text beginning with the fixed prefix is decoded; anything else, or a failed Base64
        // decode, gives null.
        if (text != null && text.startsWith("H4sIAA")) {
            byte[] data = Base642.decodeToBytes(text);
            if (data != null) {
                return Gzip.gunzipToBuffer(data);
            }
        }
        return null;
    }

    /**
     * 读取字符串数组
     *
     * @param msg
     * @return
     */
    public static String[] decodeStringArray(String msg) {
        // Reverses a Base64 text of gzip-compressed writeStringArray data. Any failure is logged
        // and gives null, and the decompressed buffer is always closed after reading.
        if (TextUtils2.isNotEmpty(msg)) {
            try {
                byte[] data = Base642.decodeToBytes(msg);
                if (data != null) {
                    ByteBuffer2 in = Gzip.gunzipToBuffer(data);
                    if (in != null) {
                        try {
                            return readStringArray(in);
                        } catch (Throwable e) {
                            AppLog.error("IOTool", e);
                        } finally {
                            closeQuietly(in);
                        }
                    }
                }
            } catch (Throwable e) {
                AppLog.error("IOTool", e);
            }
        }
        return null;
    }

    /**
     * Unlike decodeGzip there is no prefix check; any non-empty text is Base64-decoded and then
     * gunzipped.
     */
    public static byte[] decodeBytes(String msg) {
        if (msg != null && !msg.isEmpty()) {
            byte[] data = Base642.decodeToBytes(msg);
            if (data != null) {
                return Gzip.gunzipBytes(data);
            }
        }
        return null;
    }

    /**
     * 获取字节数组输入流的全部数据，不产生新的数组对象
     *
     * @param in
     * @return
     */
    public static ByteSlice byteArrayView(java.io.ByteArrayInputStream in) {
        // Reads the stream's private buf, pos and count fields through reflection to describe its
        // unread bytes without copying them. The slice shares the stream's array, and the stream's
        // position does not move.
        if (in != null) {
            try {
                Class<? extends ByteArrayInputStream> clazz = in.getClass();
                Field bufField = clazz.getDeclaredField("buf");
                Field posField = clazz.getDeclaredField("pos");
                Field countField = clazz.getDeclaredField("count");

                bufField.setAccessible(true);
                posField.setAccessible(true);
                countField.setAccessible(true);
                int pos = (Integer) posField.get(in);
                int count = (Integer) countField.get(in);
                // With pos 3 and count 10, the slice starts at offset 3 with length 7.
                return new ByteSlice((byte[]) bufField.get(in), pos, count - pos);
            } catch (Throwable e) {
                AppLog.error("IOTool", e);
            }
        }
        return null;
    }


    /**
     * Bytes from a hex string, two digits each (the form NumericUtils.bytesToHex writes); null for
     * null, an odd length or a character that is not a hex digit.
     */
    public static byte[] parseBytes(String hex) {
        if (hex == null || (hex.length() & 1) != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // For the pair "a7", high is 10 and low is 7, giving 0xA7, which the byte cast stores
            // as -89.
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
