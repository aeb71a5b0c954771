package com.px.client.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;

import com.px.comm.CommDev;

public class VipCardToolTest {

    /** A reader's port: each read gives the next chunk of its replies. */
    static class Port implements CommDev {
        final ArrayDeque<byte[]> chunks = new ArrayDeque<>();

        public String getPortName() { return "reader"; }
        public boolean isOpened() { return true; }
        public void setConfig(int baudRate, int dataBits, int stopBits, int parity, int flowControl) { }
        public boolean write(byte[] data, int len) { return true; }
        public int read(byte[] buf) {
            byte[] chunk = chunks.isEmpty() ? new byte[0] : chunks.poll();
            System.arraycopy(chunk, 0, buf, 0, chunk.length);
            return chunk.length;
        }
        public void close() { }
    }

    @Test
    public void aBlockWhoseReplyArrivesInTwoChunksIsReadWhole() {
        // AA BB, length 22, 00, reader 00 00, command 08 02, state 0, the block "CARD123" padded to 16, checksum
        byte[] reply = new byte[26];
        System.arraycopy(new byte[] {(byte) 0xAA, (byte) 0xBB, 22, 0, 0, 0, 8, 2, 0}, 0, reply, 0, 9);
        System.arraycopy("CARD123".getBytes(), 0, reply, 9, 7);
        Port port = new Port();
        // the rate command sent by the constructor is answered with state 0
        port.chunks.add(new byte[] {(byte) 0xAA, (byte) 0xBB, 6, 0, 0, 0, 1, 1, 0, 0});
        port.chunks.add(Arrays.copyOfRange(reply, 0, 10));
        port.chunks.add(Arrays.copyOfRange(reply, 10, 26));
        VipCardTool tool = new VipCardTool(port);

        assertEquals("CARD123", tool.readCardId(4));
    }
}
