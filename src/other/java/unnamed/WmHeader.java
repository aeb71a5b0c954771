/*
 * Holds a two-value header of wmType and magic, read and written as two single read or write calls
 * in that order. isMagicValid compares the stored magic against a fixed constant. The readers have
 * no error handling and always return true. The writers report IOException (or any Throwable in
 * the versioned form) as false. fromJson only touches wmType and does not catch errors.
 */
package unnamed;

import java.io.IOException;

public class WmHeader extends BaseMessage
{
    public static final WmHeader prototype;
    private int wmType;
    /**
     * There is no constructor, so this is 0 until readFrom or setMagic sets it, and isMagicValid
     * is false before then.
     */
    private int magic;

    public int getWmType() {
        return this.wmType;
    }

    public WmHeader blank() {
        return new WmHeader();
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        // Only wmType comes from JSON; magic keeps its current value. An exception from getInt is
        // not caught and reaches the caller.
        this.wmType = jsonObject.getInt("wmType");
        return jsonObject;
    }

    @Override
    public BaseMessage createInstance() {
        return this.blank();
    }

    public void setWmType(final int wmType) {
        this.wmType = wmType;
    }

    public boolean isMagicValid() {
        // For example, after setMagic(30117) this returns true, and on a new instance it returns
        // false because magic is 0.
        return this.magic == 30117;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        // wmType must be read before magic to match the write order.
        this.wmType = dataReader.read();
        this.magic = dataReader.read();
        return true;
    }

    @Override
    public boolean readFromVersioned(final DataReader dataReader, final int n) {
        // The int argument is unused; the body is the same as readFrom.
        this.wmType = dataReader.read();
        this.magic = dataReader.read();
        return true;
    }

    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            // never runs; keeps the IOException handler valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            dataWriter.write(this.wmType);
            dataWriter.write(this.magic);
            b = true;
        }
        catch (IOException ex) {}
        return b;
    }

    @Override
    public boolean writeToVersioned(final DataWriter dataWriter, final int n) {
        boolean b = false;
        try {
            // The int argument is unused; any Throwable turns into a false return.
            dataWriter.write(this.wmType);
            dataWriter.write(this.magic);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public WmHeader[] newArray(final int n) {
        return new WmHeader[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    public void setMagic(final int magic) {
        this.magic = magic;
    }

    static {
        prototype = new WmHeader();
    }
}
