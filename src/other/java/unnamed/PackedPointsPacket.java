/*
 * Builds the body for protocol code 229: a short count, then eight bytes per CellBlock holding the
 * first cell's line, the second cell's line, the first cell's column and the second cell's column,
 * each as a short.
 */
package unnamed;

import java.util.ArrayList;

public class PackedPointsPacket extends ChunkedMessage {
    public ArrayList pairs;

    public PackedPointsPacket(ArrayList list) {
        super(ProtocolCode.CODE_229);
        this.pairs = list;
    }

    @Override
    public byte[] buildBody() {
        // The size is 2 + 8n, so three blocks give 26 bytes; every element must be a CellBlock or
        // the cast throws.
        byte[] payload = new byte[(8 * this.pairs.size()) + 2];
        ByteConverter.writeShort(this.pairs.size(), payload, 0);
        int offset = 2;
        for (int i = 0; i < this.pairs.size(); i++) {
            CellBlock block = (CellBlock) this.pairs.get(i);
            Cell a = block.getFirst();
            Cell b = block.getSecond();
            ByteConverter.writeShort(a.getLine(), payload, offset);
            ByteConverter.writeShort(b.getLine(), payload, offset + 2);
            ByteConverter.writeShort(a.getColumn(), payload, offset + 4);
            ByteConverter.writeShort(b.getColumn(), payload, offset + 6);
            offset += 8;
        }
        return payload;
    }
}
