package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;

public class Mf800CardReaderTest {

    /** A reader whose reply to the next command comes in the given chunks, one per read. */
    static class Port extends Acs30ScaleDriverTest.Scale {
        final ArrayDeque<byte[]> chunks = new ArrayDeque<>();

        @Override
        public int read(byte[] data) {
            byte[] chunk = chunks.isEmpty() ? new byte[0] : chunks.poll();
            System.arraycopy(chunk, 0, data, 0, chunk.length);
            return chunk.length;
        }

        @Override
        public boolean write(byte[] data, int length) {
            return true;
        }
    }

    @Test
    public void aBlockWhoseReplyArrivesInTwoChunksIsReadWhole() {
        // AA BB, length 22, 00, reader 00 00, command 08 02, state 0, the block "CARD123" padded to 16, checksum
        byte[] reply = new byte[26];
        System.arraycopy(new byte[] {(byte) 0xAA, (byte) 0xBB, 22, 0, 0, 0, 8, 2, 0}, 0, reply, 0, 9);
        System.arraycopy("CARD123".getBytes(), 0, reply, 9, 7);
        Port port = new Port();
        port.chunks.add(Arrays.copyOfRange(reply, 0, 10));
        port.chunks.add(Arrays.copyOfRange(reply, 10, 26));
        Mf800CardReader cardReader = new Mf800CardReader();
        cardReader.reader = port;

        assertEquals("CARD123", cardReader.readBlockText(4));
    }
}
