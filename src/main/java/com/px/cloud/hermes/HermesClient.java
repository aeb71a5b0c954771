package com.px.cloud.hermes;

import com.px.cloud.event.bus.IEventBus;
import com.px.cloud.hermes.util.HermesServerInfo;
import unnamed.HermesClient3;
import unnamed.SerialTransport;

import java.io.IOException;

/**
 * The connection to the cloud's event bus (hermes) that EventBusClient drives: the program's
 * unnamed.HermesClient3 (handshake, heartbeats, framing), with the bus's session id, its session
 * reset and its messages handed to the server's event bus.
 */
public class HermesClient extends HermesClient3 {

	public HermesClient(long hotelid, long uuid, long msgId, String posVersion, HermesServerInfo serverInfo,
			final IEventBus eventBus) {
		super(hotelid, uuid, msgId, posVersion, toConfig(serverInfo), new SerialTransport() {
			@Override
			public void reset() {
				eventBus.updateSessionid();
			}

			@Override
			public String getDescription() {
				return eventBus.getSessionid();
			}

			@Override
			public void sendControl(int type, int source, byte[] buf) {
				eventBus.processMessage(type, source, buf);
			}
		});
	}

	private static unnamed.HermesServerInfo toConfig(HermesServerInfo serverInfo) {
		unnamed.HermesServerInfo config = new unnamed.HermesServerInfo();
		config.setHost(serverInfo.getIp());
		config.setPort(serverInfo.getPort());
		return config;
	}

	/**
	 * The body of the next frame (a 4-byte length before it), waiting at most 4 minutes.
	 */
	public byte[] read() throws IOException {
		connection.setTimeout(240000);
		byte[] head = new byte[4];
		connection.readFully(head, 0, 4);
		int len = ((head[0] & 0xFF) << 24) | ((head[1] & 0xFF) << 16) | ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
		if (len < 0) {
			throw new IOException("invalid hermes data length: " + len);
		}
		byte[] data = new byte[len];
		connection.readFully(data, 0, len);
		return data;
	}

	/** Handles a frame read by read (acknowledges it, hands its events on). */
	public void handleReadMsg(byte[] msg) {
		onFrame(decode(msg));
	}
}
