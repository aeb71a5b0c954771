/*
 * Serves one client connection. On construction it wraps the peer in a ServerClientInfo and
 * registers it with either a ServerModule or the listener module, and close removes it again.
 * process routes each incoming packet whose id is zero or negative by its first string: first to a
 * named handler from the owning module, then to built-in numeric commands. handleEncryptedKey runs
 * a key exchange that installs a per-client key on the channel, and send pushes outbound bytes
 * over the data channel. Exactly one of server and listener is set, and each branch picks its path
 * by testing server.
 */
package unnamed;

import java.io.File;

public class SessionHandler implements PacketProcessor, PacketSink {

    /**
     * Created in bindConnection and cleared in close; holds the peer's identity, key, mode and
     * last-seen time.
     */
    public ServerClientInfo clientInfo = null;
    public AsyncSession connection;

    public final ModuleRegistry context;
    public final ServerModule server;
    public final ActionLog actionLog;
    public final DataChannel dataChannel;
    /** The till's own listener module (port 6405) when this session is one of its peers. */
    public final PreOrderService listener;

    public SessionHandler(AsyncSession connection, ModuleRegistry context, ServerModule server) {
        this.connection = connection;
        this.context = context;
        this.server = server;
        this.listener = null;
        actionLog = null;
        dataChannel = connection;
        // bindConnection reads server and listener, so it must run after both are assigned.
        bindConnection(connection);
    }

    /** A session on the till's own listener: its handlers and peer list are the listener module's. */
    public SessionHandler(AsyncSession connection, ModuleContext context) {
        this.connection = connection;
        this.context = null;
        this.server = null;
        this.listener = (PreOrderService) context.getModule("Server");
        actionLog = null;
        dataChannel = connection;
        bindConnection(connection);
    }

    /**
     * Looks up a handler by the packet's first string in whichever module owns this session; null
     * means no named handler exists.
     */
    public final ProcessorHandler2 getHandler(String type) {
        return server != null ? server.getChannel(type) : listener.getRecordByOrderNo(type);
    }

    public AsyncSession getConnection() {
        return connection;
    }

    @Override
    public void close() {
        if (actionLog != null) {
            actionLog.close();
        }
        // Deregisters the client before clearing it, so the registry still sees its identity.
        if (server != null) {
            server.removeHandler(clientInfo);
        } else {
            listener.removeOperator(clientInfo);
        }
        if (connection != null) {
            connection.release();
        }
        connection = null;
        if (clientInfo != null) {
            clientInfo.clear();
        }
        clientInfo = null;
    }

    public final void bindConnection(AsyncSession connection) {
        int port = server != null ? server.port : listener.getFailedCount();
        String host = connection.getSocket().getInetAddress().getHostAddress();
        connection.setTag("px");
        // The client identity is built from the peer's host address and the port taken above, and
        // becomes the connection's session tag.
        clientInfo = new ServerClientInfo(host, port);
        clientInfo.setSession(this);
        connection.setSessionTag(clientInfo.getIdentity());
        if (server != null) {
            server.addHandler(clientInfo);
        } else {
            listener.addOperator(clientInfo);
        }
        if (actionLog != null) {
            long now = Clock.now();
            String scriptFolder = "script" + File.separatorChar + Clock.formatDate(now);
            new File(context.getDbManager().resolvePath(scriptFolder)).mkdirs();
            actionLog.open(context.getDbManager().resolvePath(scriptFolder + File.separatorChar + clientInfo.getIdentity() + "_" + Clock.formatTime(now) + ".script"));
        }
    }

