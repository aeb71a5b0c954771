/*
 * A condition node that writes an argument variable as a fixed-length string and reads a fixed
 * number of bytes back into that variable as a decoded integer. varIndex and length are stored
 * after the base node's fields in the binary forms (with and without a version) and in JSON, so
 * each doRead must read them in the order its matching doWrite writes them.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class StringValueField extends ConditionNode {
    static  {
        // Creates one throwaway instance when the class loads.
        new StringValueField();
    }
    public int varIndex;
    public int length;

    public StringValueField() {
        super(2);
    }

    @Override
    public void genData(DataWriter out, Argument arg) {
        // A null variable is written as an empty string.
        Object obj = arg.get(this.varIndex);
        out.writeString(obj == null ? "" : obj.toString(), length, 32);
    }

    @Override
    public StringValueField newObject() {
        return new StringValueField();
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(in)) return false;
        this.varIndex = in.readInt();
        this.length = in.readInt();
        return true;
    }

    @Override
    public boolean readFrom(DataReader in, Argument arg, byte[] buf) {
        // A length of zero or less reads nothing, leaves the variable unchanged, and still returns
        // true.
        if (length > 0) {
            // A buffer that is too small is replaced only locally; the caller's array is not
            // changed.
            if (buf.length < length)
                buf = new byte[length];
            try {
                in.readFully(buf, 0, length);
            } catch (IOException ex) {
                // A failed read returns false and leaves the variable unchanged.
                return false;
            }
            arg.setValue(varIndex, decodeInt(buf, 0, length));
        }
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        super.doWrite(out);
        out.writeInt(varIndex);
        out.writeInt(length);
    }

    @Override
    public boolean doRead(DataReader in, int version) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(in, version)) return false;
        this.varIndex = in.readInt();
        this.length = in.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 obj) {
        super.doWrite(obj);
        // The keys "var" and "len" must match the ones doRead reads.
        obj.putInt("var", varIndex);
        obj.putInt("len", length);
    }

    @Override
    public void doRead(JsonObject2 obj) {
        super.doRead(obj);
        this.varIndex = obj.getInt("var");
        this.length = obj.getInt("len");
    }

    @Override
    public void doWrite(DataWriter2 out, int version) throws UTFDataFormatException {
        super.doWrite(out, version);
        out.writeInt(varIndex);
        out.writeInt(length);
    }

    @Override
    public StringValueField[] newArray(int length) {
        return new StringValueField[length];
    }
}
