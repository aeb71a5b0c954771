/*
 * Decodes a block into an int array: the first two bytes hold an unsigned count, followed by that
 * many entries, each giving an unsigned 16-bit value. The two constructors differ only in the
 * stride between entries.
 */
package unnamed;

public class IntArrayTable
        extends BaseNode {
    public static ParseMarker marker = new ParseMarker();
    public int[] values;

    public int[] getValues() {
        return values;
    }

    public IntArrayTable(ByteBlock byteBlock) {
        super(byteBlock);
        AbstractLogFacade.getLogger(IntArrayTable.class);
        byte[] data = byteBlock.getData();
        int size = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
        this.values = new int[size];
        // Entries are 6 bytes apart and only their first two bytes are read. A count of 3 reads
        // offsets 2, 8 and 14, so the data needs at least 16 bytes.
        for (int i=0,j=2;i<size;i++,j+=6) {
            this.values[i]=ByteConverter.bytesToUnsignedShort(data[j],data[j+1]);
        }
    }

    public IntArrayTable(ByteBlock byteBlock, ParseMarker marker) {
        super(byteBlock);
        AbstractLogFacade.getLogger(IntArrayTable.class);
        byte[] data = byteBlock.getData();
        int size = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
        this.values = new int[size];
        // Here entries are packed 2 bytes apart, so a count of 3 reads offsets 2, 4 and 6.
        for (int i=0,j=2;i<size;i++,j+=2) {
            this.values[i]=ByteConverter.bytesToUnsignedShort(data[j],data[j+1]);
        }
    }

    public static class ParseMarker {
    }
}
