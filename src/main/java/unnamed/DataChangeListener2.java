/*
 * Keeps a listening connection to a server open, turns each received message list into listener
 * calls, and keeps the link alive with periodic packets. onSelect is the entry point scheduled
 * through ThreadTool. State 2 runs runDataListener, which forks a connection, subscribes,
 * publishes the connection's channel, schedules state 1 and then loops receiving messages. State 1
 * runs runHeartbeat, which sends a packet on that shared channel every 15 seconds. It stops when
 * the object is closed or when a later data pass replaces the channel. On a receive failure the
 * data loop closes its connection, waits and schedules state 2 again. close() stops both loops
 * through the closed flag and thread interrupts.
 */
package unnamed;

import java.io.Closeable;

public class DataChangeListener2 implements IntCallback, Closeable {

    /**
     * Each constructor takes the current value as its listenerId and bumps it, so ids start at 1
     * and are used in thread names.
     */
    public static int instanceCount = 1;
    /**
     * Set by close() and polled by the heartbeat and data loops, which run on the threads stored
     * below.
     */
    public volatile boolean closed = false;
    public final ElementFactory connectionFactory;
    /**
     * Replaced on every runDataListener pass; close() closes whichever connection is current.
     */
    public ElementFactory connection;
    public Thread listenerThread, dataThread;
    public final ModelListener listener;

    /**
     * Published by runDataListener. runHeartbeat compares against it to know when its channel has
     * been superseded, and sendPacket sends through it.
     */
    public volatile PacketChannel heartbeatChannel;
    public final int listenerId;
    /**
     * Set when a receive fails or the time-sync status is not "true". After the next successful
     * subscribe, the listener gets one onItemUpdated(7, null, -1).
     */
    public boolean reconnectPending = false;

    public DataChangeListener2(ElementFactory connectionFactory, ModelListener listener) {
        this.connectionFactory = connectionFactory;
        this.listener = listener;
        this.listenerId = instanceCount++;
    }

