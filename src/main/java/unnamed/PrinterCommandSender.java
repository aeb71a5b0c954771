/*
 * Sends commands and framed packets to a device over a SerialTransport2. The three command senders
 * return the transport's response, and toggle is shared state that alternates between two fixed
 * commands. sendPacket builds a frame made of header bytes, a two-byte length, the payload, a
 * checksum and a 0xFD end marker written with writeRaw. A frame under 60 bytes is sent whole, and
 * a longer one is split into headed chunks. Each send is followed by a pause from playTone.
 */
package unnamed;

public class PrinterCommandSender {

	public final SerialTransport2 transport;
	/**
	 * Because toggle starts true, the first sendToggledCommand flips it to false and sends
	 * ackCommand. Later calls alternate between query and ack.
	 */
	public boolean toggle = true;

	public PrinterCommandSender(SerialTransport2 transport) {
		this.transport = transport;
	}

	/**
	 * Sends five bytes: ASCII 'S', 'E', 'T' followed by group and option.
	 */
	public ByteBuffer2 sendSetCommand(byte group, byte option) {
		return transport.send(new byte[] {
				'S', 'E', 'T',
				group, option
		});
	}

	public ByteBuffer2 sendToggledCommand() {
		toggle = !toggle;
		return transport.send(toggle ? ApChecker.queryCommand : ApChecker.ackCommand);
	}

	public ByteBuffer2 sendDefaultCommand() {
		return transport.send(ApChecker.queryCommand);
	}

	/**
	 * Only sleeps, with no sound: 65 ms when high is true and 130 ms otherwise.
	 */
	public static void playTone(boolean high) {
		IoUtils.sleepQuietly(high ? 65 : 130);
	}

	public void sendPacket(MessageData packet) {
		// The four header bytes are read from getTo, getFrom, getDst and getSrc in that order, and
		// are kept under these local names.
		byte src = packet.getTo();
		byte dst = packet.getFrom();
		byte seq = packet.getDst();
		byte type = packet.getSrc();

		byte[] payload = packet.getData();
		// A null payload is framed as zero-length, and no payload bytes are written.
		int payloadLength = payload == null ? 0 : payload.length;

		EscapingByteStream buf = new EscapingByteStream(16 + payloadLength);
		buf.write(src);
		buf.write(dst);
		buf.write(seq);
		buf.write(type);
		buf.write(packet.getSeq());
		buf.write(packet.getType());
		// The length goes out as a high byte then a low byte; for example, 300 (0x012C) is written
		// as 0x01, 0x2C.
		buf.write(payloadLength >> 8);
		buf.write(payloadLength);
		if (payload != null) {
			buf.write(payload, 0, payload.length);
		}
		buf.write(packet.computeChecksum());

		// The end marker goes through writeRaw rather than write, after the checksum.
		buf.writeRaw(0xFD);

		// The size is measured after the frame is fully built, so it includes whatever write
		// added.
		int total = buf.size();
		if (total < 60) {
			transport.send(buf.bufferBytes(), buf.size());
			// The pause is 65 ms when the first and third header bytes match, and 130 ms
			// otherwise.
			playTone(src == seq);
		} else {
			// split into chunks of at most 54 payload bytes, each with a 6-byte header
			byte[] buffer = buf.bufferBytes();
			// Each chunk repeats the first five bytes in its own header. For example, a total of
			// 130 leaves 125 bytes, sent as 54, 54 and 17.
			int offset = 5;

			for (int chunkIndex = 0; offset < total; ++chunkIndex) {
				int chunkPayloadSize = total - offset;
				if (chunkPayloadSize > 54) {
					chunkPayloadSize = 54;
				}

				byte[] bufferSlice = new byte[6 + chunkPayloadSize];
				// The first chunk is marked 0xFF and each later chunk 0xFC.
				bufferSlice[0] = chunkIndex == 0 ? (byte) 0xFF : (byte) 0xFC;
				bufferSlice[1] = src;
				bufferSlice[2] = dst;
				bufferSlice[3] = seq;
				bufferSlice[4] = type;
				// Byte 5 holds the packet's own sequence in the first chunk and the chunk index in
				// later chunks, for example 1 and 2.
				bufferSlice[5] = (byte) (chunkIndex == 0 ? packet.getSeq() : chunkIndex);
				System.arraycopy(buffer, offset, bufferSlice, 6, chunkPayloadSize);

				transport.send(bufferSlice, bufferSlice.length);

				offset += chunkPayloadSize;

				playTone(src == seq);
			}
		}
	}

	/**
	 * Passes bytes straight to transport.write, with no framing, length or checksum.
	 */
	public void writeRaw(byte[] buffer) {
		transport.write(buffer);
	}
}
