package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;

import org.junit.Test;

public class Acs30ScaleDriverTest {

    /** A scale on a port: each poll 'P' is answered with the next reply. */
    public static class Scale implements ArchiveReader {
        public final ArrayDeque<byte[]> replies = new ArrayDeque<>();
        byte[] pending = new byte[0];
        int polls;

        public void configure(int baudRate, int dataBits, int stopBits, int parity, int flowControl) { }
        public void reset() { }
        public void setFlag(boolean flag) { }
        public int read(byte[] data) {
            int n = pending.length;
            System.arraycopy(pending, 0, data, 0, n);
            pending = new byte[0];
            return n;
        }
        public boolean write(byte[] data, int length) {
            polls++;
            pending = replies.isEmpty() ? new byte[0] : replies.poll();
            return data[0] == 'P';
        }
        public ByteBuffer2 sendAndReceive(byte[] data) { return null; }
        public void close() { }
        public boolean isDone() { return true; }
        public String getName() { return "scale"; }
    }

    @Test
    public void aFrameGivesTheWeightBetweenItsFirstAndLastDigitAndAQueryReplyGivesZero() {
        Acs30ScaleDriver driver = new Acs30ScaleDriver(null);
        Scale scale = new Scale();
        driver.device = scale;
        scale.replies.add("\002 001.250kg".getBytes());
        scale.replies.add("? ok ".getBytes());
        scale.replies.add("\003 001.250kg".getBytes());

        StringBuilder weight = new StringBuilder();
        assertTrue(driver.readWeight(weight));
        assertEquals("001.250", weight.toString());
        weight.setLength(0);
        assertTrue(driver.readWeight(weight));
        assertEquals("0", weight.toString());
        weight.setLength(0);
        assertFalse(driver.readWeight(weight));
        assertEquals(3, scale.polls);
    }

    @Test
    public void fifteenSilentPollsCloseThePort() {
        Acs30ScaleDriver driver = new Acs30ScaleDriver(null);
        Scale scale = new Scale();
        driver.device = scale;
        for (int i = 0; i < 15; i++) {
            assertFalse(driver.readWeight(new StringBuilder()));
        }
        assertEquals(null, driver.device);
    }
}
