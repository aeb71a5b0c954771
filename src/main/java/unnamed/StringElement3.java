/*
 * A string node that holds an expected text, its byte length and a variable slot. It writes those
 * three fields after the parent's to JSON and binary streams, and writes the text when generating
 * data. On reading, the incoming bytes must decode to exactly that text before it is stored in the
 * slot.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class StringElement3 extends ConditionNode {
    public String content;
    public int varIndex;
    public int length;

    static {
        new StringElement3();
    }

    public StringElement3() {
        super(4);
    }

    @Override
    public void doRead(JsonObject2 des) {
        super.doRead(des);
        varIndex = des.getInt("var");
        length = des.getInt("len");
        content = des.getString("content");
    }

    /**
     * The order varIndex, length, content must match the doRead overloads below.
     */
    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        super.doWrite(out);
        out.writeInt(varIndex);
        out.writeInt(length);
        out.writeUTF(content);
    }

    @Override
    public void genData(DataWriter out, Argument vars) {
        out.writeString(content, length, 32);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public StringElement3[] newArray(int size) {
        return new StringElement3[size];
    }

    @Override
    public StringElement3 newObject() {
        return new StringElement3();
    }

    /**
     * tmpBuf is reused when it holds at least length bytes; otherwise a new buffer is allocated. A
     * read error, or text differing from content, returns false without touching vars. A length of
     * 0 or less succeeds without reading.
     */
    @Override
    public boolean readFrom(DataReader dr, Argument vars, byte[] tmpBuf) {
        int lng = length;
        if (lng > 0) {
            byte[] buf = tmpBuf;
            if (buf.length < lng) {
                buf = new byte[lng];
            }
            try {
                dr.readFully(buf, 0, lng);
            } catch (IOException e) {
                return false;
            }
            String tmpStr = decodeGbk(buf, 0, lng);
            if (!tmpStr.equals(content)) {
                return false;
            }
            vars.setValue(varIndex, tmpStr);
        }
        return true;
    }

    @Override
    public boolean doRead(DataReader dr) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(dr)) {
            return false;
        }
        varIndex = dr.readInt();
        length = dr.readInt();
        content = dr.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 dw, int version) throws UTFDataFormatException {
        super.doWrite(dw, version);
        dw.writeInt(varIndex);
        dw.writeInt(length);
        dw.writeUTF(content);
    }

    @Override
    public boolean doRead(DataReader dr, int version) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(dr, version)) return false;
        varIndex = dr.readInt();
        length = dr.readInt();
        content = dr.readUTF();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putInt("var", varIndex);
        json.putInt("len", length);
        json.putString("content", content);
    }
}
