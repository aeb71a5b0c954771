package loader;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Simple SNTP client class for retrieving network time. */
public class SntpClient {
    /**
     * Offset of the server clock relative to the local clock, in milliseconds.
     */
    public long clockOffset;

    public long getClockOffset() {
        return this.clockOffset;
    }

    /**
     * Sends one SNTP client request to ntpHost and stores the server clock offset in clockOffset.
     * Returns false on any failure (lookup, send, or a receive that exceeds timeout milliseconds),
     * and clockOffset is then left unchanged.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public boolean requestOffset(String ntpHost, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(ntpHost);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // set mode = 3 (client) and version = 3
            // mode is in low 3 bits of first byte
            // version is in bits 3-5 of first byte
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            // get current time and write it to the request packet
            long requestTime = System.currentTimeMillis();
            // The round trip is measured on the monotonic elapsed clock, so a wall-clock change
            // during the request does not distort responseTime.
            long requestTicks = SystemClock.elapsedRealtime();
            // The server echoes this transmit timestamp back as the originate time, which is what
            // originateTime reads below.
            writeTimestamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);

            socket.send(request);

            // read the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // The response is received into the same 48-byte buffer, overwriting the request. This
            // call blocks for at most the socket timeout.
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Local wall time at arrival is the send time plus the elapsed ticks. For example,
            // 1000000 plus a 40 ms round trip gives 1000040.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // extract the results
            long originateTime = readTimestamp(buffer, ORIGINATE_TIME_OFFSET);
            // All three timestamps are read as milliseconds since 1970, the same scale as
            // requestTime and responseTime.
            long receiveTime = readTimestamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimestamp(buffer, TRANSMIT_TIME_OFFSET);
            // receiveTime = originateTime + transit + skew
            // responseTime = transmitTime + transit - skew
            // clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime))/2
            //             = ((originateTime + transit + skew - originateTime) +
            //                (transmitTime - (transmitTime + transit - skew)))/2
            //             = ((transit + skew) + (transmitTime - transmitTime - transit + skew))/2
            //             = (transit + skew - transit + skew)/2
            //             = (2 * skew)/2 = skew
            this.clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime))/2;
            // A positive offset means the server clock is ahead of the local clock.
            return true;
        } catch (Exception exception) {
            return false;
        } finally {
            // The socket is closed on every path, including success, timeout and exception.
            if (socket != null)
                try {
                    socket.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
    }

    /**
     * Reads the NTP time stamp from the buffer, starting at the given position. The time stamp is
     * written as 64-bit fixed-point number in units of seconds. The fraction contains the fraction
     * part of the time.
     *
     * @param buffer byte buffer containing the time representation.
     * @param offset index in buffer to start reading from.
     */
    public final long readTimestamp(byte[] buffer, int offset) {
        // An NTP timestamp is a 32-bit count of seconds since 1900 followed by a 32-bit fraction
        // in units of 1/2^32 second.
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        // For example, a fraction of 0x80000000 gives 0x80000000 * 1000 / 2^32 = 500 ms. Any
        // sub-millisecond part is truncated.
        return ((seconds - OFFSET_1900_TO_1970) * 1000)
                + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Reads an unsigned integer (32 bits) from byte buffer at given offset.
     *
     * @param buffer byte buffer
     * @param offset where integer is in byte buffer
     * @return integer value
     */
    public final long readUnsignedInt(byte[] buffer, int offset) {
        byte b0, b1, b2, b3;
        b0 = buffer[offset];
        b1 = buffer[offset + 1];
        b2 = buffer[offset + 2];
        b3 = buffer[offset + 3];

        // convert signed bytes to unsigned values
        int i0;
        // Maps a signed byte to the range 0..255. For example, byte -1 (0xFF) becomes 0x7F + 0x80
        // = 255.
        if ((b0 & 0x80) == 0x80) {
            i0 = (b0 & 0x7F) + 0x80;
        } else {
            i0 = b0;
        }
        int i1;
        if ((b1 & 0x80) == 0x80) {
            i1 = (b1 & 0x7F) + 0x80;
        } else {
            i1 = b1;
        }
        int i2;
        if ((b2 & 0x80) == 0x80) {
            i2 = (b2 & 0x7F) + 0x80;
        } else {
            i2 = b2;
        }
        int i3;
        if ((b3 & 0x80) == 0x80) {
            i3 = (b3 & 0x7F) + 0x80;
        } else {
            i3 = b3;
        }
        // The bytes are big-endian (network order), so the result lies in the range 0..2^32-1.
        return ((long) i0 << 24)
                + ((long) i1 << 16)
                + ((long) i2 << 8)
                + i3;
    }

    /**
     * Writes system time (milliseconds since January 1, 1970) as an NTP time stamp at the given
     * offset in the buffer, with a random value in its last byte.
     *
     * @param buffer byte buffer to write to.
     * @param offset offset in buffer to write at.
     * @param time   time value to write (milliseconds since January 1, 1970).
     */
    public final void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        // From here on, seconds counts from 1900. The byte casts below keep only its low 32 bits.
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);
        // For example, 500 ms gives 500 * 4294967296 / 1000 = 2147483648 = 0x80000000.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // One tick of the low fraction byte is about 1/4294967 of a millisecond, so replacing that
        // byte with a random value never changes the timestamp at millisecond resolution.
        buffer[offset++] = (byte) (Math.random() * 255F);
        // 4294967296 ticks per second
        // x ticks = milliseconds
        // x = 4294967296*milliseconds/1000
    }

    // Number of seconds between Jan 1, 1900 and Jan 1, 1970
    // 70 years plus 17 leap days
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;
    // NTP uses UDP port 123
    private static final int NTP_PORT = 123;
    // NTP protocol version
    private static final int NTP_VERSION = 3;
    // NTP mode for NTP client
    private static final int NTP_MODE_CLIENT = 3;
    // NTP packet size
    private static final int NTP_PACKET_SIZE = 48;
    // Time stamp index in packet of originate time (client time sent to server)
    private static final int ORIGINATE_TIME_OFFSET = 24;
    // Time stamp index in packet of time packet received by server
    private static final int RECEIVE_TIME_OFFSET = 32;
    // Time stamp index in packet of time packet sent by server
    private static final int TRANSMIT_TIME_OFFSET = 40;
}
