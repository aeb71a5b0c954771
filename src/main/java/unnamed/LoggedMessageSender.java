/*
 * Wraps another DataChannel and writes each outgoing message to an ActionLog before passing it
 * unchanged to that channel. Raw byte ranges and buffers are logged as Base64 text, labelled
 * sendMsgWithDataGzip for sendIntBytes and sendIntBuffer and sendMsgWithData for the plain sends.
 * readAsync, sendFileData, close and the key, tag and status queries are forwarded without a log
 * entry. The four Saveable methods serialize into a pooled ByteBuffer2 and then call this object's
 * own sendIntBytes, so their payload is logged as well.
 */
package unnamed;

import java.io.File;

public class LoggedMessageSender implements DataChannel {
    /**
     * Every call is forwarded here; the constructor assigns an AsyncSession to it, so that type is
     * a DataChannel.
     */
    public final DataChannel target;
    public final ActionLog messageLogger;

    public LoggedMessageSender(AsyncSession asyncSession, ActionLog actionLog) {
        this.target = asyncSession;
        this.messageLogger = actionLog;
    }

    @Override
    public int sendStringList(StringList data) {
        // Logging comes before the send, so an entry is written even when the target then fails;
        // the target's result is returned unchanged.
        messageLogger.logOutgoing(data);
        return target.sendStringList(data);
    }

    @Override
    public int sendIntBytes(int action, byte[] data, int offset, int length) {
        // Only the range from offset to offset+length is Base64-encoded for the log; for example,
        // offset 4 and length 3 log three bytes.
        messageLogger.logStringIntString("sendMsgWithDataGzip", action, Base642.encodeRange(data, offset, length));
        return target.sendIntBytes(action, data,offset,length);
    }

    @Override
    public void close() {
        target.close();
    }

    @Override
    public int sendMsg(Object... values) {
        messageLogger.logValues(values);
        return target.sendMsg(values);
    }

    @Override
    public int sendIntBuffer(int action, ByteBuffer2 buffer) {
        messageLogger.logStringIntString("sendMsgWithDataGzip", action, Base642.encodeBuffer(buffer));
        return target.sendIntBuffer(action, buffer);
    }

    @Override
    public int sendPlainBytes(int action, byte[] data, int offset, int length) {
        // Identical to sendIntBytes apart from the log label sendMsgWithData.
        messageLogger.logStringIntString("sendMsgWithData", action, Base642.encodeRange(data, offset, length));
        return target.sendPlainBytes(action, data,offset,length);
    }

    @Override
    public String getTag() {
        return target.getTag();
    }

    @Override
    public boolean isClosed() {
        return target.isClosed();
    }

    @Override
    public int sendPlainBuffer(int action, ByteBuffer2 buffer) {
        messageLogger.logStringIntString("sendMsgWithData", action, Base642.encodeBuffer(buffer));
        return target.sendPlainBuffer(action, buffer);
    }

    /**
     * readAsync and sendFileData are forwarded without a log entry.
     */
    @Override
    public int readAsync(int action, ReadCallback callback) {
        return target.readAsync(action, callback);
    }

    @Override
    public CryptoHelper getKey() {
        return target.getKey();
    }

    @Override
    public int sendBytes(byte[] data, int offset, int length) {
        // Raw writes carry no action id, so only the encoded bytes reach the log.
        messageLogger.logWriteData(Base642.encodeRange(data, offset, length));
        return target.sendBytes(data, offset,length);
    }

    @Override
    public int sendFileData(File file, int offset, int length) {
        return target.sendFileData(file, offset,length);
    }

    @Override
    public void setKey(CryptoHelper status) {
        target.setKey(status);
    }

    @Override
    public int sendCryptMsg(CryptoHelper crypto, Object... objects) {
        // The crypto helper is passed on but not logged; only the values are logged, as in
        // sendMsg.
        messageLogger.logValues(objects);
        return target.sendCryptMsg(crypto, objects);
    }

    @Override
    public boolean hasPendingWrites() {
        return target.hasPendingWrites();
    }

    @Override
    public <T extends Saveable2<T>> int sendSaveableArray(int action, T[] objects, int count) {
        // A write error is logged and not rethrown; nothing is sent and -1 is returned.
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        // The outer finally closes the pooled buffer on every exit, including the -1 return and an
        // exception thrown from sendIntBytes.
        try {
            try {
                Saveable2.writeSaveableArray(buffer, objects,count);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
                return -1;
            }
            // This goes through this.sendIntBytes, so the serialized bytes are also logged as
            // "sendMsgWithDataGzip".
            return sendIntBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }

    @Override
    public final <T extends Saveable2<T>> int sendSaveable(int action, T saveable, int crypto) {
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        try {
            try {
                // Serialization with the crypto argument runs before any logging, so a failure
                // here leaves only the error entry and no message entry.
                saveable.write(buffer,crypto);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
                return -1;
            }
            // buffer.length() bounds the range, so only the bytes this message wrote are logged
            // and sent.
            return sendIntBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }

    @Override
    public <T extends Saveable2<T>> int sendSaveableArrayRange(int action, T[] objects, int start, int end) {
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        try {
            try {
                // start and end go to writeSaveableArray as given; errors and cleanup work as in
                // sendSaveableArray.
                Saveable2.writeSaveableArray(buffer, objects,start,end);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
                return -1;
            }
            return sendIntBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }

    @Override
    public final <T extends Saveable2<T>> int sendSaveableRange(int action, T saveable, int start, int end) {
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        try {
            try {
                // The range is handed to the object's own write, and the rest follows
                // sendSaveable.
                saveable.write(buffer,start,end);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
                return -1;
            }
            return sendIntBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }
}