    /**
     * Entry 0 is the client id and entry 1 the data type; payload starts at entry 2, and size
     * counts payload entries only. For example, a list of 5 entries gives size 3.
     */
    public final void dispatchMessage(int clientId, int dataType, StringList message) {
        if (closed) {
            return;
        }
        int size = message.getSize() - 2;
        // Read before the switch, so connection must already be set; only the default branch uses
        // it, as the decode version.
        int clientVersion = connection.getRow().getVersion();
        switch (clientId) {
        case 136: {
            // CLIENT
            switch (dataType) {
            // Type 16 is accepted silently; other client types are only logged.
            case 16: {
                break;
            }
            default: {
                AppLog.debugFormat("ChangeListener", "收到无法处理CLIENT信息%d", dataType);
                break;
            }
            }
            break;
        }
        case 142: {
            if (listener == null) {
                return;
            }
            switch (dataType) {
            // Only the order id is filled in, and the position comes from entry 3 when present.
            // With an empty payload the listener is not called.
            case 3: {
                TableOrderInfo newItem = new TableOrderInfo();
                if (size > 0) {
                    newItem.setOrderId(message.get(2));
                    int position = -1;
                    if (size > 1) {
                        position = NumericUtils.parseLeadingInt(message.get(3));
                    }
                    listener.onItemUpdated(dataType, newItem, position);
                }
                break;
            }
            // Carries only a position, and the listener is called even with an empty payload,
            // getting position -1.
            case 7: {
                int position = -1;
                if (size > 0) {
                    position = NumericUtils.parseLeadingInt(message.get(2));
                }
                listener.onItemUpdated(dataType, null, position);
                break;
            }
            default: {
                // Needs at least 10 payload entries, i.e. indices 2 through 11; a 12-entry list
                // gives size 10. Each optional field from index 12 to 16 needs one more entry than
                // the previous one.
                if (size > 9) {
                    TableOrderInfo newItem = new TableOrderInfo();
                    newItem.setOrderId(message.get(2));
                    newItem.setAreaId(message.get(3));
                    newItem.setName(message.get(4));
                    newItem.setDisplayName(message.get(5));
                    newItem.setNum(NumericUtils.parseLeadingInt(message.get(6)));
                    newItem.setUseNum(NumericUtils.parseLeadingInt(message.get(7)));
                    newItem.setState(NumericUtils.parseLeadingInt(message.get(8)));
                    newItem.setWaiter(message.get(9));
                    newItem.setStartTime(NumericUtils.parseLeadingLong(message.get(10)));
                    newItem.setMoney(NumericUtils.parseLeadingFloat(message.get(11)));
                    int position = -1;
                    if (size > 10) {
                        position = NumericUtils.parseLeadingInt(message.get(12));
                    }
                    if (size > 11) {
                        newItem.setTimeOutSize(NumericUtils.parseLeadingInt(message.get(13)));
                    }
                    if (size > 12) {
                        Deposit info = Deposit.EMPTY.readBase64(message.get(14));
                        newItem.setDeposit(info);
                    }
                    if (size > 13) {
                        newItem.setFirstStartTime(NumericUtils.parseLeadingLong(message.get(15)));
                    } else {
                        newItem.setFirstStartTime(newItem.getStartTime());
                    }
                    if (size > 14) {
                        newItem.setOpenType(NumericUtils.parseLeadingInt(message.get(16)));
                    }
                    listener.onItemUpdated(dataType, newItem, position);
                }
            }
            }
            break;
        }
        case 173: {
            break;
        }
        default: {
            // Any other client id is decoded through a registered prototype: base64 from entry 2,
            // read with the connection's version. An unregistered id and type pair is logged and
            // dropped.
            Saveable2 item = MessageTypeRegistry.prototypeFor(clientId, dataType);
            if (item == null) {
                AppLog.warnFormat("ChangeListener", "unknown msg list=%s", message);
                return;
            }
            if (listener != null && size > 0) {
                Saveable2 decoded = item.readBase64(message.get(2), clientVersion);
                if (decoded != null) {
                    int arg3 = -1;
                    if (size > 1) {
                        arg3 = NumericUtils.parseLeadingInt(message.get(3));
                    }
                    // Listener failures are caught and logged, so one bad update does not escape
                    // into the receive loop that called this method.
                    try {
                        listener.dataChanged(clientId, dataType, arg3, decoded);
                    } catch (Throwable e) {
                        AppLog.error("ChangeListener", e);
                    }
                } else {
                    AppLog.errorFormat("ChangeListener", "decode %s fail", item.toString());
                }
            }
        }
        }
    }

    /**
     * Records its thread so close() can interrupt it, and captures the channel once. The loop ends
     * when a send returns nonzero, when closed is set, or when a new data pass has stored a
     * different channel. A reconnect therefore retires the old heartbeat while its own one starts.
     */
    public final void runHeartbeat() {
        listenerThread = Thread.currentThread();
        listenerThread.setName("监听心跳线程-" + listenerId);
        PacketChannel channel = this.heartbeatChannel;
        if (channel != null) {
            Object[] p = new Object[] { Integer.valueOf(128) };
            do {
                int ret = sendPacket(p);
                if (ret != 0) {
                    AppLog.debugFormat("ChangeListener", "发送心跳包失败 ret = %d", ret);
                    return;
                }
                IoUtils.sleepQuietly(15000L);
            } while (!closed && this.heartbeatChannel == channel);
        }
    }

    @Override
    public void onSelect(int selectType) {
        if (closed) {
            return;
        }
        // Any select type other than 1 or 2 is ignored.
        switch (selectType) {
        case 1:
            runHeartbeat();
            break;
        case 2:
            runDataListener();
            break;
        }
    }

    @Override
    public void close() {
        // The flag is set before interrupting, so loops that wake up see it: the data loop then
        // does not reschedule itself, and the heartbeat loop stops.
        closed = true;
        Thread listenerThread = this.listenerThread, dataThread = this.dataThread;
        ElementFactory connection = this.connection;
        if (listenerThread != null) {
            listenerThread.interrupt();
        }
        if (dataThread != null) {
            dataThread.interrupt();
        }
        if (connection != null) {
            connection.close();
        }
    }

