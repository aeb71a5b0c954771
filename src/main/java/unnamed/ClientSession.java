/*
 * Wraps a PacketChannel in a request/response session: each request sends a message, reads the
 * reply lines into a StringList and records the outcome in errorCode, which later calls and
 * callers read back. The raw paths requestList and requestListPair send and receive, and on
 * failure set a code and disconnect. requestRaw and requestWithRetry add a connection check
 * through the listener, a timing report to ReportHub and at most one retry. The typed helpers
 * above them parse the first reply line as a status, compare it with an expected code and return
 * the remaining lines. fetchAesKey installs the session key that the channel uses afterwards.
 */
package unnamed;

import java.io.Closeable;

public class ClientSession implements RequestChannel {
    /**
     * Shared zero-length result the array helpers return when no reply came and, in some of them,
     * when the status does not match.
     */
    public static final String[] EMPTY;
    /**
     * Set only while the score callback runs, so getMode can detect a call made from inside that
     * callback.
     */
    public boolean running;
    public int version;
    /**
     * Last outcome of a send, receive or status parse: zero or below from the channel counts as
     * success, 0 after a matching status, 10002 after a failed send, 10003 after a failed receive,
     * otherwise the parsed status.
     */
    public int errorCode;
    /**
     * Must report itself connected before any request goes out; setListener also hands it to the
     * connection.
     */
    public ByteStream listener;
    public PacketChannel connection;
    public ScoreFunction callback;

    /**
     * Creates a session whose channel starts without a crypto helper.
     */
    public ClientSession(final String s) {
        this(null, s);
    }

    public void setCallback(final ScoreFunction callback) {
        this.callback = callback;
    }

    @Override
    public final int getMode() {
        // Guards against re-entrant calls from the callback
        if (this.running) {
            return 0;
        }
        // Reads the field once, so a concurrent setCallback cannot swap it between the null check
        // and the call.
        final ScoreFunction callback = this.callback;
        if (callback != null) {
            this.running = true;
            final int priority = callback.getPriority(this);
            this.running = false;
            return priority;
        }
        return 0;
    }

