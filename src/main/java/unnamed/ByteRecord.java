/*
 * Holds a byte array and a read position, and hands out ByteBlock readers over the array that
 * start at the current position. setPosition records the old position, so restorePosition can
 * return to it, while skip moves forward without saving anything.
 */
package unnamed;

public class ByteRecord {
    public static AbstractLogFacade LOG = AbstractLogFacade.getLogger(ByteRecord.class);
    public jxl.read.biff.CompoundFile owner;
    public int position;
    public int savedPosition;
    public byte[] data;

    public ByteBlock createReader() {
        return new ByteBlock(data, position, this);
    }

    /**
     * The position is read before the ByteBlock is built and written back afterwards, so the
     * caller sees it unchanged even if building the block moves this record's position.
     */
    public ByteBlock createReaderPreserving() {
        int startPos = position;
        ByteBlock block = new ByteBlock(data, startPos, this);
        position=startPos;
        return block;
    }

    /**
     * The offset given here does not depend on the current position and does not move it; an
     * out-of-range request is logged and the exception is rethrown.
     */
    public byte[] copyBytes(int position, int length) {
        byte[] buffer = new byte[length];
        try {
            System.arraycopy(data, position, buffer, 0, length);
        } catch (ArrayIndexOutOfBoundsException e) {
            LOG.debug("Array index out of bounds at position " + position + " record length " + length);
            throw e;
        }
        return buffer;
    }

    public void skip(int length) {
        this.position = this.position + length;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Only one earlier position is kept, so two setPosition calls before restorePosition lose
        // the first one.
        this.savedPosition = this.position;
        this.position = position;
    }

    public void restorePosition() {
        this.position = this.savedPosition;
    }

    public jxl.read.biff.CompoundFile getOwner() {
        return owner;
    }
}
