/*
 * Parses a record of indexed int values: a code and the first index up front, the last index in
 * the final two bytes, and six-byte index and value entries between them. The constructor sizes
 * both arrays before readEntries fills them.
 */
package unnamed;

public class ByteRecord2 extends BaseNode {



    public int code;

    
    public int minIndex;

    public int maxIndex;

    
    public int entryCount;

    
    public int values[];

    
    public int indexes[];

    static {
        // Registers the class with ClassRegistry when it is first loaded.
        ClassRegistry.register(ByteRecord2.class);
    }

    
    public ByteRecord2(ByteBlock source)
    {
        super(source);

        final byte data[] = getSource().getData();
        final int length = getSource().getLength();


        this.code = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
        this.minIndex = ByteConverter.bytesToUnsignedShort(data[2], data[3]);
        this.maxIndex = ByteConverter.bytesToUnsignedShort(data[length-2], data[length-1]);
        // The count is the smaller of the index range and what the body can hold, never negative.
        // Example: 22 bytes leave room for 2 entries, so a range of 3 to 7 still reads only 2.
        final int available = Math.max(0, (length - 6) / 6);
        this.entryCount = Math.max(0, Math.min(maxIndex - minIndex + 1, available));
        this.values = new int[entryCount];
        this.indexes = new int[entryCount];

        readEntries(data);

    }

    // Each entry is a 2-byte index followed by a 4-byte value, starting at offset 4
    public final void readEntries(byte[] data)
    {
        // With entryCount bounded as above, the last entry ends at most at length minus 2, before
        // the bytes holding the last index.
        int position = 4;

        for (int i = 0; i < entryCount; i++)
        {
            this.indexes[i] = ByteConverter.bytesToUnsignedShort(data[position], data[position+1]);
            this.values[i] = ByteConverter.bytesToInt
                (data[position + 2],
                 data[position + 3],
                 data[position + 4],
                 data[position + 5]);
            
            position += 6;

        }
    }

    
    public int getIndex(int pos)
    {
        // Positions run from 0 to entryCount minus 1; any other position throws
        // ArrayIndexOutOfBoundsException, as in getValue.
        return indexes[pos];
    }

   
    public int getMinIndex()
    {
        return minIndex;
    }

    
    public int getEntryCount()
    {
        return entryCount;
    }

    public int getCode()
    {
        return code;
    }

    
    public int getValue(int pos)
    {
        return values[pos];
    }
}
