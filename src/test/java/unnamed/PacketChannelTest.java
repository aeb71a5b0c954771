package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PacketChannelTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Bytes written go to out; reads come from the bytes given. */
    static final class MemoryStream implements ByteStream {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DataInputStream in;
        boolean closed;

        MemoryStream(byte[] input) {
            in = new DataInputStream(new ByteArrayInputStream(input));
        }

        public int connect() { return 0; }
        public Object getConnection() { return null; }
        public void setTimeout(int timeout) { }
        public boolean isClosed() { return closed; }
        public boolean ensureConnected(Versioned versioned) { return true; }
        public void setRetryCount(int retryCount) { }
        public void close() { closed = true; }
        public void flush() { }
        public int read(byte[] b, int off, int len) throws IOException { return in.read(b, off, len); }
        public byte readByte() throws IOException { return in.readByte(); }
        public void readFully(byte[] b, int off, int len) throws IOException { in.readFully(b, off, len); }
        public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
        public void write(byte[] b, int off, int len) { out.write(b, off, len); }
    }

    private static CryptoHelper key(String key) throws Exception {
        return new CryptoHelper(key.getBytes("UTF-8"));
    }

    private static PacketChannel channel(CryptoHelper key, byte[] input) {
        PacketChannel channel = new PacketChannel("px", key);
        channel.setStream(new MemoryStream(input));
        return channel;
    }

    private static byte[] sent(PacketChannel channel) {
        return ((MemoryStream) channel.getStream()).out.toByteArray();
    }

    private static int receive(CryptoHelper key, byte[] frame, StringList fields) {
        return channel(key, frame).receiveMessage(fields);
    }

    @Test
    public void aReplyTravelsAsPlainOrEncryptedFrameOfFields() throws Exception {
        PacketChannel server = channel(null, new byte[0]);
        assertEquals(0, server.sendMsg("161", 8, null, "桌台1"));
        byte[] frame = sent(server);
        assertEquals(frame.length - 4, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));
        assertEquals(0, frame[2] | frame[3]);
        assertEquals("px", new ByteBuffer2(frame, 4, frame.length - 4).readUTF());

        StringList fields = new StringList();
        assertEquals(-1, receive(null, frame, fields));
        assertArrayEquals(new String[] {"161", "8", "", "桌台1"}, fields.toArray(new String[0]));

        CryptoHelper key = key("0123456789abcdef");
        server = channel(key, new byte[0]);
        server.sendMsg2(155, 28, "ok");
        fields = new StringList();
        assertEquals(0, receive(key, sent(server), fields));
        assertArrayEquals(new String[] {"155", "28", "ok"}, fields.toArray(new String[0]));
    }

    @Test
    public void badFramesGiveTheirErrorCodes() throws Exception {
        CryptoHelper key = key("0123456789abcdef");
        PacketChannel server = channel(key, new byte[0]);
        server.sendMsg("1");
        byte[] encrypted = sent(server);
        assertEquals(10009, receive(null, encrypted, new StringList()));
        assertEquals(10010, receive(key("fedcba9876543210"), encrypted, new StringList()));

        PacketChannel other = new PacketChannel("xx", null);
        other.setStream(new MemoryStream(new byte[0]));
        other.sendMsg("1");
        assertEquals(10006, receive(null, sent(other), new StringList()));

        assertEquals(10003, receive(null, new byte[] {(byte) 0xff, (byte) 0xff, 0, 0}, new StringList()));
        assertEquals(10003, receive(null, new byte[] {0, 8, 0}, new StringList()));

        PacketChannel unconnected = new PacketChannel("px", null);
        assertEquals(10001, unconnected.sendMsg("1"));
        unconnected.setStream(new MemoryStream(new byte[0]));
        unconnected.close();
        assertEquals(10014, unconnected.receiveMessage(new StringList()));
    }

    @Test
    public void dataRepliesAreGzippedAfterAHeaderWithLengthsAndCrc() throws Exception {
        CryptoHelper key = key("0123456789abcdef");
        PacketChannel server = channel(key, new byte[0]);
        ByteBuffer2 data = ByteBuffer2.obtain();
        for (int i = 0; i < 200; i++) {
            data.writeUTF("row" + i);
        }
        byte[] plain = data.toByteArray();
        assertEquals(0, server.sendIntBuffer(162, data));

        PacketChannel client = channel(key, sent(server));
        StringList fields = new StringList();
        assertEquals(0, client.receiveMessage(fields));
        assertEquals("162", fields.get(0));
        assertEquals(String.valueOf(plain.length), fields.get(1));
        CRC32 crc = new CRC32();
        crc.update(plain);
        assertEquals((int) crc.getValue(), Integer.parseInt(fields.get(4)));

        byte[] body = new byte[Integer.parseInt(fields.get(3))];
        assertEquals(0, client.receiveBytes(body, 0, body.length));
        byte[] gzip = key.decrypt(body);
        assertEquals(Integer.parseInt(fields.get(2)), gzip.length);
        ByteArrayOutputStream unpacked = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            byte[] buffer = new byte[512];
            for (int n; (n = in.read(buffer)) > 0;) {
                unpacked.write(buffer, 0, n);
            }
        }
        assertArrayEquals(plain, unpacked.toByteArray());
    }

    @Test
    public void aShortHeaderFrameCarriesAVarint() {
        // First short 100 and second 100/2 - 4 = 46, then 300 as a varint.
        StringList fields = new StringList();
        assertEquals(0, receive(null, new byte[] {0, 100, 0, 46, (byte) 0xAC, 0x02}, fields));
        assertArrayEquals(new String[] {"129", "300", "100"}, fields.toArray(new String[0]));
    }

    private static String[] replies(PacketChannel channel) {
        StringList fields = new StringList();
        receive(null, sent(channel), fields);
        return fields.toArray(new String[0]);
    }

    @Test
    public void anUploadedFileIsStoredAndAnsweredWithItsReplyCode() throws Exception {
        File file = new File(dir.getRoot(), "menu.png");
        PacketChannel server = channel(null, new byte[] {1, 2, 3, 4, 5});
        assertEquals(0, server.readAsync(5, new FileWriteCallback(file.getPath(), server)));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(file.toPath()));
        assertArrayEquals(new String[] {"2"}, replies(server));

        server = channel(null, new byte[] {1, 2});
        assertEquals(10003, server.readAsync(5, new FileWriteCallback(file.getPath(), server)));
        assertArrayEquals(new String[] {"10003"}, replies(server));

        server = channel(null, new byte[] {1});
        server.readAsync(1, new FileWriteCallback(dir.getRoot().getPath(), server));
        assertArrayEquals(new String[] {"10150"}, replies(server));
        server = channel(null, new byte[] {1});
        server.readAsync(1, new FileWriteCallback2(dir.getRoot().getPath(), server));
        assertArrayEquals(new String[] {"10150"}, replies(server));
    }

    @Test
    public void aFileRangeIsSentAsItIsAndBadRangesAreRefused() throws Exception {
        File file = dir.newFile("data.bin");
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Files.write(file.toPath(), data);
        PacketChannel server = channel(null, new byte[0]);
        assertEquals(0, server.sendFileData(file, 100, 2900));
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 100, 3000), sent(server));

        for (int[] range : new int[][] {{-1, 10}, {3000, 1}, {2990, 11}}) {
            try {
                server.sendFileData(file, range[0], range[1]);
                org.junit.Assert.fail("range " + range[0] + "+" + range[1] + " was sent");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
