/*
 * Runs one HTTP connection on a non-blocking socket channel. A readable event enters through
 * write, which either fills a pending body read or appends bytes to inBuffer until a blank-line
 * terminator appears. It then hands the session to a pool, or runs it inline, to parse each
 * buffered request head and route it to the server. While that runs, requestComplete makes write
 * skip reading, and run clears it afterwards. Outgoing data is written at once when nothing is
 * queued; otherwise it waits in pendingOutputs with write interest on, and isOpen drains it on
 * write events.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public class HttpSession implements ByteChannelSink, Runnable, ReadableByteChannel {
    /**
     * Marks the end of a request head; its length of 4 also sets how far back containsHeaderEnd
     * looks before the newest bytes.
     */
    public static final byte[] HEADER_END = "\r\n\r\n".getBytes();
    /**
     * Input buffer.输入缓冲区
     */
    public final ByteBuffer2 inBuffer = new ByteBuffer2(1024);
    /**
     * Outgoing chunks in send order, where only the head is written. Every method that touches the
     * list synchronizes on it, so the list is also the lock.
     */
    public final LinkedList<ChannelReader> pendingOutputs = new LinkedList<ChannelReader>();
    public final SocketServerHandler server;
    public final NioWorker sessionManager;
    public final SocketChannel channel;
    public final SelectionKey selectionKey;
    /**
     * Client address given by the caller, kept as an int and mirrored in pidText for log messages.
     */
    public final int pid;
    public RequestLine headers;
    public HttpResponse response;
    /**
     * Non-null only while readBytes is waiting for more body bytes; bodyCallback then receives the
     * filled array.
     */
    public ByteBuffer bodyBuffer = null;
    public ReadCallback bodyCallback = null;
    /**
     * Set by write once a head terminator arrives and cleared by run after parsing; volatile
     * because run may execute on a pool thread while write keeps being called.
     */
    public volatile boolean requestComplete = false;
    public String pidText = "";
    /**
     * Counts bytes taken from the socket; bytesWritten counts bytes passed to sendData2, including
     * ones still queued.
     */
    public long bytesRead = 0;
    public long bytesWritten = 0;
    public final long createdAt;
    public boolean closed = false;

    public HttpSession(SocketServerHandler server, NioWorker sessionManager, SocketChannel channel, SelectionKey selectionKey, int clientAddress) {
        this.server = server;
        this.sessionManager = sessionManager;
        this.channel = channel;
        this.selectionKey = selectionKey;
        this.pid = clientAddress;
        this.createdAt = System.currentTimeMillis();
        this.pidText = String.valueOf(clientAddress);
        // Attaching the session to its key lets the selector loop get back to it from the key.
        bindSelectionKey();
    }

    public SocketServerHandler getServer() {
        return server;
    }

    public int read(ByteBuffer buffer) throws IOException {
        return channel.read(buffer);
    }

    /**
     * Despite its name, this flushes queued output. It writes packets from the head of the queue
     * and discards each one whose transfer equals its size. It stops at the first partial write,
     * keeping write interest on so the selector calls again. Once the queue is empty, interest
     * returns to read-only. It returns false only if a write throws.
     */
    @Override
    public boolean isOpen() {
        // write out
        synchronized (pendingOutputs) {
            LinkedList<ChannelReader> outs = pendingOutputs;
            if (!outs.isEmpty()) {
                try {
                    ChannelReader packet;
                    while (!outs.isEmpty()) {
                        packet = outs.peek();
                        int len = packet.size();
                        if (packet.read(channel) == len) {
                            packet.close();
                            outs.removeFirst();
                        } else {
                            return true;
                        }
                    }
                    AppLog.debugFormat("HttpSession", "send all outs %s", pidText);
                } catch (Throwable e) {
                    AppLog.error("HttpSession",e);
                    return false;
                }
            }
            if (outs.isEmpty()) {
                AppLog.debug("HttpSession", "outs empty cancel write listener");
                selectionKey.interestOps(SelectionKey.OP_READ);
            }
            return true;
        }
    }


    /**
     * The closed flag makes repeat calls do nothing. The channel is closed first, then every
     * queued packet is released, then the key is cancelled and the session is removed from its
     * NioWorker. Each failure is logged so the remaining steps still run.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        AppLog.debugFormat("HttpSession", "关闭连接 %s", pidText);
        IoUtils.closeQuietly(channel);
        synchronized (pendingOutputs) {
            for (ChannelReader packet : pendingOutputs) {
                try {
                    packet.close();
                } catch (Throwable e) {
                    AppLog.error("HttpSession", e);
                }
            }
            pendingOutputs.clear();
        }
        try {
            if (selectionKey != null) {
                selectionKey.cancel();
                sessionManager.removeConnection(this);
            }
        } catch (Throwable e) {
            AppLog.error("HttpSession", e);
        }
    }

    /**
     * Parses the buffered heads, then clears requestComplete so write resumes reading. The flag is
     * cleared even when parsing throws; otherwise the connection would never read again.
     */
    @Override
    public void run() {
        try {
            processInput();
        } catch (Throwable throwable) {
            AppLog.error("HttpSession", throwable);
        }
        requestComplete = false;
    }

    @Override
    public String toString() {
        return "HttpSession{" +
                "server=" + server +
                ", pid=" + pid +
                " 连接时长=" + Clock.formatDuration((System.currentTimeMillis() - this.createdAt)) +
                '}';
    }

    public ByteBuffer2 getInBuffer() {
        return inBuffer;
    }

    /**
     * Handles pipelined requests: after each head is parsed and routed, the loop repeats while
     * another complete head is buffered. It stops early when routing started a body read, because
     * isHeaderComplete then reports false. A failed parse closes the connection.
     */
    public void processInput() {
        do {
            if (parseHeaders() > 0) {
                close();
                return;
            }
        }
        while (isHeaderComplete());
        // Rewinds inBuffer only when every byte is consumed, so a partly received next request
        // stays in place.
        if (inBuffer.available() == 0) {
            inBuffer.reset();
            inBuffer.resetMark();
        }
    }

    public final void bindSelectionKey() {
        if (selectionKey != null) {
            selectionKey.attach(this);
        }
    }

    /**
     * Reads until the buffer is full or the socket yields no more data. A first read of 0 bytes is
     * treated like end of stream and gives -1, but after at least one successful read a 0 ends the
     * loop with the total. For example, reads of 300 then 0 return 300, while an immediate 0
     * returns -1.
     */
    public final int readInto(ByteBuffer buffer) throws IOException {
        int l = 0, v = 1;
        while (true) {
            int len = read(buffer);
            if (len < 0) {
                AppLog.debug("HttpSession", "len<0 conn closed");
                return len;
            }
            if (len < 1 && v != 0) {
                AppLog.debug("HttpSession", "len<1 conn closed");
                return -1;
            }
            if (len < 1) {
                return l;
            }
            l += len;
            if (buffer.remaining() == 0) {
                return l;
            }
            v = 0;
        }
    }

    /***
     * @return 0: 游标没到最后 1:异常 2:所有数据已读
     */
    public int readBody(ThreadPool pool) {
        // Returns 2 when no body read is pending, so write treats the data as header bytes.
        // Otherwise it fills bodyBuffer. Once the buffer is full, it and its callback are detached
        // before the callback runs, on the pool if one is given, so a new readBytes may start from
        // inside the callback.
        if (this.bodyBuffer != null) {
            try {
                int len = readInto(bodyBuffer);
                if (len <= 0) {
                    //不可读 异常
                    return 1;
                }
                bytesRead += len;
                if (this.bodyBuffer.remaining() == 0) {
                    ReadCallback callback = this.bodyCallback;
                    final ByteBuffer data = this.bodyBuffer;
                    this.bodyBuffer = null;
                    this.bodyCallback = null;
                    if (pool == null) {
                        callback.onReadEnd(0, data.array());
                    } else {
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReadEnd(0, data.array());
                            }
                        });
                    }
                }
            } catch (Throwable throwable) {
                AppLog.error("HttpSession", throwable);
                return 1;
            }
            return 0;
        }
        return 2;
    }

    /**
     * Handles each readable event. A pending body gets the bytes first; otherwise the shared
     * buffer is cleared and refilled, and its bytes are appended to inBuffer. The connection is
     * closed and false returned on end of stream, an immediate empty read, or an error.
     */
    @Override
    public boolean write(ThreadPool pool, ByteBuffer buffer) {
        // While a head is being processed nothing is read; the data stays in the socket until run
        // clears the flag.
        if (requestComplete) {
            return true;
        }
        switch (readBody(pool)) {
            case 0:
                return true;
            case 1:
                close();
                return false;
            default:
                ((Buffer) buffer).clear();
                try {
                    int len = readInto(buffer);
                    if (len > 0) {
                        bytesRead += len;
                        inBuffer.write(buffer.array(), 0, len);
                        // Only the newest bytes plus the four before them are scanned, which still
                        // catches a terminator split across two reads.
                        if (containsHeaderEnd(len)) {
                            requestComplete = true;
                            // 头部接收完毕
                            if (pool != null) {
                                pool.execute(this);
                            } else {
                                run();
                            }
                        }
                        return true;
                    } else {
                        AppLog.debug("HttpSession", "len<1 conn closed");
                    }
                } catch (IOException ignore) {
                } catch (Throwable e) {
                    AppLog.error("HttpSession",e);
                }
                close();
                return false;
        }
    }

    public int sendBuffer(ByteBuffer2 request) {
        if (null != request && request.size() > 0) {
            // Wraps only the filled part of the buffer, from 0 to size.
            return sendData2(ByteBuffer.wrap(request.getBuffer(), 0, request.size()), "sendData(AccessOut)");
        }
        return 0;
    }


    public int sendBytes(byte[] request) {
        if (null != request && request.length > 0) {
            return sendData2(ByteBuffer.wrap(request), "sendData(byte[])");
        }
        return 0;
    }

    /**
     * Streams are always queued rather than written at once, so they follow any earlier pending
     * data, and write events pull them through isOpen. A zero length sends nothing; a reader
     * reporting no size gives 10002.
     */
    public int sendStream(InputStream stream, int plus) {
        if (plus == 0) {
            return 0;
        }
        synchronized (pendingOutputs) {
            BufferedStreamSender reader = new BufferedStreamSender(stream, plus);
            int s = reader.size();
            if (s <= 0) {
                return 10002;
            }
            pendingOutputs.add(reader);
            selectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        }
        return 0;
    }

    public int sendData2(ByteBuffer byteBuffer, String idf) {
        if (channel == null) {
            return 10002;
        }
        try {
            int plus = byteBuffer.remaining();
            // The whole remaining length is counted here, even when part of it ends up queued.
            bytesWritten += plus;
            // A non-empty queue means earlier data is still waiting, and writing now would reorder
            // output. The packet is appended instead; within this class, write interest is turned
            // off only when the queue drains.
            synchronized (pendingOutputs) {
                // If there are no pending buffers, we can write to the channel right now.
                if (pendingOutputs.size() > 0) {
                    //写下一个包
                    pendingOutputs.add(new ByteBufferPacket(byteBuffer));
                    return 0;
                }
                int s = channel.write(byteBuffer);
                // A short write leaves the rest in byteBuffer, and that same buffer is queued so
                // the remainder goes out on a later write event.
                if (s != plus) {
                    //开启写事件
                    pendingOutputs.add(new ByteBufferPacket(byteBuffer));
                    selectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                }
            }
        } catch (Throwable throwable) {
            AppLog.error("HttpSession", throwable);
            return 10002;
        }
        return 0;
    }

    /**
     * Requests exactly plus body bytes, delivered to cr as one array; 10008 means a negative
     * length and 10006 means another body read is still pending. Bytes already in inBuffer are
     * used first. If they cover the request, the callback runs at once on the calling thread;
     * otherwise they move into a new bodyBuffer and the rest arrives through readBody. For
     * example, plus 100 with 40 buffered copies 40 and waits for 60.
     */
    public int readBytes(int plus, ReadCallback cr) {
        if (plus < 0) {
            return 10008;
        }
        if (plus == 0) {
            cr.onReadEnd(0, new byte[0]);
            return 0;
        }
        if (this.bodyBuffer != null) {
            AppLog.error("HttpSession", "pre Reader != null");
            return 10006;
        }
        if (inBuffer.available() >= plus) {
            byte[] body = new byte[plus];
            inBuffer.read(body);
            if (inBuffer.available() == 0) {
                //缓存已经读完 初始化标记
                inBuffer.reset();
                inBuffer.resetMark();
            }
            cr.onReadEnd(0, body);
        } else {
            bodyBuffer = ByteBuffer.allocate(plus);
            bodyCallback = cr;
            if (inBuffer.available() > 0) {
                bodyBuffer.put(inBuffer.getBuffer(), inBuffer.getPos(), inBuffer.available());
                inBuffer.reset();
                inBuffer.resetMark();
            }
        }
        return 0;
    }


    public boolean containsHeaderEnd(int lastReadOffset) {
        // 判断请求头是否结束 两个换行符号
        //  abcd\r\n\r\n
        int k = indexOf(HEADER_END, inBuffer.getBuffer(), inBuffer.size() - lastReadOffset - 4, inBuffer.size());
        return k >= 0;
    }

    /**
     * Looks for another full head between the read position and the end of the data. It reports
     * false while a body read is pending, so processInput never parses body bytes as headers.
     */
    public final boolean isHeaderComplete() {
        if (bodyBuffer != null) {
            return false;
        }
        int k2 = indexOf(HEADER_END, inBuffer.getBuffer(), inBuffer.getPos(), inBuffer.size());
        return k2 >= 0;
    }

    /**
     * Created once per session and reset for each later request, so the same object serves every
     * pipelined request.
     */
    public HttpResponse getResponse() {
        if (response == null) {
            response = new HttpResponse(this);
        } else {
            response.reset();
        }
        return response;
    }

    public RequestLine getHeaders() {
        if (headers == null) {
            headers = new RequestLine(this);
        } else {
            headers.reset();
        }
        return headers;
    }

    //解析所有请求头
    public int parseHeaders() {
        try {
            {
                // The first line is taken as the request line. getHeaders resets the shared
                // RequestLine here, so the loop below can use the field directly.
                String line = inBuffer.readLine(TextUtils2.UTF8);
                getHeaders().setRequestLine(line);
            }
            while (true) {
                String line = inBuffer.readLine(TextUtils2.UTF8);
                // A null line means the data ran out before the blank line; the 1 makes
                // processInput close the connection.
                if (line == null) {
                    AppLog.error("HttpSession", "invalid HttpHead");
                    return 1;
                }
                // The blank line ends the head, and routing happens inline before the method
                // returns.
                if (line.isEmpty()) {
                    server.route(headers, getResponse());
                    break;
                }
                int p = line.indexOf(':');
                // Drops lines with no colon, a leading colon, or a colon as the last character;
                // "X:" is logged and skipped. One space after the colon is stripped, so "Host: a"
                // gives name Host and value a.
                if ((p <= 0) || (p >= (line.length() - 1))) {
                    AppLog.warnFormat("HttpSession", "inValid HttpHeaderData %s", line);
                } else {
                    headers.putHeader(line.substring(0, p), line.charAt(p + 1) == ' ' ? line.substring(p + 2) : line.substring(p + 1));
                }
            }
        } catch (Throwable e) {
            AppLog.error("HttpSession",e);
            return 1;
        }
        return 0;
    }


    /**
     * Returns the first index i from from to to minus the pattern length where the whole pattern
     * matches, or -1. A negative from becomes 0. The range must be strictly longer than the
     * pattern, so a range of exactly the pattern's length returns -1.
     */
    public static int indexOf(byte[] pattern, byte[] data, int from, int to) {
        int patternLength = pattern.length;
        if (from < 0) {
            from = 0;
        }

        if (to - from > patternLength) {
            // only positions where the whole pattern fits before the end
            for (int i = from; i <= to - patternLength; ++i) {
                if (regionMatches(data, i, pattern, patternLength)) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Checks for equality of subarrays.
     *
     * @param left       The left array.
     * @param leftOffset The left offset.
     * @param right      The right array, compared from its start.
     * @param length     The number of bytes to compare.
     * @return Whether they are equal.
     */
    public static boolean regionMatches(byte[] left, int leftOffset, byte[] right, int length) {
        for (int i = 0; i < length; ++i) {
            if (left[leftOffset + i] != right[i]) {
                return false;
            }
        }

        return true;
    }
}
