package unnamed;

import java.io.Closeable;
import java.io.File;

/**
 * Builds messages into a buffer and hands them to {@link #sendBuffer} for transmission.
 */
public abstract class BaseMessageSender implements DataChannel {

    public String tag;
    public CryptoHelper key;

    /**
     * The key starts out null and stays so until setKey is called; the tag can be replaced later
     * through setTag.
     */
    public BaseMessageSender(String receiverTag) {
        tag = receiverTag;
    }

    public final void setTag(String newTag) {
        tag = newTag;
    }

    @Override
    public final String getTag() {
        return tag;
    }

    @Override
    public final void setKey(CryptoHelper newKey) {
        key = newKey;
    }

    @Override
    public final CryptoHelper getKey() {
        return key;
    }

    /**
     * Writes the data from the buffer to the underlying data channel.  Does not close buffer when done.
     *
     * @param buf The buffer holding the built message.
     * @param actionText Text naming the kind of message being sent.
     * @return int code indicating result
     */
    public abstract int sendBuffer(ByteBuffer2 buf, String actionText);

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized int sendMsg(Object... args) {
        // Each send takes its own buffer and closes it in the finally block, because sendBuffer
        // does not close it. It is closed even when building or sending throws.
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            return sendBuffer(PacketChannel.buildSecureMessage(buf, key, tag, null, args), "sendMsg");
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
    }

    /**
     * Same as sendMsg, except preArgs go to the builder where sendMsg passes null.
     */
    public final synchronized int sendMsgWithPreArg(String[] preArgs, Object... args) {
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            return sendBuffer(PacketChannel.buildSecureMessage(buf, key, tag, preArgs, args), "sendMsgWithPreArg");
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
    }