    @Override
    public int process(int msgId, DataChannel channel, StringList list) {
        DataChannel channel2 = channel;
        if (actionLog != null) {
            actionLog.logIncoming(list);
            channel2 = dataChannel;
        }
        // Every packet refreshes the last-seen time, including those passed through unhandled.
        clientInfo.setLastSeen(Clock.monotonic());
        // These two ids are answered at once with 0x2719; other positive ids are returned
        // unchanged at the end.
        if (msgId == 0x271A || msgId == 0x2719) {
            return channel2.sendCryptMsg(null, 0x2719);
        } else if (msgId <= 0 && list.getSize() > 0) {
            String section = list.get(0);
            ProcessorHandler2 handler = getHandler(section);
            if (handler != null) {
                try {
                    // A handler failure is logged and answered with 0x2714 instead of propagating.
                    return handler.process(clientInfo, channel2, list);
                } catch (Throwable e) {
                    AppLog.error("SessionTask", e);
                    return channel2.sendMsg(0x2714);
                }
            } else {
                int what = NumericUtils.parseLeadingInt(section);
                // A packet with id -1 may carry only command 130 or 132; anything else gets
                // 0x2719.
                if (msgId == -1 && what != 130 && what != 132) {
                    return channel2.sendCryptMsg(null, 0x2719);
                }
                try {
                    if (what == 118) {
                        return handleSetLevel(channel2, list);
                    } else if (what == 120) {
                        return channel2.sendMsg(121, NumberTables.seed);
                    } else if (what == 128 || what == 136) {
                        return channel2.sendMsg(129, Clock.now());
                    } else if (what == 130) {
                        return channel2.sendMsg(10020);
                    } else if (what == 132) {
                        return handleEncryptedKey(clientInfo, channel2, list);
                    } else if (what == 134) {
                        // forwarded to the handler registered under "137"
                        ProcessorHandler2 handler2 = getHandler("137");
                        if (handler2 != null) {
                            // Inserts 15 as the new second entry before handing the list on.
                            list.insert(1, 15);
                            return handler2.process(clientInfo, channel2, list);
                        }
                        return channel2.sendMsg(10020);
                    } else {
                        AppLog.info("SessionTask", clientInfo.getIdentity() + " invalid message type " + what);
                        return channel2.sendMsg(10020);
                    }
                } catch (Throwable e) {
                    AppLog.error("SessionTask", e);
                    return channel2.sendMsg(0x2714);
                }
            }
        } else {
            return msgId;
        }
    }

    /**
     * Key exchange: list[1] is Base64 of a gzip payload that must parse into exactly two entries,
     * the second being Base64 of a 16-byte AES key. Any decoding or parsing failure ends in reply
     * 10011. Otherwise the client's own key is encrypted with the received key and sent back
     * Base64-encoded as message 133.
     */
    public int handleEncryptedKey(ServerClientInfo client, DataChannel channel, StringList list) {
        if (list.getSize() < 2) {
            return channel.sendMsg(0x2716);
        }
        byte[] bytes = Base642.decodeToBytes(list.get(1));
        CryptoHelper crypto = null;
        if (bytes != null) {
            byte[] decompress = Gzip.gunzipBytes(bytes);
            if (decompress == null) {
                AppLog.error("SessionTask", "gzip decode fail");
            } else {
                // The incoming list is cleared and refilled with the parsed payload, so the
                // caller's list is changed.
                list.clear();
                int ret = PacketChannel.parseMessage(decompress, channel.getTag(), list);
                if (ret == 0 && list.getSize() == 2) {
                    byte[] aeskey = Base642.decodeToBytes(list.get(1));
                    if (aeskey == null || aeskey.length != 16) {
                        AppLog.warn("SessionTask", "invalid aeskey");
                    } else {
                        crypto = new CryptoHelper(aeskey, "AES/ECB/PKCS5Padding");
                    }
                } else {
                    AppLog.infoFormat("SessionTask", "ret=%d list.size=%d", ret, list.getSize());
                }
            }
        } else {
            AppLog.error("SessionTask", "base64 decode fail");
        }
        if (crypto == null) {
            return channel.sendCryptMsg(null, 10011);
        }
        // Reuses the key from an earlier exchange; only the first exchange generates a key and
        // switches the channel to it.
        byte[] key2 = client.getKey();
        if (key2 == null) {
            key2 = CryptoHelper.generateKey();
            client.setKey(key2);
            channel.setKey(new CryptoHelper(key2));
        }
        String encrypted = Base642.encodeBytes(crypto.encrypt(key2));
        return channel.sendCryptMsg(null, 133, encrypted);
    }

    /**
     * Sets the client's mode from list[1] when it lies within 1 to NumberTables.seed, then replies
     * 119. An out-of-range mode returns 0x2718 without sending anything, and a missing argument is
     * answered with 0x2716.
     */
    public final int handleSetLevel(DataChannel channel, StringList list) {
        if (list.getSize() > 1) {
            int mode = NumericUtils.parseLeadingInt(list.get(1));
            if (mode >= 1 && mode <= NumberTables.seed) {
                clientInfo.setMode(mode);
                return channel.sendMsg(119);
            } else {
                return 0x2718;
            }
        } else {
            return channel.sendMsg(0x2716);
        }
    }

    @Override
    public boolean send(LogEntry msg, byte[] bytes, int msgId) {
        int err = 1;
        if (connection != null) {
            try {
                err = dataChannel.sendMsg(153, Base642.encodeBytesLength(bytes, msgId));
            } catch (Throwable e) {
                AppLog.error("SessionTask", e);
                err = 1;
            }
        }
        return err == 0;
    }
}
