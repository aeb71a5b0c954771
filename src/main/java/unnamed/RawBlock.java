/*
 * Abstract holder for a byte array plus a size that is set separately and starts at zero.
 */
package unnamed;

public abstract class RawBlock {

    public byte[] data;
    public int size;

    public RawBlock(byte[] d) {
        this.data = d;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