    /**
     * Called when sending fails; the code is set before disconnecting so a caller that gets null
     * can read why from errorCode.
     */
    public final void markTimeout() {
        this.errorCode = 10002;
        this.disconnect();
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    /**
     * The channel is built from the address and helper; version starts at 1.
     */
    public ClientSession(final CryptoHelper cryptoHelper, final String remoteAddress) {
        this.running = false;
        this.version = 1;
        this.connection = new PacketChannel(remoteAddress, cryptoHelper);
    }

    public void disconnect() {
        this.connection.close();
    }

    /**
     * Elapsed is Clock.now() minus the start value n, cut to int. The tag is the first argument,
     * plus "_" and the second when it passes NumericUtils.isNumericWithDecimals with 0. For
     * example {5, 3} gives "5_3" if "3" passes, and null or empty arguments give "0_0". Byte
     * counts come from the connection.
     */
    public final void reportRequest(final long n, final Object[] array) {
        final int elapsed = (int)(Clock.now() - n);
        String tag;
        if (array == null || array.length < 1) {
            tag = "0_0";
        } else {
            final StringBuilder sb = new StringBuilder();
            sb.append(array[0]);
            if (array.length > 1) {
                final String string = String.valueOf(array[1]);
                if (NumericUtils.isNumericWithDecimals(string, 0)) {
                    sb.append("_");
                    sb.append(string);
                }
            }
            tag = sb.toString();
        }
        ReportHub.reportValues(tag, this.connection.getSentBytes(), this.connection.getRecvLength(), elapsed, this.errorCode);
    }

    /**
     * Sends through requestRaw with retry enabled and turns the first reply line into errorCode,
     * which is 0 when it equals n. It returns every line after it whatever the status, and EMPTY
     * when there is no reply.
     */
    public synchronized String[] requestStrings(final int n, final Object... array) {
        final StringList requestRaw = this.requestRaw(true, array);
        if (requestRaw != null) {
            final int size = requestRaw.getSize();
            String s;
            if (size > 0) {
                s = requestRaw.get(0);
            } else {
                s = null;
            }
            this.errorCode = NumericUtils.parseLeadingInt(s);
            if (this.errorCode == n) {
                this.errorCode = 0;
            }
            // Drops the status line so only payload lines remain; a reply "n", "a", "b" yields
            // {"a", "b"}.
            requestRaw.remove(0);
            final String[] array2 = new String[requestRaw.getSize()];
            requestRaw.toArray(array2);
            return array2;
        }
        return ClientSession.EMPTY;
    }

    /**
     * Called when receiving fails; sets the code, then closes the channel.
     */
    public final void markFailed() {
        this.errorCode = 10003;
        this.disconnect();
    }

    /**
     * Sends a two-code message and reports it with a tag built from n and n2. On a null reply with
     * code 10003, 10002 or 10007, and if ensureConnected succeeds again, it sends exactly once
     * more without reporting. It returns null when the listener is missing or not connected.
     */
    public synchronized StringList requestWithRetry(final int n, final int n2, final Object... array) {
        if (this.listener != null && this.listener.ensureConnected(this)) {
            final long start = Clock.now();
            final StringList listPair = this.requestListPair(n, n2, array);
            this.reportRequest(start, new Object[] { n, n2 });
            if (listPair == null && (this.errorCode == 10003 || this.errorCode == 10002 || this.errorCode == 10007) && this.listener.ensureConnected(this)) {
                return this.requestListPair(n, n2, array);
            }
            return listPair;
        }
        return null;
    }

    public void setReadTimeout(final int milliseconds) {
        this.connection.setReadTimeout(milliseconds);
    }

    /**
     * Like requestWithRetry but for an argument list. The tag comes from the arguments themselves,
     * the retry needs b to be true, and 10003 (failed receive) does not trigger it.
     */
    public synchronized StringList requestRaw(final boolean b, final Object... array) {
        if (this.listener != null && this.listener.ensureConnected(this)) {
            final long start = Clock.now();
            final StringList list = this.requestList(array);
            this.reportRequest(start, array);
            if (list == null && b && (this.errorCode == 10002 || this.errorCode == 10007) && this.listener.ensureConnected(this)) {
                return this.requestList(array);
            }
            return list;
        }
        return null;
    }

    /**
     * Parses the status like requestArray but returns the lines after it in both cases, so a
     * mismatch only shows in errorCode.
     */
    public synchronized String[] requestSubArray(final int n, final Object... array) {
        final StringList requestRaw = this.requestRaw(true, array);
        if (requestRaw != null) {
            final int size = requestRaw.getSize();
            String s;
            if (size > 0) {
                s = requestRaw.get(0);
            } else {
                s = null;
            }
            this.errorCode = NumericUtils.parseLeadingInt(s);
            if (this.errorCode == n) {
                this.errorCode = 0;
                return requestRaw.subArray(1);
            }
            return requestRaw.subArray(1);
        }
        else {
            return ClientSession.EMPTY;
        }
    }

    /**
     * Returns errorCode after the parse. It is 0 when the first line matches n and the parsed
     * status otherwise; with no reply it is whatever requestRaw left.
     */
    @Override
    public synchronized int requestErrorCode(final int n, final Object... array) {
        final StringList requestRaw = this.requestRaw(true, array);
        if (requestRaw != null) {
            final int size = requestRaw.getSize();
            String s;
            if (size > 0) {
                s = requestRaw.get(0);
            } else {
                s = null;
            }
            this.errorCode = NumericUtils.parseLeadingInt(s);
            if (this.errorCode == n) {
                this.errorCode = 0;
            }
        }
        return this.errorCode;
    }

    /**
     * Synchronized so raw bytes cannot interleave with a synchronized request in progress.
     */
    public synchronized int sendBytes(final byte[] array, final int n, final int n2) {
        return this.connection.sendBytes(array, n, n2);
    }

    @Override
    public void setVersion(final int version) {
        this.version = version;
    }

    /**
     * n is the expected status; n2 and n3 go to requestWithRetry as the message codes. Returns 0
     * on a match, otherwise the status or failure code.
     */
    public synchronized int requestCodeWithRetry(final int n, final int n2, final int n3, final Object... array) {
        final StringList requestWithRetry = this.requestWithRetry(n2, n3, array);
        if (requestWithRetry != null) {
            final int size = requestWithRetry.getSize();
            String s;
            if (size > 0) {
                s = requestWithRetry.get(0);
            } else {
                s = null;
            }
            this.errorCode = NumericUtils.parseLeadingInt(s);
            if (this.errorCode == n) {
                this.errorCode = 0;
            }
        }
        return this.errorCode;
    }

    /**
     * Returns the lines after the status only when it equals n; otherwise EMPTY, with errorCode
     * holding the status.
     */
    public synchronized String[] requestSubArrayWithRetry(final int n, final int n2, final int n3, final Object... array) {
        final StringList requestWithRetry = this.requestWithRetry(n2, n3, array);
        if (requestWithRetry != null) {
            final int size = requestWithRetry.getSize();
            String s;
            if (size > 0) {
                s = requestWithRetry.get(0);
            } else {
                s = null;
            }
            this.errorCode = NumericUtils.parseLeadingInt(s);
            if (this.errorCode == n) {
                this.errorCode = 0;
                return requestWithRetry.subArray(1);
            }
        }
        return ClientSession.EMPTY;
    }

    /**
     * Core typed request: with n = 133 and a first line parsing to 133, errorCode becomes 0 and
     * the remaining lines come back; any other status yields EMPTY.
     */
    @Override
    public synchronized String[] requestArray(final int n, final Object... array) {
        final StringList requestRaw = this.requestRaw(true, array);
        if (requestRaw != null) {
            final int size = requestRaw.getSize();
            String s;
            if (size > 0) {
                s = requestRaw.get(0);
            } else {
                s = null;
            }
            this.errorCode = NumericUtils.parseLeadingInt(s);
            if (this.errorCode == n) {
                this.errorCode = 0;
                return requestRaw.subArray(1);
            }
        }
        return ClientSession.EMPTY;
    }

    /**
     * Same as requestArray, but b lets the caller turn off requestRaw's retry.
     */
    public synchronized String[] requestArrayChecked(final boolean b, final int n, final Object... array) {
        final StringList requestRaw = this.requestRaw(b, array);
        if (requestRaw != null) {
            final int size = requestRaw.getSize();
            String s;
            if (size > 0) {
                s = requestRaw.get(0);
            } else {
                s = null;
            }
            this.errorCode = NumericUtils.parseLeadingInt(s);
            if (this.errorCode == n) {
                this.errorCode = 0;
                return requestRaw.subArray(1);
            }
        }
        return ClientSession.EMPTY;
    }

    // Sends a freshly generated key to the server and installs the session key it returns
    @Override
    public synchronized int fetchAesKey(final String s) {
        // Clears the current key first so this exchange does not use a previous session key.
        this.connection.setKey((CryptoHelper) null);
        final byte[] generateKey = CryptoHelper.generateKey();
        final String encodeBytes = Base642.encodeBytes(generateKey);
        final ByteBuffer2 messageBuffer = ByteBuffer2.create();
        final ByteBuffer2 gzipBuffer = ByteBuffer2.create();
        String s2;
        try {
            // Builds the message around the channel tag with the caller's string and the Base64 of
            // the new key. It gzips the message from after its first four bytes, then
            // Base64-encodes the result. Both buffers are closed in finally even when building
            // fails.
            final ByteBuffer2 authBeforeLogin = PacketChannel.buildSecureMessageArgs(messageBuffer, null, this.connection.getTag(), new Object[] { s, encodeBytes });
            s2 = Base642.encodeBytes(Gzip.gzipCompressIntoRange(gzipBuffer, authBeforeLogin.getArray(), 4, authBeforeLogin.getLimit() - 4));
        }
        finally {
            IoUtils.closeQuietly((Closeable) gzipBuffer);
            IoUtils.closeQuietly((Closeable) messageBuffer);
        }
        // Uses a 5000 ms read timeout for this one request, then restores the previous value.
        final int readTimeout = this.connection.getReadTimeout();
        this.connection.setReadTimeout(5000);
        // Expects status 133 and sends 132 followed by the payload; the reply must carry exactly
        // one line after the status.
        final String[] array = this.requestArray(133, 132, s2);
        this.connection.setReadTimeout(readTimeout);
        if (array.length != 1) {
            AppLog.infoFormat("Client", "get AES Key fail,err = %d", this.errorCode);
            return 10006;
        }
        // Decrypts the reply with the locally generated key. Only a 16-byte result becomes the
        // channel's AES key; any decode or length failure returns 10006.
        final CryptoHelper cryptoHelper = new CryptoHelper(generateKey, "AES/ECB/PKCS5Padding");
        final byte[] decodeToBytes = Base642.decodeToBytes(array[0]);
        if (decodeToBytes != null) {
            final byte[] decrypt = cryptoHelper.decrypt(decodeToBytes);
            if (decrypt != null && decrypt.length == 16) {
                this.connection.setKey(new CryptoHelper(decrypt, "AES/ECB/PKCS5Padding"));
                return 0;
            }
            AppLog.info("Client", "decode Aes key fail");
        }
        return 10006;
    }

    /**
     * Sends with sendMsgWithPreArg, then reads the reply. A positive send result calls markTimeout
     * and a positive receive result calls markFailed; both return null after the channel is
     * closed.
     */
    public synchronized StringList requestList(final Object... array) {
        this.errorCode = this.connection.sendMsgWithPreArg((String[]) null, array);
        if (this.errorCode <= 0) {
            final StringList list = new StringList();
            this.errorCode = this.connection.receiveMessage(list);
            if (this.errorCode <= 0) {
                return list;
            }
            this.markFailed();
        }
        else {
            this.markTimeout();
        }
        return null;
    }

    /**
     * Reads one reply without sending; unlike the request methods it takes no lock.
     */
    public StringList requestOnce() {
        final StringList list = new StringList();
        this.errorCode = this.connection.receiveMessage(list);
        if (this.errorCode <= 0) {
            return list;
        }
        this.markFailed();
        return null;
    }

    /**
     * Same flow as requestList, but sends two leading codes via sendMsg2.
     */
    public synchronized StringList requestListPair(final int n, final int n2, final Object... array) {
        this.errorCode = this.connection.sendMsg2(n, n2, array);
        if (this.errorCode <= 0) {
            final StringList list = new StringList();
            this.errorCode = this.connection.receiveMessage(list);
            if (this.errorCode <= 0) {
                return list;
            }
            this.markFailed();
        }
        else {
            this.markTimeout();
        }
        return null;
    }

    public synchronized int receiveBytes(final byte[] array, final int n, final int n2) {
        return this.connection.receiveBytes(array, n, n2);
    }

    public PacketChannel getConnection() {
        return this.connection;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    public CryptoHelper getAesKey() {
        return this.connection.getKey();
    }

    @Override
    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Replacing the stream closes the old one, and passing the same stream again does nothing.
     * Null closes the current one and leaves no listener, so the request paths return null.
     */
    public void setListener(final ByteStream listener) {
        final ByteStream current = this.listener;
        if (current != listener) {
            if (current != null) {
                current.close();
            }
            this.listener = listener;
            this.connection.setStream(listener);
        }
    }

    /**
     * Reads one reply and compares its first line with successCode. A match gives 0; any other
     * status is stored and returned. An absent or empty reply returns 10003, leaving errorCode as
     * requestOnce set it.
     */
    public int handleResultCode(final int successCode) {
        final StringList once = this.requestOnce();
        int n2 = 0;
        if (once != null && once.getSize() > 0) {
            final int code = NumericUtils.parseLeadingInt(once.get(0));
            if (code == successCode) {
                this.setErrorCode(0);
            }
            else {
                this.setErrorCode(code);
                n2 = code;
            }
        }
        else {
            n2 = 10003;
        }
        return n2;
    }

    static {
        EMPTY = new String[0];
    }
}
