package unnamed;

import java.io.File;

/**
 * Decorator over a DataChannel. Each payload-carrying send is logged first and then forwarded, and
 * the target's return value is passed back unchanged. Calls for state, status and close go
 * straight to the target.
 */
public class LoggedMessageSender implements DataChannel {
    public final DataChannel target;
    public final ActionLog messageLogger;

    public LoggedMessageSender(AsyncSession asyncSession, ActionLog actionLog) {
        this.target = asyncSession;
        this.messageLogger = actionLog;
    }

    @Override
    public int send(StringList data) {
        // The log entry is written before the send, so it exists even when the target's send fails
        // or throws.
        messageLogger.logOutgoing(data);
        return target.send(data);
    }

    @Override
    public int sendGzipBytes(int action, byte[] data, int offset, int length) {
        // Only the slice from offset to offset+length is Base64-encoded for the log. For example,
        // offset 4 and length 3 logs bytes 4 to 6.
        messageLogger.logStringIntString("sendMsgWithDataGzip", action, Base642.encodeRange(data, offset, length));
        return target.sendGzipBytes(action, data,offset,length);
    }

    @Override
    public void close() {
        target.close();
    }

    @Override
    public int sendObjects(Object... values) {
        messageLogger.logValues(values);
        return target.sendObjects(values);
    }

    @Override
    public int sendGzipBuffer(int action, ByteBuffer2 buffer) {
        messageLogger.logStringIntString("sendMsgWithDataGzip", action, Base642.encodeBuffer(buffer));
        return target.sendGzipBuffer(action, buffer);
    }

    @Override
    public int sendBytes(int action, byte[] data, int offset, int length) {
        messageLogger.logStringIntString("sendMsgWithData", action, Base642.encodeRange(data, offset, length));
        return target.sendBytes(action, data,offset,length);
    }

    @Override
    public String describe() {
        return target.describe();
    }

    @Override
    public boolean isReady() {
        return target.isReady();
    }

    @Override
    public int sendBuffer(int action, ByteBuffer2 buffer) {
        messageLogger.logStringIntString("sendMsgWithData", action, Base642.encodeBuffer(buffer));
        return target.sendBuffer(action, buffer);
    }

    /**
     * sendMessage and sendFile are forwarded without a log entry.
     */
    @Override
    public int sendMessage(int action, ReadCallback callback) {
        return target.sendMessage(action, callback);
    }

    @Override
    public CryptoHelper getStatus() {
        return target.getStatus();
    }

    @Override
    public int sendRaw(byte[] data, int offset, int length) {
        messageLogger.logWriteData(Base642.encodeRange(data, offset, length));
        return target.sendRaw(data, offset,length);
    }

    @Override
    public int sendFile(File file, int offset, int length) {
        return target.sendFile(file, offset,length);
    }

    @Override
    public void setStatus(CryptoHelper status) {
        target.setStatus(status);
    }

    @Override
    public int sendFormatted(CryptoHelper crypto, Object... objects) {
        messageLogger.logValues(objects);
        return target.sendFormatted(crypto, objects);
    }

    @Override
    public boolean isOpen() {
        return target.isOpen();
    }

    @Override
    public <T extends Saveable2<T>> int sendSaveableArray(int action, T[] objects, int count) {
        // A write error is logged and not rethrown, so whatever the buffer holds at that point is
        // still sent.
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        try {
            try {
                Saveable2.writeSaveableArray(buffer, objects,count);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
            }
            // This goes through this.sendGzipBytes, so the serialized bytes are also logged as
            // "sendMsgWithDataGzip".
            return sendGzipBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            // The buffer is released even when the send throws.
            IoUtils.closeQuietly(buffer);
        }
    }

    @Override
    public final <T extends Saveable2<T>> int sendSaveable(int action, T saveable, int crypto) {
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        try {
            try {
                saveable.write(buffer,crypto);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
            }
            return sendGzipBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }

    @Override
    public <T extends Saveable2<T>> int sendSaveableArrayRange(int action, T[] objects, int start, int end) {
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        try {
            try {
                Saveable2.writeSaveableArray(buffer, objects,start,end);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
            }
            return sendGzipBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }

    @Override
    public final <T extends Saveable2<T>> int sendSaveableRange(int action, T saveable, int start, int end) {
        ByteBuffer2 buffer = ByteBuffer2.obtain();
        try {
            try {
                saveable.write(buffer,start,end);
            } catch (Throwable e) {
                AppLog.error("MessageLogWrap", e);
            }
            return sendGzipBytes(action, buffer.getBytes(), 0, buffer.length());
        } finally {
            IoUtils.closeQuietly(buffer);
        }
    }
}
