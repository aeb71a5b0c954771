package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

public class AsyncSession extends BaseMessageSender implements Runnable, Command, ByteChannelSink {
    public int headerLength;
    public int bodyEncLength;
    public ByteBuffer2 recvBuffer = new ByteBuffer2(1024, false);
    public int pendingBytes = 4;
    public int readState = 0;// 0-readHeader 1-readBody
    public final long createdAt;
    public final LinkedList<ChannelReader> pendingWrites = new LinkedList<>();
    public ByteBuffer pendingReadBuffer = null;
    public ReadCallback pendingReadCallback = null;
    public ServerConnection server;
    public NioWorker sessionManager;
    public SocketChannel channel;
    public SelectionKey selectionKey;

    public volatile boolean processing = false;
    public PacketProcessor dispatcher;
    public String sessionTag = "";
    public AsyncSession forwardSession = null;

    public long bytesRead = 0;
    public long bytesWritten = 0;
    public final int processId;
    public boolean closed = false;

    public AsyncSession(ServerConnection server, NioWorker sessionManager,
                        SocketChannel channel, SelectionKey selectionKey, int processId) {
        super(null);
        this.server = server;
        this.sessionManager = sessionManager;
        this.channel = channel;
        this.selectionKey = selectionKey;
        this.processId = processId;
        this.createdAt = System.currentTimeMillis();
        this.sessionTag = String.valueOf(processId);
        this.attachToKey();
    }

    public int processInput() {
        switch (this.readState) {
            case 0:
                int header = this.readHeader();
                if (header != 0 || this.pendingBytes > 0) {
                    return header;
                }
                // header complete: fall through to read the body
            case 1: {
                StringList msgBody = new StringList(8);
                int readBody = readMessageBody(msgBody);
                if (readBody != 10006) {
                    int process = this.dispatcher.process(readBody, this, msgBody);
                    if (process == 0) {
                        this.pendingBytes += 4;
                        this.readState = 0;
                    } else if (process > 0) {
                        return process;
                    } else {
                        AppLog.error("AsyncSession", "process ret=%d", process);
                    }
                    return process;
                }
                return readBody;
            }
        }
        return 0;
    }

    public final void attachToKey() {
        if (this.selectionKey != null) {
            this.selectionKey.attach(this);
        }
    }

    @Override
    public boolean isOpen() {
        // 写入所有未完成的待发送数据块
        synchronized (this.pendingWrites) {
            LinkedList<ChannelReader> outs = this.pendingWrites;
            if (!outs.isEmpty()) {
                try {
                    while (!outs.isEmpty()) {
                        ChannelReader buf = outs.peek();
                        int size = buf.size();
                        int len = buf.read(channel);
                        if (len != size) {
                            return true;
                        } else {
                            buf.close();
                            outs.removeFirst();
                        }
                    }
                    AppLog.debugFormat("AsyncSession", "send all outs %s", sessionTag);
                } catch (Throwable e) {
                    AppLog.error("AsyncSession", e);
                    return false;
                }
            }
            if (outs.isEmpty()) {
                AppLog.debug("AsyncSession", "outs empty cancel write listener");
                this.selectionKey.interestOps(SelectionKey.OP_READ);// 取消写监听
            }
        }
        return true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        AppLog.debugFormat("AsyncSession", "关闭连接 %s", sessionTag);
        IoUtils.closeQuietly(channel);
        synchronized (pendingWrites) {
            for (ChannelReader packet : pendingWrites) {
                try {
                    packet.close();
                } catch (Throwable e) {
                    AppLog.error("AsyncSession", e);
                }
            }
            pendingWrites.clear();
        }
        try {
            IoUtils.closeQuietly(dispatcher);
            if (selectionKey != null) {
                selectionKey.cancel();
                sessionManager.removeConnection(this);
            }
        } catch (Throwable e) {
            AppLog.error("AsyncSession", e);
        }
        AsyncSession peerSession = forwardSession;
        forwardSession = null;
        if (peerSession != null) {
            peerSession.close();
        }
    }

    @Override
    public void run() {
        try {
            process();
        } catch (Throwable e) {
            AppLog.error("AsyncSession", e);
        }
        processing = false;
    }

