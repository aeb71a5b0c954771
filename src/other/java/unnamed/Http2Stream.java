/*
 * Tracks one HTTP/2 stream on a shared Http2Connection. FrameSource buffers inbound data for
 * readers. FrameSink turns buffered outbound bytes into frames within the peer's flow-control
 * window. Queued header blocks are taken by takeHeaders or pushed to streamListener. Mutable state
 * is guarded by the Http2Stream monitor: threads block in await and are woken by notifyAll when
 * headers, data, window credit or an error arrive. Closing or resetting removes the stream from
 * the connection once it is no longer open. Timed waits are bracketed by enter and throwIfReached
 * on a StreamTimeout.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

public final class Http2Stream {
    public final int id;
    public final Http2Connection connection;
    public final FrameSink sink;
    public Http2Events.Listener streamListener;
    public long bytesLeftInWriteWindow;
    public final FrameSource source;
    public boolean hasReceivedHeaders;
    public long unacknowledgedBytesRead = 0L;
    public final Deque<Header2> pendingHeaders = new ArrayDeque<>();
    public final StreamTimeout readTimeout = new StreamTimeout();
    public final StreamTimeout writeTimeout = new StreamTimeout();
    public ErrorCode errorCode = null;

    /**
     * The write window starts at the peer's initial window and the read capacity at the local one.
     * Remotely initiated streams must come with headers and locally initiated ones without;
     * otherwise IllegalStateException is thrown after the fields are set.
     */
    public Http2Stream(int id, Http2Connection connection, boolean outFinished, boolean inFinished, Header2 headers) {
        if (connection == null) {
            throw new NullPointerException("connection == null");
        }
        this.id = id;
        this.connection = connection;
        this.bytesLeftInWriteWindow = connection.peerSettings.getInitialWindowSize();
        this.source = new FrameSource(connection.okHttpSettings.getInitialWindowSize());
        this.sink = new FrameSink();
        this.source.finished = inFinished;
        this.sink.finished = outFinished;
        if (headers != null) {
            this.pendingHeaders.add(headers);
        }
        if (isLocallyInitiated() && headers != null) {
            throw new IllegalStateException("locally-initiated streams shouldn't have headers yet");
        } else if (!isLocallyInitiated() && headers == null) {
            throw new IllegalStateException("remotely-initiated streams should have headers");
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * Closed once an error code is set, or once both directions are finished or closed and headers
     * have arrived; without headers the stream stays open even with both sides done.
     */
    public synchronized boolean isOpen() {
        boolean open = false;
        synchronized (this) {
            if (this.errorCode != null) {
            } else if ((this.source.finished || this.source.closed) && ((this.sink.finished || this.sink.closed) && this.hasReceivedHeaders)) {
            } else {
                open = true;
            }
        }
        return open;
    }

    public boolean isLocallyInitiated() {
        // Odd ids belong to the client side: a client holding id 3 or a server holding id 2
        // started the stream itself.
        return this.connection.client == ((this.id & 1) == 1);
    }

    /**
     * Blocks until a header block is queued or the stream fails; the finally check turns an
     * expired wait into SocketTimeoutException. Queued headers are returned even when an error is
     * already recorded.
     */
    public synchronized Header2 takeHeaders() throws StreamResetException {
        this.readTimeout.enter();
        try {
            while (this.pendingHeaders.isEmpty() && this.errorCode == null) {
                await();
            }
        } finally {
            this.readTimeout.throwIfReached();
        }
        if (this.pendingHeaders.isEmpty()) {
            throw new StreamResetException(this.errorCode);
        }
        return this.pendingHeaders.removeFirst();
    }

    public Timeout getReadTimeout() {
        return this.readTimeout;
    }

    public Timeout getWriteTimeout() {
        return this.writeTimeout;
    }

    public SourceReader getSource() {
        return this.source;
    }

    public Sink getSink() {
        synchronized (this) {
            // A remotely initiated stream may write only after headers have been received on it;
            // local streams get the sink at once.
            if (!this.hasReceivedHeaders) {
                if (!isLocallyInitiated()) {
                    throw new IllegalStateException("reply before requesting the sink");
                }
            }
        }
        return this.sink;
    }

    /**
     * A reset frame is sent only by the call that moves the stream into the error state, so close
     * and writeRstStream together send at most one.
     */
    public void close(ErrorCode rstStatusCode) {
        if (closeIfOpen(rstStatusCode)) {
            this.connection.writeReset(this.id, rstStatusCode);
        }
    }

    /**
     * Returns false when an error is already recorded or both directions finished normally.
     * Otherwise it records the error and wakes every waiter so blocked reads and writes see it. It
     * then removes the stream from the connection outside the lock.
     */
    public final boolean closeIfOpen(ErrorCode error) {
        synchronized (this) {
            if (this.errorCode != null) {
                return false;
            }
            if (this.source.finished && this.sink.finished) {
                return false;
            }
            this.errorCode = error;
            notifyAll();
        }
        this.connection.removeStream(this.id);
        return true;
    }

    public void writeRstStream(ErrorCode rstStatusCode) {
        if (closeIfOpen(rstStatusCode)) {
            this.connection.writeSynReset(this.id, rstStatusCode);
        }
    }

    /**
     * The first error recorded wins; later codes are dropped.
     */
    public synchronized void setErrorCodeIfUnset(ErrorCode default_logon) {
        if (this.errorCode == null) {
            this.errorCode = default_logon;
            notifyAll();
        }
    }

    /**
     * Checks run as closed, then finished, then reset, so a closed sink reports "stream closed"
     * even when an error is also set.
     */
    public void checkOutputNotClosed() {
        try {
            if (this.sink.closed) {
                throw new IOException("stream closed");
            } else if (this.sink.finished) {
                throw new IOException("stream finished");
            } else if (this.errorCode != null) {
                throw new StreamResetException(this.errorCode);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Waits on this stream's monitor; an interrupt is reported as {@link InterruptedIOException}.
     */
    public void await() {
        try {
            wait();
        } catch (InterruptedException e) {
            // wait clears the interrupt flag, so it is set again before rethrowing for callers
            // further up.
            Thread.currentThread().interrupt();
            throw sneakyThrow(new InterruptedIOException());
        }
    }

    /**
     * A stream whose directions are both already done is dropped from the connection as soon as
     * its headers arrive.
     */
    public void replyHeaders(List<Http2Events> events) {
        boolean open;
        synchronized (this) {
            this.hasReceivedHeaders = true;
            this.pendingHeaders.add(Charsets.toHeaders(events));
            open = isOpen();
            notifyAll();
        }
        if (!open) {
            this.connection.removeStream(this.id);
        }
    }

    /**
     * Marks the peer's side finished and wakes readers, so a blocked read2 returns -1 once the
     * buffer drains.
     */
    public void endInput() {
        boolean open;
        synchronized (this) {
            this.source.finished = true;
            open = isOpen();
            notifyAll();
        }
        if (!open) {
            this.connection.removeStream(this.id);
        }
    }

    public void receiveData(ByteSource2 in, int length) {
        source.receive(in, length);
    }

    public void cancelIfFinished() {
        boolean open;
        boolean canceled;
        synchronized (this) {
            // Canceled means the reader closed the source before the peer finished, while the sink
            // is done; the peer is then told to stop with CANCEL. Otherwise a stream that is no
            // longer open is just removed.
            canceled = !this.source.finished && this.source.closed && (this.sink.finished || this.sink.closed);
            open = isOpen();
        }
        if (canceled) {
            close(ErrorCode.CANCEL);
        } else if (!open) {
            this.connection.removeStream(this.id);
        }
    }

    /**
     * A negative delta shrinks the window, and only positive credit wakes writers waiting in
     * emitFrame. notifyAll requires the caller to hold this stream's monitor.
     */
    public void addBytesToWriteWindow(long delta) {
        this.bytesLeftInWriteWindow += delta;
        if (delta > 0) {
            notifyAll();
        }
    }

    public class StreamTimeout extends AsyncTimeout {
        @Override
        public IOException newTimeoutException(IOException cause) {
            SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
            if (cause != null) {
                socketTimeoutException.initCause(cause);
            }
            return socketTimeoutException;
        }

        @Override
        public void timedOut() {
            // A read or write timeout resets the stream with CANCEL, which wakes any waiter if the
            // stream was still open.
            Http2Stream.this.writeRstStream(ErrorCode.CANCEL);
        }

        public void throwIfReached() {
            try {
                // exit reports whether the timeout fired while entered; only then is
                // SocketTimeoutException thrown.
                if (exit()) {
                    throw newTimeoutException(null);
                }
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }

    public final class FrameSink implements Sink {
        public final Buffer2 sendBuffer;
        public boolean closed;
        public boolean finished;

        public FrameSink() {
            this.sendBuffer = new Buffer2();
        }

        @Override
        public void write3(Buffer2 source, long byteCount) {
            this.sendBuffer.write(source, byteCount);
            // Frames are sent while 16384 or more bytes are buffered, and smaller tails wait for
            // flush or close. Each emitFrame sends what the window allows: 40000 buffered with a
            // 10000-byte window sends 10000 and loops with 30000 left.
            while (this.sendBuffer.size() >= 16384) {
                emitFrame(false);
            }
        }

        public final void emitFrame(boolean outFinishedOnLastFrame) {
            long toWrite;
            synchronized (Http2Stream.this) {
                Http2Stream.this.writeTimeout.enter();
                try {
                    // Waits only while there is no credit and the sink is still usable;
                    // checkOutputNotClosed then turns a close, finish or reset seen on waking into
                    // an exception.
                    while (Http2Stream.this.bytesLeftInWriteWindow <= 0 && !this.finished && !this.closed && Http2Stream.this.errorCode == null) {
                        Http2Stream.this.await();
                    }
                } finally {
                    Http2Stream.this.writeTimeout.throwIfReached();
                }
                Http2Stream.this.checkOutputNotClosed();
                // Credit is reserved under the lock, and the data is written outside it so the
                // connection write does not hold this stream's monitor.
                toWrite = Math.min(Http2Stream.this.bytesLeftInWriteWindow, this.sendBuffer.size());
                Http2Stream.this.bytesLeftInWriteWindow -= toWrite;
            }
            Http2Stream.this.writeTimeout.enter();
            try {
                // End-of-stream is flagged only on the frame that drains the whole buffer; a frame
                // cut short by the window leaves it off.
                Http2Stream.this.connection.writeData(Http2Stream.this.id, outFinishedOnLastFrame && toWrite == this.sendBuffer.size(), this.sendBuffer, toWrite);
            } finally {
                Http2Stream.this.writeTimeout.throwIfReached();
            }
        }

        @Override
        public void flush() {
            synchronized (Http2Stream.this) {
                Http2Stream.this.checkOutputNotClosed();
            }
            while (this.sendBuffer.size() > 0) {
                emitFrame(false);
                Http2Stream.this.connection.flush();
            }
        }

        @Override
        public Timeout getBuffer() {
            return Http2Stream.this.writeTimeout;
        }

        @Override
        public void close() {
            synchronized (Http2Stream.this) {
                if (this.closed) {
                    return;
                }
            }
            // Leftover bytes go out with end-of-stream on the last frame; an empty buffer sends an
            // empty frame that carries the end flag. Nothing is sent if the sink was already
            // finished.
            if (!Http2Stream.this.sink.finished) {
                if (this.sendBuffer.size() > 0) {
                    while (this.sendBuffer.size() > 0) {
                        emitFrame(true);
                    }
                } else {
                    Http2Stream.this.connection.writeData(Http2Stream.this.id, true, null, 0);
                }
            }
            synchronized (Http2Stream.this) {
                this.closed = true;
            }
            Http2Stream.this.connection.flush();
            // Closing the sink may complete the stream, so it is then either canceled or removed.
            Http2Stream.this.cancelIfFinished();
        }
    }

    public final class FrameSource implements SourceReader {
        public final long maxByteCount;
        public final Buffer2 readBuffer = new Buffer2();
        public final Buffer2 receiveBuffer = new Buffer2();
        public boolean closed;
        public boolean finished;

        public FrameSource(long maxByteCount) {
            this.maxByteCount = maxByteCount;
        }

        public void receive(ByteSource2 input, long byteCount) {
            try {
                boolean finished;
                long bytesRead;
                while (byteCount > 0) {
                    boolean flowControlError;
                    synchronized (Http2Stream.this) {
                        finished = this.finished;
                        // More bytes than the local window allows are still consumed from input,
                        // and the stream is reset with FLOW_CONTROL_ERROR. Example: 60000 buffered
                        // plus 10000 arriving is 70000 > 65535.
                        if (this.receiveBuffer.size() + byteCount > this.maxByteCount) {
                            flowControlError = true;
                        } else {
                            flowControlError = false;
                        }
                    }
                    if (flowControlError) {
                        input.skip(byteCount);
                        Http2Stream.this.writeRstStream(ErrorCode.FLOW_CONTROL_ERROR);
                        return;
                    } else if (finished) {
                        // Data arriving after the peer finished is consumed and discarded.
                        input.skip(byteCount);
                        return;
                    } else {
                        // The network read runs outside the lock and only the move into
                        // receiveBuffer is locked. Readers wait only on an empty buffer, so a
                        // notification is needed only when it was empty.
                        bytesRead = input.read(this.readBuffer, byteCount);
                        if (bytesRead == -1) {
                            throw new EOFException();
                        }
                        byteCount -= bytesRead;
                        synchronized (Http2Stream.this) {
                            boolean wasEmpty;
                            if (this.receiveBuffer.size() != 0) {
                                wasEmpty = false;
                            } else {
                                wasEmpty = true;
                            }
                            this.receiveBuffer.write(this.readBuffer);
                            if (wasEmpty) {
                                Http2Stream.this.notifyAll();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public long read2(Buffer2 sink, long requestedCount) {
            try {
                long read;
                ErrorCode errorCodeToDeliver;
                if (requestedCount < 0) {
                    throw new IllegalArgumentException("byteCount < 0: " + requestedCount);
                }
                while (true) {
                    Http2Events.Listener streamListener;
                    Header2 headers;
                    synchronized (Http2Stream.this) {
                        Http2Stream.this.readTimeout.enter();
                        try {
                            if (Http2Stream.this.errorCode != null) {
                                errorCodeToDeliver = Http2Stream.this.errorCode;
                            } else {
                                errorCodeToDeliver = null;
                            }
                            if (this.closed) {
                                throw new IOException("stream closed");
                            } else if (Http2Stream.this.pendingHeaders.isEmpty() || Http2Stream.this.streamListener == null) {
                                if (this.receiveBuffer.size() > 0) {
                                    read = this.receiveBuffer.read(sink, Math.min(requestedCount, this.receiveBuffer.size()));
                                    Http2Stream.this.unacknowledgedBytesRead += read;
                                    // Stream credit is returned once unacknowledged reads reach
                                    // half the local initial window, e.g. 32767 for 65535. It is
                                    // withheld once an error is pending.
                                    if (errorCodeToDeliver == null && Http2Stream.this.unacknowledgedBytesRead >= Http2Stream.this.connection.okHttpSettings.getInitialWindowSize() / 2) {
                                        Http2Stream.this.connection.writeWindowUpdateStream(Http2Stream.this.id, Http2Stream.this.unacknowledgedBytesRead);
                                        Http2Stream.this.unacknowledgedBytesRead = 0L;
                                    }
                                } else {
                                    // Buffered bytes are delivered even after an error; the read
                                    // waits only when the buffer is empty and the stream has
                                    // neither finished nor failed.
                                    if (!this.finished && errorCodeToDeliver == null) {
                                        Http2Stream.this.await();
                                        continue;
                                    }
                                    read = -1;
                                }
                                headers = null;
                                streamListener = null;
                            } else {
                                headers = Http2Stream.this.pendingHeaders.removeFirst();
                                streamListener = Http2Stream.this.streamListener;
                                read = -1;
                            }
                        } finally {
                            Http2Stream.this.readTimeout.throwIfReached();
                        }
                    }
                    if (headers == null || streamListener == null) {
                        break;
                    }
                    streamListener.onHeaders(headers);
                }
                // Every successful read also credits the connection window; -1 is a clean end
                // unless an error was recorded, which is thrown as StreamResetException.
                if (read != -1) {
                    sendWindowUpdate(read);
                    return read;
                } else if (errorCodeToDeliver == null) {
                    return -1;
                } else {
                    throw new StreamResetException(errorCodeToDeliver);
                }
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        public final void sendWindowUpdate(long read) {
            Http2Stream.this.connection.writeWindowUpdate(read);
        }

        @Override
        public Timeout getSourceInfo() {
            return Http2Stream.this.readTimeout;
        }

        @Override
        public void close() {
            long bytesDiscarded;
            List<Header2> headers = null;
            Http2Events.Listener listener = null;
            synchronized (Http2Stream.this) {
                this.closed = true;
                // Unread bytes are discarded but still credited back, so the connection window is
                // not left short by data nobody read.
                bytesDiscarded = this.receiveBuffer.size();
                this.receiveBuffer.clear();
                if (Http2Stream.this.pendingHeaders.isEmpty() || Http2Stream.this.streamListener == null) {
                    Http2Stream.this.notifyAll();
                } else {
                    List<Header2> listHeaders = new ArrayList<>(Http2Stream.this.pendingHeaders);
                    Http2Stream.this.pendingHeaders.clear();
                    listener = Http2Stream.this.streamListener;
                    headers = listHeaders;
                    Http2Stream.this.notifyAll();
                }
            }
            if (bytesDiscarded > 0) {
                sendWindowUpdate(bytesDiscarded);
            }
            Http2Stream.this.cancelIfFinished();
            // Headers still queued at close are delivered to the listener after the lock is
            // released.
            if (listener != null) {
                for (Header2 header : headers) {
                    listener.onHeaders(header);
                }
            }
        }
    }

    /**
     * Rethrows the given throwable without declaring it as a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The cast to T is erased, so any Throwable, checked or not, propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) e;
    }
}
