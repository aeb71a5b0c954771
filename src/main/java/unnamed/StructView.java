/*
 * Views a little-endian record in a byte array at base offset size from RawBlock: unsigned 16-bit
 * values at size and size+2, 32-bit ints at size+4 and size+8. Getters reread and cache when data
 * is non-null, else return the cached field. Views over the same array with another size reach
 * other records, which swapWith and syncToBuffer use.
 */
package unnamed;

public class StructView extends RawBlock {
    public int firstShort;
    public int secondShort;
    public int firstInt;
    public int secondInt;

    public StructView(byte[] data) {
        super(data);
    }

    /**
     * temp shares this.data and is moved with setSize: this secondInt gets other's size, this
     * firstInt gets the firstInt of the record at that offset, that record's firstInt gets this
     * size, and the record at this new firstInt gets this size as secondInt.
     */
    public void swapWith(StructView other) {
        StructView temp = new StructView(this.data);
        this.setSecondInt(other.getSize());
        temp.setSize(this.getSecondInt());
        this.setFirstInt(temp.getFirstInt());
        temp.copyFirstInt(this);
        temp.setSize(this.getFirstInt());
        temp.copySecondInt(this);
    }

    public void copyFirstInt(StructView other) {
        this.setFirstInt(other.getSize());
    }

    public int getFirstInt() {
        if (this.data != null) {
            this.firstInt = ByteUtils.readIntLE(this.data, this.size + 4);
        }
        return firstInt;
    }

    public int getSecondInt() {
        if (this.data != null) {
            this.secondInt = ByteUtils.readIntLE(this.data, this.size + 8);
        }
        return secondInt;
    }

    public int getFirstShort() {
        if (this.data != null) {
            // Masking makes the value unsigned: bytes FF FF read as 65535, not -1.
            this.firstShort = (ByteUtils.readShortLE(this.data, this.size)) & 0xFFFF;
        }
        return firstShort;
    }

    public int getSecondShort() {
        if (this.data != null) {
            this.secondShort = (ByteUtils.readShortLE(this.data, this.size + 2)) & 0xFFFF;
        }
        return secondShort;
    }

    public void setFirstInt(int firstInt) {
        this.firstInt = firstInt;
        if (this.data != null) {
            ByteUtils.writeIntLE(this.data, this.size + 4, firstInt);
        }
    }

    public void setSecondInt(int secondInt) {
        this.secondInt = secondInt;
        if (this.data != null) {
            ByteUtils.writeIntLE(this.data, this.size + 8, secondInt);
        }
    }

    public void setFirstShort(int firstShort) {
        this.firstShort = firstShort;
        if (this.data != null) {
            ByteUtils.writeShortLE(this.data, this.size, (short) firstShort);
        }
    }

    public void setSecondShort(int secondShort) {
        this.secondShort = secondShort & 0xFFFF;
        if (this.data != null) {
            ByteUtils.writeShortLE(this.data, this.size + 2, (short) secondShort);
        }
    }

    public void copySecondInt(StructView other) {
        this.setSecondInt(other.getSize());
    }

    /**
     * Writes this firstInt into the record at offset secondInt and this secondInt into the record
     * at offset firstInt, through one view moved with setSize.
     */
    public void syncToBuffer() {
        StructView copy = new StructView(this.data);
        copy.setSize(this.getSecondInt());
        copy.setFirstInt(this.getFirstInt());
        copy.setSize(this.getFirstInt());
        copy.setSecondInt(this.getSecondInt());
    }
}
