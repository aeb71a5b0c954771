/*
 * Sends and receives framed messages over a ByteStream, reporting outcomes as int codes rather
 * than exceptions. A frame starts with two unsigned shorts: the plain body length and the
 * encrypted body length, which is zero for an unencrypted body. The static build methods fill a
 * ByteBuffer2 with a type, the tag string and UTF values, and encryptBody then rewrites the
 * header; readResponse and readMessage read the header, decrypt through CryptoHelper when needed
 * and hand the body to parseMessage. Most instance I/O methods call checkConnected first, so a
 * stream must be set with setStream before use.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

public class PacketChannel extends BaseMessageSender {
    /**
     * Exclusive upper bound on both header lengths, checked by readMessage and readResponse.
     */
    public static int maxPacketLength = 409600;
    /**
     * Timeout set on the stream before each receiveMessage; readToStream uses ten times this
     * value.
     */
    public int readTimeout = 60000;
    /**
     * Timeout set on the stream before each sendBuffer write.
     */
    public int writeTimeout = 20000;
    /**
     * Length of the buffer last given to sendBuffer, recorded even when the send then fails or is
     * skipped.
     */
    public int sentBytes = 0;
    /**
     * Encrypted-length header of the last frame readResponse accepted, so it is 0 after a plain
     * frame.
     */
    public int recvLength = 0;
    /**
     * Counter stamped into headers by sendWithHeader; it is incremented before use, so the first
     * header carries 21.
     */
    public int sequence = 20;
    public ByteStream stream;

    public PacketChannel(String netName, CryptoHelper secp) {
        super(netName);
        // key is inherited from BaseMessageSender and is what receiveMessage decrypts with.
        this.key = secp;
    }

    public ByteStream getStream() {
        return this.stream;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getSentBytes() {
        return this.sentBytes;
    }

    @Override
    public void close() {
        ByteStream s = this.stream;
        if (s != null) {
            s.close();
        }

    }

    public int getRecvLength() {
        return this.recvLength;
    }

    /**
     * Non-positive values are ignored, so the previous timeout stays in force.
     */
    public void setReadTimeout(int timeout) {
        if (timeout > 0) {
            this.readTimeout = timeout;
        }

    }

    /**
     * Reads one frame with the inherited key and tag; returns checkConnected's code if there is no
     * usable stream, otherwise the result of readResponse, including -1 for a plain frame parsed
     * without error.
     */
    public int receiveMessage(StringList r) {
        int state;
        if ((state = this.checkConnected()) != 0) {
            return state;
        } else {
            this.stream.setTimeout(this.readTimeout);
            return this.readResponse(this.key, this.stream, this.tag, r);
        }
    }

    /**
     * Reuses msg after reset when given, or allocates one with 512 bytes initial capacity. A
     * failure while writing is logged and the partly written buffer is still returned rather than
     * null.
     */
    public static ByteBuffer2 buildMessage(ByteBuffer2 msg, int type, String webName, Object[] array, Object[] args) {
        if (msg == null) {
            msg = new ByteBuffer2(512);
        } else {
            msg.reset();
        }

        try {
            msg.begin(type);
            msg.writeUTF(webName);
            msg.writeArray(array);
            msg.writeArray(args);
        } catch (Throwable e) {
            AppLog.error("Message", e);
        }

        return msg;
    }

    /**
     * Fills exactly length bytes at pos, or returns 10003 if the read fails for any reason,
     * including the stream ending early.
     */
    public int receiveBytes(byte[] buffer, int pos, int length) {
        int state;
        if ((state = this.checkConnected()) != 0) {
            return state;
        } else {
            try {
                this.stream.readFully(buffer, pos, length);
                return 0;
            } catch (Throwable e) {
                return 10003;
            }
        }
    }

    /**
     * Same layout as buildMessage, but each StringList entry is written as its own UTF string
     * after the tag; a null array throws inside the try and is only logged, leaving just the type
     * and tag.
     */
    public static ByteBuffer2 buildMessageFromParams(ByteBuffer2 msg, int type, String webName, StringList array) {
        if (msg == null) {
            msg = new ByteBuffer2(512);
        } else {
            msg.reset();
        }

        try {
            msg.begin(type);
            msg.writeUTF(webName);
            int size = array.getSize();

            for(int i = 0; i < size; ++i) {
                msg.writeUTF(array.get(i));
            }
        } catch (Throwable e) {
            AppLog.error("Message", e);
        }

        return msg;
    }

    /**
     * The first four bytes of msg are treated as the header and the rest as the body, so size is
     * the body length. With a key the body is encrypted and the buffer is rewritten from the start
     * as plain length, cipher length and cipher bytes, e.g. a 100-byte body encrypting to 112
     * bytes yields the header 100, 112 followed by those 112 bytes. Without a key the header is
     * patched in place through setShort.
     */
    public static ByteBuffer2 encryptBody(CryptoHelper key, ByteBuffer2 msg) {
        int size = msg.getLength() - 4;
        if (key == null) {
            msg.setShort(size, 0);
            msg.setShort(0, 2);
        } else {
            byte[] l = key.encrypt(msg.getBuffer(), 4, size);
            msg.rewind();
            msg.writeShort(size);
            msg.writeShort(l.length);
            msg.write(l);
        }

        return msg;
    }

    /**
     * Type 4 is used by all four secure builders; the array strings come before args in the body.
     */
    public static ByteBuffer2 buildSecureMessage(ByteBuffer2 msg, CryptoHelper key, String webName, String[] array, Object... args) {
        msg = buildMessage(msg, 4, webName, array, args);
        return encryptBody(key, msg);
    }

    public static ByteBuffer2 buildSecureMessageArgs(ByteBuffer2 msg, CryptoHelper key, String webName, Object... args) {
        msg = buildMessage(msg, 4, webName, null, args);
        return encryptBody(key, msg);
    }

    public static ByteBuffer2 buildSecureMessageFromParams(ByteBuffer2 msg, CryptoHelper key, String webName, StringList array) {
        msg = buildMessageFromParams(msg, 4, webName, array);
        return encryptBody(key, msg);
    }

    /**
     * The two ints travel as decimal strings ahead of args, e.g. p0 = 3 and p1 = 15 become the UTF
     * values "3" and "15".
     */
    public static ByteBuffer2 buildSecureMessageWithInts(ByteBuffer2 msg, CryptoHelper key, String webName, int p0, int p1, Object... args) {
        msg = buildMessage(msg, 4, webName, new Object[]{String.valueOf(p0), String.valueOf(p1)}, args);
        return encryptBody(key, msg);
    }

    /**
     * The first UTF value must equal webName, acting as a tag check; on a match each further UTF
     * value is appended to r until one byte or fewer remains. A read error mid-body stops the loop
     * but keeps the values already added and still returns 0.
     */
    public static int parseMessage(byte[] data, String webName, StringList r) {
        try {
            ByteBuffer2 msg = new ByteBuffer2(data);
            String m = msg.readUTF();
            if (!m.equals(webName)) {
                AppLog.infoFormat("Message", "invalid magic need=%s real=%s", webName, m);
                msg.close();
                return 10006;
            } else {
                while(msg.available() > 1) {
                    try {
                        r.add(msg.readUTF());
                    } catch (IOException e) {
                        AppLog.error("Message", e);
                        break;
                    } catch (Throwable e) {
                        AppLog.error("Message", e);
                        break;
                    }
                }

                msg.close();
                return 0;
            }
        } catch (Throwable e) {
            AppLog.error("Message", e);
            return 10006;
        }
    }

    /**
     * Static form of readResponse without the varint case or recvLength tracking. The second
     * header short decides the body: above zero it is that many encrypted bytes, which need a key
     * (10009 without one) and a decrypt that does not return null (10010); zero means length plain
     * bytes follow.
     */
    public static int readMessage(CryptoHelper key, DataReader in, String webName, StringList r) {
        try {
            try {
                int length = in.readUnsignedShort();
                int l = in.readUnsignedShort();
                // A zero plain length is rejected with 10003 even when the frame is encrypted.
                if (length <= 0 || length >= maxPacketLength || l >= maxPacketLength) {
                    return 10003;
                }

                byte[] data;
                if (l > 0) {
                    data = new byte[l];
                    in.readFully(data, 0, l);
                    // The cipher bytes are consumed before the key check, so the stream is already
                    // past this frame when 10009 is returned.
                    if (key == null) {
                        return 10009;
                    }

                    data = key.decrypt(data);
                    if (data == null) {
                        return 10010;
                    }
                } else {
                    data = new byte[length];
                    in.readFully(data, 0, length);
                }

                int result = parseMessage(data, webName, r);
                // -1 marks a plain frame parsed without error, letting callers tell it apart from
                // an encrypted one, which returns 0.
                return result == 0 && l <= 0 ? -1 : result;
            } catch (Exception e) {
                // A read timeout of the socket under the reader arrives unchecked.
                if (e instanceof SocketTimeoutException) {
                    return 9999;
                }
                throw e;
            }
        } catch (Throwable e) {
            return 10003;
        }
    }

    /**
     * Decodes a base-128 varint: each byte gives its low seven bits, lowest group first, and a set
     * high bit means another byte follows, e.g. bytes 0xAC 0x02 give 44 | (2 << 7) = 300. At most
     * ten bytes are read; if the shift reaches 64 the method returns 10006. On success r receives
     * "129", the value and firstValue.
     */
    public static int readVarintMessage(int firstValue, ByteStream in, StringList r) throws IOException {
        long v = 0L;
        int s = 0;

        while(true) {
            if (s < 64) {
                byte l = in.readByte();
                v |= (long)(l & 127) << s;
                if ((l & 128) != 0) {
                    s += 7;
                    continue;
                }

                r.add("129");
                r.add(v);
                r.add(firstValue);
                return 0;
            }

            return 10006;
        }
    }

    /**
     * A header whose second short is positive, below the first and equal to first / 2 - 4 is the
     * form sendWithHeader produces and is followed by a varint, e.g. first 21 gives 21 / 2 - 4 =
     * 6, so the header 21, 6 takes that path. Other headers follow the same rules as readMessage,
     * with recvLength set before parsing.
     */
    public int readResponse(CryptoHelper key, ByteStream in, String webName, StringList r) {
        try {
            int length = in.readUnsignedShort();
            int l = in.readUnsignedShort();
            if (l > 0 && l < length && length / 2 - 4 == l) {
                return readVarintMessage(length, in, r);
            } else if (length > 0 && length < maxPacketLength && l < maxPacketLength) {
                byte[] data;
                if (l > 0) {
                    data = new byte[l];
                    in.readFully(data, 0, l);
                    if (key == null) {
                        return 10009;
                    }

                    data = key.decrypt(data);
                    if (data == null) {
                        return 10010;
                    }
                } else {
                    data = new byte[length];
                    in.readFully(data, 0, length);
                }

                this.recvLength = l;
                int result = parseMessage(data, webName, r);
                return result == 0 && l <= 0 ? -1 : result;
            } else {
                return 10003;
            }
        } catch (SocketTimeoutException e) {
            AppLog.error("Message", e);
            return 9999;
        } catch (Throwable e) {
            AppLog.error("Message", e);
            return 10003;
        }
    }

    /**
     * Writes and flushes the range at once; any failure becomes 10002.
     */
    @Override
    public int sendBytes(byte[] bytes, int pos, int length) {
        int state;
        if ((state = this.checkConnected()) != 0) {
            return state;
        } else {
            try {
                this.stream.write(bytes, pos, length);
                this.stream.flush();
                return 0;
            } catch (Throwable e) {
                return 10002;
            }
        }
    }

    /**
     * Streams length bytes of the file from offset in chunks of at most 1024 bytes, without a
     * connection check. A read that returns nothing before length is reached gives 10002, as does
     * any exception; a zero length returns 0 without opening the file.
     */
    @Override
    public int sendFileData(File name, int offset, int length) {
        if (length == 0) {
            return 0;
        } else {
            checkFileRange(name, offset, length);

            try {
                RandomAccessFile r = new RandomAccessFile(name, "r");

                try {
                    r.seek(offset);
                    byte[] buffer = new byte[Math.min(1024, length)];

                    while(length > 0) {
                        int l = r.read(buffer, 0, Math.min(buffer.length, length));
                        if (l <= 0) {
                            r.close();
                            return 10002;
                        }

                        length -= l;
                        this.stream.write(buffer, 0, l);
                    }
                } catch (Throwable e) {
                    try {
                        r.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }

                    throw e;
                }

                r.close();
            } catch (Exception e) {
                AppLog.error("Message", "writeFileData fail", e);
                return 10002;
            }

            return 0;
        }
    }

    /**
     * Blocks in receiveBytes and calls the callback before returning, passing the buffer even when
     * the read failed.
     */
    @Override
    public int readAsync(int packLength, ReadCallback callback) {
        byte[] bytes = new byte[packLength];
        int ret = this.receiveBytes(bytes, 0, packLength);
        callback.onReadEnd(ret, bytes);
        return ret;
    }

    /**
     * A null stream is ignored, so the current stream is kept.
     */
    public final void setStream(ByteStream s) {
        if (s != null) {
            this.stream = s;
        }

    }

    /**
     * A channel without a stream counts as closed.
     */
    @Override
    public boolean isClosed() {
        ByteStream s = this.stream;
        return s == null || s.isClosed();
    }

    /**
     * Copies exactly length bytes into out in reads of up to 4096 bytes, under a timeout of ten
     * read timeouts. After each chunk the listener is given the byte count, and if it then reports
     * busy the copy stops with 10003. End of stream, an exception, or a length of zero or less
     * also ends with 10003; only a complete copy returns 0.
     */
    public int readToStream(OutputStream out, int length, StateListener l) {
        int state;
        if ((state = this.checkConnected()) != 0) {
            return state;
        } else {
            this.stream.setTimeout(this.readTimeout * 10);

            while(length > 0) {
                try {
                    byte[] bytes = new byte[4096];
                    int ret = this.stream.read(bytes, 0, Math.min(4096, length));
                    if (ret > 0) {
                        out.write(bytes, 0, ret);
                        length -= ret;
                        if (l != null) {
                            l.isEnabledAt(ret);
                            if (l.isBusy()) {
                                return 10003;
                            }
                        }

                        if (length <= 0) {
                            return 0;
                        }

                        continue;
                    }
                } catch (Throwable e) {
                    AppLog.error("Message", e);
                }

                break;
            }

            return 10003;
        }
    }

    @Override
    public boolean hasPendingWrites() {
        return false;
    }

    /**
     * sentBytes is set before the connection check, so it holds the attempted size even when 10001
     * or 10014 is returned. A null or empty buffer sends nothing and returns 0.
     */
    @Override
    public int sendBuffer(ByteBuffer2 buff, String tag) {
        this.sentBytes = buff == null ? 0 : buff.getLength();
        int state;
        if ((state = this.checkConnected()) != 0) {
            return state;
        } else {
            if (buff != null && buff.getLength() > 0) {
                try {
                    this.stream.setTimeout(this.writeTimeout);
                    this.stream.write(buff.getBuffer(), 0, buff.getLength());
                    this.stream.flush();
                } catch (Throwable e) {
                    AppLog.error("Message", tag, e);
                    return 10002;
                }
            }

            return 0;
        }
    }

    /**
     * Returns 10001 when no stream has been set, 10014 when it is closed, and 0 when it can be
     * used; the field is read once into a local so both checks see the same stream.
     */
    public final int checkConnected() {
        ByteStream s = this.stream;
        if (s != null) {
            return s.isClosed() ? 10014 : 0;
        } else {
            return 10001;
        }
    }

    /**
     * Sends only a four-byte header built from the next sequence number: the number as the first
     * big-endian short and number / 2 - 4 as the second, the pair readResponse recognises; e.g. 21
     * gives 6 and the bytes 0, 21, 0, 6. Arrays shorter than four bytes return 10008. Synchronized
     * because the counter is read and updated on every call.
     */
    public synchronized int sendWithHeader(byte[] bytes) {
        if (bytes != null && bytes.length >= 4) {
            int seq = ++this.sequence;
            // From 61166 on the counter restarts at 20, keeping values inside an unsigned short;
            // the current header still uses the large value.
            if (seq >= 61166) {
                this.sequence = 20;
            }

            int l = seq / 2 - 4;
            bytes[0] = (byte)(seq >> 8);
            bytes[1] = (byte)seq;
            bytes[2] = (byte)(l >> 8);
            bytes[3] = (byte)l;
            return this.sendBytes(bytes, 0, 4);
        } else {
            return 10008;
        }
    }
}
