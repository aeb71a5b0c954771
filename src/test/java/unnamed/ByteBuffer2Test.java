package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class ByteBuffer2Test {

    private static final String TEXT = "桌台\u0000A\uD83C\uDF75é";

    @Test
    public void binaryFieldsMatchJavasDataStreams() throws Exception {
        ByteBuffer2 out = ByteBuffer2.obtain();
        out.writeUTF(TEXT);
        out.writeShort(-2);
        out.writeInt(0x12345678);
        out.writeLong(-3L);
        out.writeDouble(2.5);
        out.writeBoolean(true);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(TEXT, in.readUTF());
        assertEquals(-2, in.readShort());
        assertEquals(0x12345678, in.readInt());
        assertEquals(-3L, in.readLong());
        assertEquals(2.5, in.readDouble(), 0);
        assertEquals(true, in.readBoolean());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeUTF(TEXT);
        data.writeShort(65535);
        data.writeLong(Long.MIN_VALUE);
        ByteBuffer2 back = new ByteBuffer2(bytes.toByteArray());
        assertEquals(TEXT, back.readUTF());
        assertEquals(65535, back.readUnsignedShort());
        assertEquals(Long.MIN_VALUE, back.readLong());
        assertEquals(0, back.available());

        ByteBuffer2 text = ByteBuffer2.obtain();
        text.writeLongUTF(TEXT);
        assertEquals(TEXT, new ByteBuffer2(text.toByteArray()).readLongUTF());
    }

    @Test
    public void varintsRoundTripAndShortOrBadInputIsRefused() throws Exception {
        ByteBuffer2 out = ByteBuffer2.obtain();
        long[] values = {0, -1, 300, Long.MAX_VALUE, Long.MIN_VALUE};
        for (long value : values) {
            out.writeSInt64(value);
        }
        ByteBuffer2 in = new ByteBuffer2(out.toByteArray());
        for (long value : values) {
            assertEquals(value, in.readSInt64());
        }

        try {
            new ByteBuffer2(new byte[] {0, 5, 'a'}).readUTF();
            fail("a cut text was read");
        } catch (EOFException expected) {
        }
        try {
            new ByteBuffer2(new byte[] {0, 1, (byte) 0xC3}).readUTF();
            fail("a broken UTF-8 sequence was read");
        } catch (IOException expected) {
        }
        try {
            new ByteBuffer2(new byte[] {1, 2, 3}).readInt();
            fail("an int was read from three bytes");
        } catch (EOFException expected) {
        }
    }
}
