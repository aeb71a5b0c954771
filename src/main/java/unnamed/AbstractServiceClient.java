package unnamed;

/**
 * Base of the remote clients of the local server: each call goes out on the one ClientSession as
 * the reply code, the message group, the request code and its arguments. A reply that carries data
 * (the server's sendIntBytes) brings, after its code, the plain length, the gzipped length, the
 * length on the wire and the CRC of the plain bytes; the bytes themselves follow on the
 * connection, encrypted with the session key when the wire length differs from the gzipped one.
 * As a RecordCursor (which every service interface of ElementFactory extends) it hands out the
 * session, its last error code, and closes it.
 */
public abstract class AbstractServiceClient implements RecordCursor {
    public final ClientSession session;

    public AbstractServiceClient(ClientSession session) {
        this.session = session;
    }

    /** The last request's error code, 0 when it succeeded. */
    public int getCount() {
        return session.getErrorCode();
    }

    public ClientSession getRow() {
        return session;
    }

    public void close() {
        session.disconnect();
    }

    /** The reply code is the request code plus one. */
    public int requestErrorCode(int group, int code, Object... args) {
        return session.requestErrorCode(code + 1, withHeader(group, code, args));
    }

    /** The reply's values after its code; empty on error (then session.getErrorCode() tells). */
    public String[] requestStrings(int group, int code, Object... args) {
        return session.requestArray(code + 1, withHeader(group, code, args));
    }

    public static Object[] withHeader(int group, int code, Object[] args) {
        int count = args == null ? 0 : args.length;
        Object[] all = new Object[count + 2];
        all[0] = group;
        all[1] = code;
        if (count > 0) {
            System.arraycopy(args, 0, all, 2, count);
        }
        return all;
    }

    /** The first value of a reply, null when there is none. */
    public String firstElement(String[] result) {
        return result != null && result.length > 0 ? result[0] : null;
    }

    /**
     * Reads the data that follows a data reply whose values (code removed) are given; null when
     * the reply holds none, the read fails or the CRC does not match.
     */
    public byte[] decodeBytes(String[] header) {
        if (header == null || header.length < 4) {
            return null;
        }
        int plainLength = NumericUtils.parseLeadingInt(header[0]);
        int gzipLength = NumericUtils.parseLeadingInt(header[1]);
        int wireLength = NumericUtils.parseLeadingInt(header[2]);
        int crc = NumericUtils.parseLeadingInt(header[3]);
        if (plainLength <= 0 || wireLength <= 0) {
            return null;
        }
        byte[] wire = new byte[wireLength];
        int ret = session.receiveBytes(wire, 0, wireLength);
        if (ret != 0) {
            session.setErrorCode(ret);
            return null;
        }
        byte[] gzipped = wire;
        if (wireLength != gzipLength) {
            CryptoHelper key = session.getAesKey();
            gzipped = key == null ? null : key.decrypt(wire);
            if (gzipped == null) {
                session.setErrorCode(10010);
                return null;
            }
        }
        byte[] plain = Gzip.gunzipBytesSized(gzipped, plainLength);
        if (plain == null || IoUtils.crc32(plain) != crc) {
            session.setErrorCode(10006);
            return null;
        }
        return plain;
    }

    /**
     * A request whose data follows its values, as the print handlers read it (readAsync): the
     * values are group, code, the gzipped length, the length sent, the CRC of the gzipped bytes,
     * then args; the gzipped bytes of body[offset, offset + length) follow, encrypted with the
     * session key. 0 when the reply's code is replyCode, else that code or the session's error.
     */
    public int requestWithBody(int replyCode, int group, int code, byte[] body, int offset, int length, Object[] args) {
        ByteBuffer2 packed = Gzip.gzipCompress(body, offset, length);
        byte[] gzipped = packed.toByteArray();
        IoUtils.closeQuietly(packed);
        CryptoHelper key = session.getAesKey();
        byte[] wire = key == null ? gzipped : key.encrypt(gzipped, 0, gzipped.length);
        int count = args == null ? 0 : args.length;
        Object[] values = new Object[count + 3];
        values[0] = gzipped.length;
        values[1] = wire.length;
        values[2] = IoUtils.crc32(gzipped);
        if (count > 0) {
            System.arraycopy(args, 0, values, 3, count);
        }
        synchronized (session) {
            int ret = session.connection.sendMsgWithPreArg((String[]) null, withHeader(group, code, values));
            if (ret <= 0) {
                ret = session.sendBytes(wire, 0, wire.length);
            }
            if (ret > 0) {
                session.setErrorCode(ret);
                return ret;
            }
            StringList reply = session.requestOnce();
            if (reply == null) {
                return session.getErrorCode();
            }
            int result = NumericUtils.parseLeadingInt(reply.getSize() > 0 ? reply.get(0) : null);
            session.setErrorCode(result == replyCode ? 0 : result);
            return session.getErrorCode();
        }
    }

    /**
     * decodeBytes as a buffer to read saveables from; null when there is no data (an empty list's
     * reply, as the server's sendMsg(code, 0, 0, 0, 0)), which the readers read as none.
     */
    public ByteBuffer2 decodeBuffer(String[] header) {
        byte[] data = decodeBytes(header);
        return data == null ? null : new ByteBuffer2(data);
    }
}