    public final void runDataListener() {
        AppLog.debug("ChangeListener", "客户端监听连接开始");
        dataThread = Thread.currentThread();
        dataThread.setName("客户端数据变化监听线程-" + this.listenerId);
        // A fresh connection is forked on every pass and stored in the field, so close() can reach
        // it.
        ElementFactory connection = this.connection = this.connectionFactory.fork(false);
        // A result of 0 moves on to listening. Any other code closes this connection and, except
        // for 10030, reruns this whole method after 10 seconds by scheduling state 2.
        int errcode = connection.getReaderDevice().deleteById(7);
        if (errcode != 0) {
            AppLog.warn("ChangeListener", "监听事件失败," + errcode);
            connection.close();
            // 该错误码不再重新连接
            if (errcode == 10030) {
                return;
            }
            IoUtils.sleepQuietly(10000L);
            ThreadTool.executeStateRunnable(this, 2);
            return;
        }
        AppLog.debug("ChangeListener", "监听事件成功！");
        // After a reconnect, the listener receives the same call shape as a pushed type-7 message
        // with no position.
        if (reconnectPending) {
            reconnectPending = false;
            ModelListener listener = this.listener;
            if (listener != null) {
                listener.onItemUpdated(7, null, -1);
            }
        }
        // The channel is published before the heartbeat is scheduled, so the new heartbeat sends
        // on it, and any older heartbeat sees a different channel and stops.
        PacketChannel channel = this.heartbeatChannel = connection.getRow().getConnection();
        channel.setReadTimeout(50000);
        // One list is reused for every message and cleared at the top of each round.
        StringList message = new StringList();
        // 启动心跳线程
        ThreadTool.executeStateRunnable(this, 1);
        while (closed == false) {
            message.clear();
            int ret = channel.receiveMessage(message);
            // Any nonzero result marks a reconnect as pending, closes the connection, waits 3
            // seconds and reschedules state 2 unless closed; returning ends this pass.
            if (ret != 0) {
                AppLog.warn("ChangeListener", "接收消息失败," + ret);
                reconnectPending = true;
                connection.close();
                IoUtils.sleepQuietly(3000L);
                if (closed == false)
                    ThreadTool.executeStateRunnable(this, 2);
                return;
            }
            if (message.getSize() > 1) {
                int clientId = NumericUtils.parseLeadingInt(message.get(0));
                // 同步服务器时间
                if (clientId == 129) {
                    long serverTime = NumericUtils.parseLeadingLong(message.get(1));
                    if (message.getSize() > 2) {
                        String result = message.get(2);
                        if (result.equals("true") == false) {
                            AppLog.warn("ChangeListener", "连接存在问题," + ret);
                            reconnectPending = true;
                            connection.close();
                            IoUtils.sleepQuietly(3000L);
                            if (closed == false)
                                ThreadTool.executeStateRunnable(this, 2);
                            return;
                        }
                    }
                    long localTime = System.currentTimeMillis();
                    // The clock is synced from the server time paired with the local monotonic
                    // nanoTime; localTime is only used in the log line.
                    Clock.sync(serverTime, System.nanoTime());
                    AppLog.debugFormat("ChangeListener", "server time=%s localTime=%s", Clock.format(serverTime),
                            Clock.format(localTime));
                } else {
                    int dataType = NumericUtils.parseLeadingInt(message.get(1));
                    dispatchMessage(clientId, dataType, message);
                }
            } else if (message.getSize() == 1 && NumericUtils.parseLeadingInt(message.get(0)) == 54) {
                AppLog.debug("ChangeListener", "recieve reportPrintResult ok");
            } else {
                AppLog.verboseFormat("ChangeListener", "invalid msg list=%s", message);
            }
        }
        // The loop exits only once closed is set; any error while closing is ignored.
        try {
            connection.close();
        } catch (Throwable e) {
        }
    }

    /**
     * Synchronized on this instance, so sends go out one at a time. It returns -1 when no channel
     * has been published yet.
     */
    public synchronized int sendPacket(Object[] p) {
        BaseMessageSender sender = this.heartbeatChannel;
        if (sender != null) {
            return sender.sendMsg(p);
        }
        return -1;
    }
}
