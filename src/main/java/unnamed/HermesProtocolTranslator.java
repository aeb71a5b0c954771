/*
 * Client side of a framed message connection, where subclasses supply transport, device id, client
 * version and callbacks. sendHandshakeStart and sendHandshakeAck go out through sendMessage and
 * sendPacket. handleHandshakeReply stores the session token, and onFrame later uses its UTF-8
 * bytes as the AES key for incoming batches. handleEventBatch delivers new records, advances the
 * lastUuid/lastMsgId cursor and answers with a heartbeat carrying that cursor. Duplicate filtering
 * uses a static queue that all instances share.
 */
package unnamed;

import com.px.cloud.hermes.MessageType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class HermesProtocolTranslator {
    /**
     * Holds the startTime of up to the 35 most recent records seen by any instance, oldest first.
     * rememberMessageId enforces the bound; the constructor argument is only the initial capacity.
     */
    public static final Queue<Long> recentMessageIds = new ArrayDeque(35);
    public final long connectionId;
    /**
     * Delivery cursor: lastUuid mirrors the startTime and lastMsgId the endTime of the last
     * processed record, and both are echoed in heartbeats and the handshake ack.
     */
    public final AtomicLong lastUuid;
    public final AtomicLong lastMsgId;
    /**
     * Set only by a successful handshake reply; until then waitForHeartbeat sends nothing.
     */
    public final AtomicBoolean handshaked;
    public final AtomicLong lastHeartbeat;
    public String sessionToken;
    /**
     * UTF-8 bytes of sessionToken, used as the AES key in onFrame; null until a handshake
     * succeeds.
     */
    public byte[] sessionTokenBytes;
    public abstract void transmit(byte[] data);

    public abstract void onServerTime(Long serverTime);

    public abstract void onMessage(TimingRecord message);

    public abstract String getDeviceId();

    public abstract String getClientVersion();

    public HermesProtocolTranslator(long connectionId, Long uuid, long msgId) {
        this.connectionId = connectionId;
        this.lastUuid = new AtomicLong(uuid);
        this.lastMsgId = new AtomicLong(msgId);
        this.handshaked = new AtomicBoolean(false);
        this.lastHeartbeat = new AtomicLong(0L);
    }

    public WrapperMessage decode(byte[] data) {
        return WrapperMessage.parseFrom(data);
    }

    public final void sendFrame(WrapperMessage frame) {
        // Status 3 frames carry the PayloadMessage set by sendPacket, and status 2 heartbeats
        // carry a MetricsSample. The chosen body is serialized into payload first, then the whole
        // frame is serialized and passed to transmit.
        if (frame.status == 3) {
            frame.payload = ProtoMessage.toByteArray(frame.getCase12());
        } else {
            frame.payload = ProtoMessage.toByteArray(frame.getCase11());
        }
        AppLog.debugFormat("HermesProtocolTranslate", "send HermesProtocol %s", new Object[]{PacketLogFormatter.format(frame, false)});
        this.transmit(ProtoMessage.toByteArray(frame));
    }

    // Sends a heartbeat once 80 s have passed since the last one, then sleeps until the next one is due.
    public void waitForHeartbeat() throws InterruptedException {
        // Example: if handshaked and the last heartbeat was 30,000 ms ago, it sleeps 80,100 -
        // 30,000 = 50,100 ms. At 90,000 ms it sends a heartbeat and sleeps 80,100 ms minus the
        // time the send took, capped at 80,000.
        long now = Clock.currentMillis();
        long sleepMillis;
        if (this.handshaked.get()) {
            long last = this.lastHeartbeat.get();
            long dt = now - last;
            if (dt > 80000L) {
                AppLog.debug("HermesProtocolTranslate", " herms send heartBeat()");
                this.sendHeartbeat();
                sleepMillis = 80100L - (Clock.currentMillis() - now);
                // Replaces the later time that sendHeartbeat stored, so the next due time counts
                // from when this check began.
                this.lastHeartbeat.set(now);
            } else {
                sleepMillis = 80100L - dt;
            }
        } else {
            sleepMillis = 80000L;
        }

        if (sleepMillis > 0L) {
            Thread.sleep(Math.min(sleepMillis, 80000L));
        }

    }

    public final synchronized void sendHeartbeat() {
        MetricsSample data = new MetricsSample();
        // The cursor goes out as endTime = lastMsgId and startTime = lastUuid, the same mapping
        // handleEventBatch uses when it advances the cursor.
        data.endTime = this.lastMsgId.get();
        data.startTime = this.lastUuid.get();
        WrapperMessage frame = new WrapperMessage();
        frame.setCase11(data);
        frame.status = 2;
        // Every outgoing frame puts connectionId in timestamp, the constant 20190516 in code and
        // wall-clock millis in duration; sendPacket fills the same header.
        frame.timestamp = this.connectionId;
        frame.code = 20190516;
        frame.duration = System.currentTimeMillis();
        this.sendFrame(frame);
        this.lastHeartbeat.set(Clock.currentMillis());
    }

    public synchronized void onFrame(WrapperMessage frame) {
        // Only status 1 is accepted; anything else throws. Decryption needs sessionTokenBytes, so
        // this depends on an earlier successful handleHandshakeReply.
        if (frame.status != 1) {
            throw new RuntimeException("unkown data type ,not supported yet:" + frame.toString());
        } else {
            byte[] plainText = AesDecryptor.decryptAes(frame.payload, this.sessionTokenBytes);
            ItemArrayMessage batch = ItemArrayMessage.parseFrom(plainText);
            // A null batch, null items or zero items all throw rather than being skipped.
            if (batch != null && batch.items != null && batch.items.length >= 1) {
                this.handleEventBatch(batch);
            } else {
                throw new RuntimeException("recieve Hermes event null,or size is 0");
            }
        }
    }

    public void sendHandshakeAck() {
        // Acknowledges with the current cursor and connection id as message type HANDLESHAKE_3 in
        // a status 3 frame.
        CountersMessage message = new CountersMessage();
        message.secondValue = this.lastUuid.get();
        message.firstValue = this.lastMsgId.get();
        message.thirdValue = this.connectionId;
        this.sendMessage(MessageType.HANDLESHAKE_3.getCode(), message);
    }

    public boolean handleHandshakeReply(WrapperMessage frame) throws UnsupportedEncodingException {
        // Only status 4 frames are examined, and their payload names the outcome. Success stores
        // the token, marks the connection handshaked, restarts the heartbeat clock and returns
        // true. Validate-failed and already-exists return false, and any other status or type
        // throws.
        if (frame.status == 4) {
            PayloadMessage2 reason = PayloadMessage2.parseFrom(frame.payload);
            if (reason.type == MessageType.HANDLESHAKE_VALIDATE_SUCC.getCode()) {
                StringFieldMessage token = StringFieldMessage.parseFrom(reason.payload);
                this.sessionToken = token.text;
                this.sessionTokenBytes = this.sessionToken.getBytes("utf-8");
                this.handshaked.set(true);
                this.lastHeartbeat.set(Clock.currentMillis());
                return true;
            }

            if (reason.type == MessageType.HANDLESHAKE_VALIDATE_FAILED.getCode()) {
                return false;
            }

            if (reason.type == MessageType.HANDLESHAKE_FAILED_ALREADY_EXISTS.getCode()) {
                return false;
            }
        }

        throw new RuntimeException("handshake failed:" + frame.toString());
    }

    public final void handleEventBatch(ItemArrayMessage batch) {
        // Only the first item decides the batch kind: a SERVER_TIME head makes the batch a time
        // notice, and later items are ignored.
        TimingRecord head = batch.items[0];
        if (head.type != MessageType.SERVER_TIME.getCode()) {
            TimingRecord[] items = batch.items;
            int count = items.length;

            for (int index = 0; index < count; ++index) {
                TimingRecord t = items[index];
                AppLog.debugFormat("HermesProtocolTranslate", "hermes recieve msg, uuid:%lld,msgid:%lld", new Object[]{t.startTime, t.endTime});
                if (this.isNewMessage(t)) {
                    this.onMessage(t);
                    this.rememberMessageId(t);
                } else {
                    AppLog.warnFormat("HermesProtocolTranslate", "hermes receive duplicate message,ignore,uuid:%lld,msgid:%lld", new Object[]{t.startTime, t.endTime});
                }

                // The cursor advances for duplicates too, so the heartbeat sent after the loop
                // acknowledges everything received, not only what was delivered.
                this.lastMsgId.set(t.endTime);
                this.lastUuid.set(t.startTime);
            }

            this.sendHeartbeat();
        } else {
            Long serverTime = head.durationNs;
            // A non-positive time is dropped without calling onServerTime.
            if (serverTime > 0L) {
                this.onServerTime(serverTime);
            }
        }

    }

    public final void sendMessage(int msgType, ProtoMessage value) {
        // Wraps the serialized value and its numeric type in a PayloadMessage, which sendPacket
        // frames as status 3.
        PayloadMessage message = new PayloadMessage();
        byte[] data = ProtoMessage.toByteArray(value);
        message.payload = data;
        message.number = msgType;
        this.sendPacket(message);
    }

    public final void sendPacket(PayloadMessage data) {
        WrapperMessage frame = new WrapperMessage();
        frame.timestamp = this.connectionId;
        frame.code = 20190516;
        frame.duration = System.currentTimeMillis();
        frame.status = 3;
        frame.setCase12(data);
        this.sendFrame(frame);
    }

    public void sendHandshakeStart() {
        CloudEventProto e = new CloudEventProto();
        e.eventId = this.getDeviceId();
        e.timestamp = this.connectionId;
        String clientName = this.buildClientName();
        e.dataType = clientName;
        e.source = this.getClientVersion();
        this.sendMessage(MessageType.HANDLESHAKE_1.getCode(), e);
    }

    public final String buildClientName() {
        // Example: connectionId 7 on thread 12 gives "Hermes-7-process12-12-" followed by the
        // current millis.
        String processName = "process" + Thread.currentThread().getId();
        StringBuilder sb = new StringBuilder(32);
        sb.append("Hermes-").append(this.connectionId).append("-").append(processName).append("-").append(Thread.currentThread().getId()).append("-").append(System.currentTimeMillis());
        return sb.toString();
    }

    public final synchronized boolean isNewMessage(TimingRecord msg) {
        // Keyed on startTime only, so records with equal startTime but different endTime count as
        // duplicates.
        synchronized (recentMessageIds) {
            return !recentMessageIds.contains(msg.startTime);
        }
    }

    public final synchronized void rememberMessageId(TimingRecord msg) {
        try {
            synchronized (recentMessageIds) {
                // At 35 entries the oldest is evicted before adding, so an evicted id is later
                // accepted as new again.
                if (recentMessageIds.size() >= 35) {
                    recentMessageIds.poll();
                }

                recentMessageIds.offer(msg.startTime);
            }
        } catch (Exception e) {
            AppLog.error("HermesProtocolTranslate", e);
        }

    }
}