    @Override
    public String toString() {
        return "AsyncSession{" +
                "server=" + server +
                ", pid=" + processId +
                " 连接时长=" + Clock.formatDuration(System.currentTimeMillis() - createdAt) +
                '}';

    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public final int readHeader() {
        try {
            // the frame header: two unsigned shorts, the plain length and the cipher length
            this.headerLength = this.recvBuffer.readUnsignedShort();
            this.bodyEncLength = this.recvBuffer.readUnsignedShort();
        } catch (EOFException e) {
            return 10003;
        }
        if (this.bodyEncLength > 0) {
            if (this.key == null) {//密钥未初始化,不接收加密内容
                AppLog.warnFormat("AsyncSession", "msgEncLen=%d crypt==null", bodyEncLength);
                return 10009;
            } else {
                this.pendingBytes += bodyEncLength;
            }
        } else {
            if (this.headerLength < 0) {
                AppLog.warnFormat("AsyncSession", "invalid msgLen=%d", headerLength);
                return 10008;
            }
            this.pendingBytes += headerLength;
        }
        this.readState = 1;
        return 0;
    }

    public int readAvailable(ThreadPool pool) {
        ByteBuffer dataBuf = this.pendingReadBuffer;
        if (dataBuf != null) {// 是否有等待读的回调处理
            try {
                int len = channel.read(dataBuf);
                if (len < 1) {
                    AppLog.debug("AsyncSession", "len<1 conn closed");
                    return 1;
                } else {
                    // 剩余读计数
                    this.pendingBytes -= len;
                    bytesRead += len;
                    if (this.pendingReadBuffer.remaining() == 0) {
                        // 所有数据读取完毕,有回调函数
                        ReadCallback fcallback = this.pendingReadCallback;
                        ByteBuffer tbuf = this.pendingReadBuffer;
                        this.pendingReadBuffer = null;
                        this.pendingReadCallback = null;
                        if (pool == null) {
                            fcallback.onReadEnd(0, tbuf.array());
                        } else {
                            pool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    fcallback.onReadEnd(0, tbuf.array());
                                }
                            });
                        }
                    }
                    return 0;
                }
            } catch (Throwable e) {
                return 1;
            }
        }
        return 2;
    }

    public final int readMessageBody(StringList msg) {
        ByteBuffer2 mBuffer;
        int tmpLimit = 0, tmpPos = 0;
        if (this.bodyEncLength > 0) {
            if (key == null) {
                return 10009;
            } else {
                byte[] ddata = key.decrypt(recvBuffer.array(), recvBuffer.getPos(), this.bodyEncLength);
                recvBuffer.skip(this.bodyEncLength);
                if (ddata == null) {
                    return 10010;
                }
                mBuffer = new ByteBuffer2(ddata);
            }
        } else {
            mBuffer = recvBuffer;
            tmpLimit = mBuffer.getLimit();
            tmpPos = (mBuffer.getPos() + headerLength);
            mBuffer.setLimit(tmpPos);
        }
        try {
            String curMagic = mBuffer.readUTF();
            if (!curMagic.equals(tag)) {
                AppLog.error("AsyncSession", "invalid magic need=%s real=%s", tag, curMagic);
                if (mBuffer != recvBuffer) mBuffer.close();
                return 10006;
            } else {
                int remaining = mBuffer.available();
                while (remaining > 1) {
                    try {
                        String lastType = mBuffer.readUTF();// 读取消息内容
                        msg.add(lastType);
                        remaining = mBuffer.available();
                    } catch (Throwable e) {
                        AppLog.error("AsyncSession", e);
                        AppLog.error("AsyncSession", "isRunning = %s", processing ? "true" : "false");
                        break;
                    }
                }
                mBuffer.setLimit(tmpLimit);
                mBuffer.setPos(tmpPos);
                if (mBuffer != recvBuffer) mBuffer.close();
                // A plain frame reads as -1 and a decrypted one as 0, as PacketChannel.readMessage reports
                // them: before the key exchange the session answers plain frames other than 130 and 132 with
                // 10009.
                return this.bodyEncLength > 0 ? 0 : -1;
            }
        } catch (Throwable e) {
            AppLog.error("AsyncSession", this + " ReadBodyFail", e);
            if (mBuffer != recvBuffer) mBuffer.close();
            return 10006;
        }
    }

    public void process() {
        while (this.pendingBytes <= 0) {
            final int result = processInput();
            if (result > 0) {
                close();
                return;
            }
        }
        if (this.recvBuffer != null && this.recvBuffer.available() == 0) {// 清理数据
            this.recvBuffer.reset();
            this.recvBuffer.release();
        }
    }

    public Socket getSocket() {
        return channel.socket();
    }

    public PacketProcessor getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(PacketProcessor dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public int sendBytes(byte[] buffer, int offset, int length) {
        int ret = writeBuffer(ByteBuffer.wrap(buffer, offset, length), "writeData");
        if (ret == 3) {
            return 0;
        }
        return ret;
    }

    @Override
    public int sendFileData(File file, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        BaseMessageSender.checkFileRange(file, offset, length);
        synchronized (pendingWrites) {
            FileChunkWriter packet = new FileChunkWriter(file, offset, length);
            if (packet.size() > 0) {
                pendingWrites.add(packet);
                // 注册写监听
                this.selectionKey.interestOps(SelectionKey.OP_WRITE | SelectionKey.OP_READ);
                return 0;
            } else {
                return 10002;
            }
        }
    }

    // returns 3 when the whole buffer was written at once
    public final int writeBuffer(ByteBuffer buffer, String info) {
        if (this.channel == null) {
            return 10002;
        }
        try {
            final int size = buffer.remaining();
            this.bytesWritten += size;
            final LinkedList<ChannelReader> outs = this.pendingWrites;
            synchronized (pendingWrites) {
                int outSize = outs.size();
                if (outSize >= 64) {
                    return 9998;
                } else if (outSize > 0) {
                    outs.add(new ByteBufferPacket(buffer));
                    return 0;
                } else {
                    int count = this.channel.write(buffer);
                    if (count != size) {
                        this.pendingWrites.add(new ByteBufferPacket(buffer));
                        this.selectionKey.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                        return 0;
                    } else {
                        return 3;
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.error("AsyncSession", e);
            return 10002;
        }
    }

    @Override
    public boolean hasPendingWrites() {
        synchronized (pendingWrites) {
            return !pendingWrites.isEmpty();
        }
    }

    @Override
    public int readAsync(final int length, final ReadCallback callback) {
        if (length < 0) {
            return 10008;
        }
        if (length == 0) {
            callback.onReadEnd(0, new byte[0]);
            return 0;
        }
        if (pendingReadBuffer != null) {
            AppLog.debugFormat("AsyncSession", "pre Reader != null");
            return 10006;
        }
        pendingBytes += length;
        if (this.recvBuffer.available() >= length) {// 缓存中已有数据
            byte[] buf = new byte[length];
            try {
                this.recvBuffer.readFully(buf);
            } catch (EOFException e) {
                return 10003;
            }
            if (this.recvBuffer.available() == 0) {
                // 清空数据
                recvBuffer.reset();
                recvBuffer.release();
            }
            callback.onReadEnd(0, buf);
            return 0;
        }
        pendingReadBuffer = ByteBuffer.allocate(length);
        pendingReadCallback = callback;
        if (this.recvBuffer.available() > 0) {// 读取缓存中的数据
            pendingReadBuffer.put(recvBuffer.array(), recvBuffer.getPos(), recvBuffer.available());
            recvBuffer.reset();
            recvBuffer.release();
        }
        return 0;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    public boolean forwardRead(ByteBuffer buffer) {
        buffer.clear();
        try {
            int len = channel.read(buffer);
            if (len < 1) {
                AppLog.debug("AsyncSession", "len<1 conn closed");
            } else {
                this.bytesRead += len;
                recvBuffer.write(buffer.array(), 0, len);
                byte[] toByteArray = recvBuffer.toByteArray();
                if (this.forwardSession.sendBytes(toByteArray, 0, toByteArray.length) != 0) {
                    this.close();
                }
                recvBuffer.reset();
                return true;
            }
        } catch (IOException e) {
        } catch (Throwable e) {
            AppLog.error("AsyncSession", e);
        }
        this.close();
        return false;
    }

    @Override
    public boolean write(ThreadPool pool, ByteBuffer buffer) {
        // 转发
        if (this.forwardSession != null) {
            return forwardRead(buffer);
        }
        if (processing) {
            return true;
        }
        final int result = readAvailable(pool);
        if (result != 0) {
            if (result == 1) {
                // 连接断开
                this.close();
                return false;
            } else {
                buffer.clear();
                try {
                    final int len = channel.read(buffer);
                    if (len < 1) {
                        AppLog.debug("AsyncSession", "len<1 conn closed");
                    } else {
                        this.bytesRead += len;
                        this.recvBuffer.write(buffer.array(), 0, len);
                        this.pendingBytes -= len;
                        if (this.pendingBytes <= 0) {
                            processing = true;
                            if (pool != null) {
                                pool.execute(this);
                            } else {
                                run();
                            }
                        }
                        return true;
                    }
                } catch (IOException e) {
                } catch (Throwable e) {
                    AppLog.error("AsyncSession", e);
                }
                this.close();
                return false;
            }
        }
        return true;
    }

    @Override
    public int sendBuffer(ByteBuffer2 loginInfo, String info) {
        if (loginInfo != null && loginInfo.remaining() > 0) {
            int ret = writeBuffer(ByteBuffer.wrap(loginInfo.toByteArray()), info);
            if (ret == 3) {
                return 0;
            }
            return ret;
        }
        return 0;
    }

    public void release() {
        this.server = null;
        this.sessionManager = null;
        this.channel = null;
        this.recvBuffer = null;
        this.dispatcher = null;
        this.pendingReadBuffer = null;
        this.pendingReadCallback = null;
        this.sessionTag = null;
        this.forwardSession = null;
        try {
            if (this.selectionKey != null) {
                this.selectionKey.attach(null);
                this.selectionKey.cancel();
            }
        } catch (Throwable e) {
            AppLog.error("AsyncSession", e);
        }
        this.selectionKey = null;
    }

}
