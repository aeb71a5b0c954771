/*
 * Encodes a run of cells in one row as a protocol 189 message body. Each list element must be both
 * a DelegatingWrapper and a BaseField. The row and start column come from the first element, and
 * the end column assumes consecutive columns; an empty list fails on get(0).
 */
package unnamed;

import java.util.List;

public class ColumnIndex2 extends ChunkedMessage {
    public int[] keys;
    public int endColumn;
    public int[] values;
    public int startIndex;
    public int startColumn;

    public ColumnIndex2(List cells) {
        super(ProtocolCode.CODE_189);
        this.startIndex = ((DelegatingWrapper) cells.get(0)).getRow();
        this.startColumn = ((DelegatingWrapper) cells.get(0)).getColumn();
        this.endColumn = this.startColumn + cells.size() - 1;
        this.keys = new int[cells.size()];
        this.values = new int[cells.size()];

        for (int i = 0; i < cells.size(); ++i) {
            this.keys[i] = (int) ((DelegatingWrapper) cells.get(i)).getKey();
            this.values[i] = ((BaseField) cells.get(i)).getValue();
        }

    }

    @Override
    public byte[] buildBody() {
        // The body holds row and start column, then six bytes per cell (the two-byte value and the
        // key shifted left two bits with 2 in the low bits), then the end column. Three cells give
        // 24 bytes, and key 5 is written as 22.
        byte[] body = new byte[this.keys.length * 6 + 6];
        ByteConverter.writeShort(this.startIndex, body, 0);
        ByteConverter.writeShort(this.startColumn, body, 2);
        int offset = 4;

        for (int i = 0; i < this.keys.length; ++i) {
            ByteConverter.writeShort(this.values[i], body, offset);
            ByteConverter.writeInt(this.keys[i] << 2 | 2, body, offset + 2);
            offset += 6;
        }

        ByteConverter.writeShort(this.endColumn, body, offset);
        return body;
    }


}
