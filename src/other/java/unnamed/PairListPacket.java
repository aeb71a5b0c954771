/*
 * Packs a list of integer pairs into a record body and parses one back. The body starts with four
 * 4-byte ints: mode plus 1024, the pair count, the mode and 1. Each pair follows as two 2-byte
 * values.
 */
package unnamed;

import java.util.ArrayList;

public class PairListPacket extends RecordBase {
    public static final class IntPair {
        public int first;
        public int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }
    /**
     * Raw list holding only IntPair entries; getPair casts on read.
     */
    public ArrayList pairs;
    public byte[] buffer;
    public int mode;
    public int pairCount;

    static {
        Logger6.register(PairListPacket.class);
    }

    public PairListPacket(int mode, int pairCount) {
        super(RecordType.PAIR_LIST);
        this.mode = mode;
        this.pairs = new ArrayList();
    }

    public void addPair(int first, int second) {
        IntPair pair = new IntPair(first, second);
        pairs.add(pair);
    }

    @Override
    public byte[] serialize() {
        // The count written is the list size at serialize time, so pairs added later need another
        // call.
        pairCount = pairs.size();
        // Example: 3 pairs need 16 + 3 * 4 = 28 bytes.
        int bufferSize = 16 + pairCount * 4;
        buffer = new byte[bufferSize];
        int offset = 0;

        int signature = mode + 1024;
        ByteConverter.writeInt(signature, buffer, offset);
        offset += 4;
        ByteConverter.writeInt(pairCount, buffer, offset);
        offset += 4;
        ByteConverter.writeInt(mode, buffer, offset);
        offset += 4;
        ByteConverter.writeInt(1, buffer, offset);
        offset += 4;

        for (int i = 0; i < pairCount; i++) {
            IntPair pair = (IntPair)pairs.get(i);
            ByteConverter.writeShort(pair.first, buffer, offset);
            offset += 2;
            ByteConverter.writeShort(pair.second, buffer, offset);
            offset += 2;
        }
        return buildPacket(buffer);
    }

    public IntPair getPair(int index) {
        return (IntPair)pairs.get(index);
    }

    /**
     * Parses the packet from the given frame.
     *
     * @param head
     *            Frame holding the packet data.
     */
    public PairListPacket(PacketFrame head) {
        super(head);
        pairs = new ArrayList();

        byte[] bytes = getBody();
        // A missing or short body gives an empty list rather than an exception.
        if (bytes == null || bytes.length < 16) {
            pairCount = 0;
            return;
        }
        int offset = 0;
        // The first and fourth header ints are read and dropped; only the count and mode are kept.
        ByteConverter.bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
        offset += 4;

        pairCount = ByteConverter.bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
        offset += 4;

        int containerType = ByteConverter.bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
        mode = containerType;

        offset += 4;

        ByteConverter.bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
        offset += 4;
        // The declared count is clamped to at least 0 and at most the whole pairs left in the
        // body: a 30-byte body with count 5 holds (30 - 16) / 4 = 3 pairs, so 3 are read.
        int availablePairs = (bytes.length - offset) / 4;
        pairCount = Math.min(Math.max(pairCount, 0), availablePairs);
        // 读取键值对
        for (int i = 0; i < pairCount; i++) {
            // Values come back as unsigned 16-bit numbers, so negative or wider values given to
            // addPair do not read back unchanged.
            int first = ByteConverter.bytesToUnsignedShort(bytes[offset], bytes[offset + 1]);
            offset += 2;
            int second = ByteConverter.bytesToUnsignedShort(bytes[offset], bytes[offset + 1]);
            offset += 2;
            IntPair pair = new IntPair (first, second);
            pairs.add(pair);
        }
    }
}
