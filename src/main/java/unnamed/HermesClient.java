/*
 * Implements an abstract client for a framed message protocol whose transport, token, auth data
 * and callbacks are supplied by subclasses. A handshake must come first: it sends a step-one
 * command, reads the reply, stores the session key on success and sends a step-three confirm.
 * Afterwards each readMessage call blocks for one frame, parses it and dispatches it by status.
 * Status 1 payloads are decrypted with the session key, deduplicated against a shared queue of
 * recent ids, passed to onEvent and acknowledged with a receipt. Status 6 goes to onRequest. Every
 * outgoing frame goes through sendMessage.
 */
package unnamed;

import com.px.cloud.hermes.HermesABSwitch;
import com.px.cloud.hermes.MessageType;
import com.px.cloud.hermes.util.ZLib;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class HermesClient {

    /**
     * Static, so all client instances share one window of recent startTime ids. ArrayDeque is not
     * thread-safe, so each access synchronizes on the queue itself.
     */
    public static final Queue<Long> recentIds = new ArrayDeque<>(35);

    public final String clientId;
    public final long sessionId;
    /**
     * Stays null until checkHandshakeResponse succeeds. applyKey depends on it for every status-1
     * payload.
     */
    public byte[] sessionKeyBytes;
    /**
     * Seeded by the constructor and set to each handled item's ids. The values are echoed in
     * receipts, the handshake confirm and time-sync requests.
     */
    public final AtomicLong lastMsgId;
    public final AtomicLong lastUuid;
    /**
     * Replaced for each non-server-time batch, with one entry per item, and sent in the following
     * receipt.
     */
    public EventCounters[] translated;
    public final AtomicBoolean handshaked;
    public String sessionKey;
    /**
     * Per-thread start of frame processing. It is set in readMessage and read by sendReceipt, so
     * sendReceipt must run inside readMessage on the same thread, or unboxing the null value
     * throws.
     */
    public static final ThreadLocal<Long> readStartTime = new ThreadLocal<>();

    public boolean isHandshaked() {
        return handshaked.get();
    }

    public abstract String getToken();

    public abstract void sendBytes(byte[] bytes);

    public abstract byte[] readBytes() throws IOException;

    public abstract String getAuthData();

    public abstract void onMessage(WrapperMessage header);

    public abstract void onRequest(WrapperMessage header);

    public abstract void onEvent(TimingRecord msg);

    public void onServerTime(TimingRecord msg) {
    }

    /**
     * latestTime is a boxed Long, so passing null throws NullPointerException on unboxing.
     */
    public HermesClient(String clientId, long sessionId, Long latestTime, long latestMsgId) {
        this.clientId = clientId;
        this.sessionId = sessionId;

        lastUuid = new AtomicLong(latestTime);
        lastMsgId = new AtomicLong(latestMsgId);
        handshaked = new AtomicBoolean(false);
    }

    /**
     * Returns false when the server rejects the handshake. A malformed or unexpected reply makes
     * checkHandshakeResponse throw instead.
     */
    public boolean handshake() throws IOException {

        sendHandshakeRequest();

        byte[] bytes = readBytes();
        WrapperMessage p = WrapperMessage.parseFrom(bytes);

        if (checkHandshakeResponse(p)) {
            sendHandshakeConfirm();
            return true;
        } else {
            return false;
        }
    }

    public final void readMessage() throws IOException {
        try {
            AppLog.debug("HermesProtocolTranslate", "hermes start read message with blocking.");
            byte[] bytes = readBytes();

            // An empty read is treated as an error rather than parsed as an empty frame.
            if (bytes == null || bytes.length == 0) {
                throw new IllegalStateException("hermes read data length is 0.");
            }

            // Set only after readBytes returns, so the receipt's elapsed time excludes the
            // blocking wait.
            readStartTime.set(Clock.now());

            //处理接收的数据包
            WrapperMessage p = WrapperMessage.parseFrom(bytes);
            ThreadTag.setTag(p.message);
            // p.duration holds the sender's clock in milliseconds, as sendMessage shows for
            // outgoing frames. The logged cost is therefore the local time minus that send time.
            AppLog.debugFormat("HermesProtocolTranslate", "[%s][%s] receive message from hermes,send at:%lld,cost:%lld(ms)"
                    , ThreadTag.getTag()
                    , p.detail
                    , p.duration
                    , (System.currentTimeMillis() - p.duration)
            );
            onMessage(p);

            dispatch(p);
        } finally {
            // Runs even when parsing or dispatch throws, so a reused thread does not carry a stale
            // start time or tag.
            readStartTime.remove();
            ThreadTag.clearTag();
        }
    }

    public void decompress(TimingRecord re) {
        if (re == null) {
            return;
        }

        // Mode 1 marks a zlib-compressed payload. Resetting mode to 0 makes a second call on the
        // same record a no-op.
        if (re.mode == 1) {
            re.payload = ZLib.decompress(re.payload);
            re.mode = 0;
        }
    }

    /**
     * count echoes the incoming frame's send time, and bytes holds the milliseconds since
     * readStartTime. Passing header.detail as the uuid ties the receipt to the frame it
     * acknowledges.
     */
    public final void sendReceipt(WrapperMessage header) {
        MetricsSample pr = new MetricsSample();
        pr.endTime = lastMsgId.get();
        pr.startTime = lastUuid.get();
        pr.items = translated;
        pr.count = header.duration;
        pr.bytes = Clock.now() - readStartTime.get();

        //发送回执(message内容为回包cost)
        sendMessage(2, pr, header.detail);
    }


    /**
     * Third handshake step. It reports the last known uuid and message id so the server can resume
     * from them.
     */
    public void sendHandshakeConfirm() {
        CountersMessage p = new CountersMessage();
        p.secondValue = lastUuid.get();
        p.firstValue = lastMsgId.get();
        p.thirdValue = sessionId;

        sendCommand(MessageType.HANDLESHAKE_3.getCode(), p);
    }

    public synchronized void dispatch(WrapperMessage header) {

        switch (header.status) {
            case 1: {
                int count = handleMessages(header);
                // handleMessages returns 0 for server-time batches, so those are never
                // acknowledged.
                if (count > 0) {
                    sendReceipt(header);
                }
                break;
            }
            case 6:
                onRequest(header);
                break;
            default:
                // Any status other than 1 or 6 aborts the read with an exception that includes the
                // frame.
                throw new RuntimeException("hermes unknown data type " + header.status + ",not supported yet:" + header.toString());
        }
    }

    /**
     * First handshake step. It carries the token, session id, client id, auth data and the list of
     * opened switches.
     */
    public void sendHandshakeRequest() {
        CloudEventProto p = new CloudEventProto();
        p.eventId = getToken();
        p.timestamp = sessionId;
        p.dataType = clientId;
        p.source = getAuthData();
        p.data = HermesABSwitch.showOpenedSwitches();

        sendCommand(MessageType.HANDLESHAKE_1.getCode(), p);
    }

    /**
     * Serializes the inner message, tags it with the command code and sends it as status 3 under a
     * fresh UUID.
     */
    public final void sendCommand(int mode, ProtoMessage internal) {
        PayloadMessage cmd = new PayloadMessage();
        cmd.payload = ProtoMessage.toByteArray(internal);
        cmd.number = mode;

        sendMessage(3, cmd, UuidUtil.generate());
    }

    public final boolean checkHandshakeResponse(WrapperMessage header) throws UnsupportedEncodingException {
        // Only status 4 can be a handshake reply. Any other status, or a status-4 body with an
        // unlisted type, falls through to the exception below.
        if (header.status == 4) {
            PayloadMessage2 body = PayloadMessage2.parseFrom(header.payload);

            // the response carries the session key, so its content is not logged
            AppLog.infoFormat("HermesProtocolTranslate", "[%s] hermes HandShake response code:%d"
                    , ThreadTag.getTag()
                    , body.type
            );

            if (body.type == MessageType.HANDLESHAKE_VALIDATE_SUCC.getCode()) {
                sessionKey = StringFieldMessage.parseFrom(body.payload).text;
                // The key is encoded as UTF-8 bytes once here and then reused by applyKey for
                // every later payload.
                sessionKeyBytes = sessionKey.getBytes("utf-8");
                handshaked.set(true);
                return true;
            } else if (body.type == MessageType.HANDLESHAKE_VALIDATE_FAILED.getCode()) {
                return false;
            } else if (body.type == MessageType.HANDLESHAKE_FAILED_ALREADY_EXISTS.getCode()) {
                return false;
            }
        }

        throw new RuntimeException("hermes handshake failed:" + PacketLogFormatter.toLogString(header));
    }

    /**
     * The client time travels in count, alongside the last ids, as a status 5 frame.
     */
    public synchronized void sendTimeSyncRequest(long clientTime) {
        StatsMessage p = new StatsMessage();
        p.lastTimestamp = lastMsgId.get();
        p.firstTimestamp = lastUuid.get();
        p.count = clientTime;

        sendMessage(5, p, UuidUtil.generate());
    }

    /**
     * Only checks for the id and does not record it. The caller records the id after onEvent, so
     * if onEvent throws, the id is not stored and a redelivery would be processed again.
     */
    public final synchronized boolean isNotDuplicate(TimingRecord msg) {
        boolean duplicate;
        synchronized (recentIds) {
            duplicate = recentIds.contains(msg.startTime);
        }
        if (!duplicate) {
            return true;
        }

        return false;
    }

    public final synchronized void recordMessageId(TimingRecord msg) {
        try {
            synchronized (recentIds) {
                // Evicts the oldest id once 35 are held, keeping the window at 35 at most. For
                // example, the 36th id pushes out the first.
                if (recentIds.size() >= 35) {
                    recentIds.poll();
                }

                recentIds.offer(msg.startTime);
            }
        } catch (Exception e) {
            AppLog.error("HermesProtocolTranslate", e);
        }
    }


    /**
     * Returns the number of items handled, or 0 for a server-time batch. Duplicates still get a
     * counters entry and still advance the ids, so they are acknowledged without calling onEvent
     * again.
     */
    public final int handleMessages(WrapperMessage header) {
        byte[] decrypted = applyKey(header.payload);
        ItemArrayMessage pb = ItemArrayMessage.parseFrom(decrypted);

        if (pb == null || pb.items == null || pb.items.length < 1) {
            throw new RuntimeException("re Hermes event null,or size is 0");
        }

        TimingRecord first = pb.items[0];

        // Only the first item's type is checked, and the whole batch is then treated as server
        // time. onServerTime runs only when durationNs is positive.
        if (first.type == MessageType.SERVER_TIME.getCode()) {
            if (first.durationNs > 0)
                onServerTime(first);
        } else {
            translated = new EventCounters[pb.items.length];
            final int size = pb.items.length;

            for (int i = 0; i < size; i++) {
                // Taken per item so lastCount records that item's handling time in the clock's
                // units.
                long now = Clock.now();
                TimingRecord rec = pb.items[i];

                decompress(rec);

                AppLog.debugFormat("HermesProtocolTranslate", "[%s] hermes recieve msg [%d/%d], uuid:%lld,msgid:%lld"
                        , ThreadTag.getTag()
                        , i
                        , size
                        , rec.startTime
                        , rec.endTime
                );
                //去重
                if (isNotDuplicate(rec)) {
                    onEvent(rec);
                    recordMessageId(rec);
                } else {
                    AppLog.warnFormat("HermesProtocolTranslate", "[%s] hermes receive duplicate message,ignore,uuid:%lld,msgid:%lld"
                            , ThreadTag.getTag()
                            , rec.startTime
                            , rec.endTime

                    );
                }

                EventCounters re = new EventCounters();
                translated[i] = re;

                re.thirdCount = rec.endTime;
                re.firstCount = rec.startTime;
                re.secondCount = rec.flags;
                re.mode = rec.type;
                re.lastCount = Clock.now() - now;

                // After the loop these hold the last item's ids, which later receipts and confirms
                // report.
                lastMsgId.set(rec.endTime);//该会话的msgid
                lastUuid.set(rec.startTime);//该会话的uuid
            }

            return pb.items.length;
        }

        return 0;
    }

    public synchronized <T extends ProtoMessage> void sendMessage(int mode, ProtoMessage internal, String uuid) {

        WrapperMessage p = new WrapperMessage();
        p.timestamp = sessionId;
        // Every outgoing frame carries this fixed code, and duration is set to the current time in
        // milliseconds, which the receiver reads as the send time.
        p.code = 20190516;
        p.duration = System.currentTimeMillis();
        p.status = mode;
        p.message = ThreadTag.getTag();
        p.detail = uuid;

        // Only modes 5, 3 and 2 fill the payload. Any other mode sends the frame with payload
        // unset.
        switch (mode) {
            case 5:
                p.setCase14((StatsMessage) internal);
                p.payload = ProtoMessage.toByteArray(p.getCase14());
                break;
            case 3:
                p.setCase12((PayloadMessage) internal);
                p.payload = ProtoMessage.toByteArray(p.getCase12());
                break;
            case 2:
                p.setCase11((MetricsSample) internal);
                p.payload = ProtoMessage.toByteArray(p.getCase11());
                break;
        }

        String content = PacketLogFormatter.toLogString(p, false);
        AppLog.debugFormat("HermesProtocolTranslate", "[%s] send HermesProtocol %s", content);

        // The method is synchronized, so frames from concurrent senders are written whole, one
        // after another.
        sendBytes(ProtoMessage.toByteArray(p));

    }


    /**
     * Decrypts AES payloads with the session key stored by the handshake.
     */
    public final byte[] applyKey(final byte[] cipher) {
        return AesDecryptor.decryptAes(cipher, sessionKeyBytes);
    }

}