    public final synchronized int sendMsg2(int actionId, int regardingId, Object... args) {
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            return sendBuffer(PacketChannel.buildSecureMessageWithInts(buf, key, tag, actionId, regardingId, args),
                "sendMsg2");
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int sendStringList(StringList param) {
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            return sendBuffer(PacketChannel.buildSecureMessageFromParams(buf, key, tag, param),
                "sendMsg StringArrayList");
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
    }

    /**
     * {@inheritDoc}
     * @param receiverKey {@inheritDoc}
     * @param args {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final synchronized int sendCryptMsg(CryptoHelper receiverKey, Object... args) {
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            // Built with receiverKey instead of this sender's own key; the tag is still this
            // sender's.
            return sendBuffer(PacketChannel.buildSecureMessageArgs(buf, receiverKey, tag, args), "sendCryptMsg");
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int sendPlainBytes(int handlerId, byte[] payload, int off, int len) {
        // The handler id is sent as a string pre-argument ahead of the payload's own parameters.
        Payload packedPayload = new CompressedPayload(payload, off, len, key);
        return sendRequest(packedPayload, String.valueOf(handlerId));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int sendIntBytes(int handlerId, byte[] payload, int off, int len) {
        Payload packedPayload = new PackedPayload(payload, off, len, key);
        return sendRequest(packedPayload, String.valueOf(handlerId));
    }

    /**
     * Send the contents of the ByteBuffer2
     * @param handlerId {@inheritDoc}
     * @param buf buffer to send.  Will not be closed by this method call
     * @return {@inheritDoc}
     */
    @Override
    public final int sendIntBuffer(int handlerId, ByteBuffer2 buf) {
        // A null buffer is not rejected. It sends an empty payload with offset and length 0.
        if (buf == null) return sendIntBytes(handlerId, null, 0, 0);
        // Only the first size() bytes are sent, not the whole backing array.
        return sendIntBytes(handlerId, buf.getBuffer(), 0, buf.size());
    }

    /**
     * Send the contents of the ByteBuffer2
     * @param handlerId {@inheritDoc}
     * @param buf buffer to send.  Will not be closed by this method call
     * @return {@inheritDoc}
     */
    @Override
    public final int sendPlainBuffer(int handlerId, ByteBuffer2 buf) {
        if (buf == null) return sendPlainBytes(handlerId, null, 0, 0);
        return sendPlainBytes(handlerId, buf.getBuffer(), 0, buf.size());
    }

    /**
     * Sends the payload's parameters, then its bytes if the first send returned 0 and there are bytes to send.
     * @param packet All the data to send
     * @param preArgs prepend this
     * @return result of the last send
     */
    public final int sendRequest(Payload packet, Object... preArgs) {
        // The parameter list always goes first. The bytes follow only if that send returned 0.
        int ret = sendMsg(packet.toArray(preArgs));
        // getVersion() is also the byte count passed to sendBytes, so a value of 0 or less sends
        // no bytes at all.
        if (ret == 0 && packet.getVersion() > 0) {
            ret = sendBytes(packet.toBytes(), 0, packet.getVersion());
        }
        return ret;
    }

    /**
     * Sends an array of Saveables
     * @param handlerId {@inheritDoc}
     * @param saveable {@inheritDoc}
     * @param version {@inheritDoc}
     * @param <T> {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final <T extends Saveable2<T>> int sendSaveableArray(int handlerId, T[] saveable, int version) {
        int ret = -1;
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            try {
                Saveable2.writeSaveableArray(buf, saveable, version);
            }
            catch (Throwable e) {
                AppLog.error("BaseMessageSender", e);
                return ret;
            }
            ret = sendIntBytes(handlerId, buf.getBuffer(), 0, buf.size());
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
        return ret;
    }

    /**
     * Sends a single Saveable2
     * @param handlerId {@inheritDoc}
     * @param saveable {@inheritDoc}
     * @param version {@inheritDoc}
     * @param <T> {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final <T extends Saveable2<T>> int sendSaveable(int handlerId, T saveable, int version) {
        int ret = -1;
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            try {
                saveable.write(buf, version);
            }
            catch (Throwable e) {
                AppLog.error("BaseMessageSender", e);
                return ret;
            }
            ret = sendIntBytes(handlerId, buf.getBuffer(), 0, buf.size());
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
        return ret;
    }

    /**
     * Send a range of saveables
     * @param handlerId {@inheritDoc}
     * @param saveable {@inheritDoc}
     * @param version {@inheritDoc}
     * @param numSaveables {@inheritDoc}
     * @param <T> {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final <T extends Saveable2<T>> int sendSaveableArrayRange(int handlerId, T[] saveable, int version,
        int numSaveables) {
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            try {
                Saveable2.writeSaveableArray(buf, saveable, version, numSaveables);
            }
            catch (Throwable e) {
                AppLog.error("BaseMessageSender", e);
                return -1;
            }
            return sendIntBytes(handlerId, buf.getBuffer(), 0, buf.size());
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
    }

    /**
     * Send a range of saveables
     * @param handlerId {@inheritDoc}
     * @param saveable {@inheritDoc}
     * @param version {@inheritDoc}
     * @param length {@inheritDoc}
     * @param <T> {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final <T extends Saveable2<T>> int sendSaveableRange(int handlerId, T saveable, int version, int length) {
        int ret = -1;
        ByteBuffer2 buf = ByteBuffer2.obtain();
        try {
            try {
                saveable.write(buf, version, length);
            }
            catch (Throwable e) {
                AppLog.error("BaseMessageSender", e);
                return ret;
            }
            ret = sendIntBytes(handlerId, buf.getBuffer(), 0, buf.size());
        }
        finally {
            IoUtils.closeQuietly((Closeable) buf);
        }
        return ret;
    }

    /**
     * Verifies that the region starting at off with len bytes lies within the file.
     * @param file  File to check
     * @param off  Start offset in file
     * @param len  Num bytes
     * @throws IllegalArgumentException if the range or the file is invalid
     */
    public static void checkFileRange(File file, int off, int len) {
        // Zero is accepted for both off and len. Only negative values fail here.
        if (off < 0 || len < 0) {
            throw new IllegalArgumentException("off and len need > 0, off=" + off + " len=" + len);
        }
        if (file == null || !file.isFile()) {
            throw new IllegalArgumentException("file ");
        }
        long fileSize = file.length();
        // off must be strictly inside the file, so an empty file is always rejected, even with len
        // 0.
        if (fileSize <= off) {
            throw new IllegalArgumentException("off need < fileSize, off=" + off + " fileSize=" + fileSize);
        }
        // The range must end at or before the file end. For a 100-byte file with off 40, len may
        // be at most 60.
        if (fileSize - off < len) {
            throw new IllegalArgumentException("len need <= fileSize-off, len=" + len + " fileSize-off=" + (
                fileSize - off));
        }
    }
}
