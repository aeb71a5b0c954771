package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * Classname: BlankFill
 * Description: 填充指定长度空白的条件
 */
public class BlankFill extends ConditionNode {
    static {
        new BlankFill();
    }

    /**
     * 填充字节
     */
    public byte blankByte;
    /**
     * 长度
     */
    public int length;

    public BlankFill() {
        super(1);
    }

    @Override
    public void doRead(JsonObject2 data) {
        // The JSON keys "blank" and "len" must match those written by doWrite(JsonObject2).
        super.doRead(data);
        this.blankByte = data.getByte("blank");
        length = data.getInt("len");
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        // Writes the fill byte, then the length as an int. Both doRead(DataReader) overloads read
        // in this same order.
        super.doWrite(writer);
        writer.writeByte(blankByte);
        writer.writeInt(length);
    }

    @Override
    public void genData(DataWriter buffer, Argument context) {
        // Writes length copies of blankByte.
        buffer.fill(blankByte, length);
    }

    @Override
    public BlankFill[] newArray(int size) {
        return new BlankFill[size];
    }

    @Override
    public BlankFill newObject() {
        return new BlankFill();
    }

    @Override
    public boolean doRead(DataReader reader)
            throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(reader)) {
            return false;
        }
        this.blankByte = reader.readByte();
        this.length = reader.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer, int option)
            throws UTFDataFormatException {
        super.doWrite(writer, option);
        writer.writeByte(this.blankByte);
        writer.writeInt(length);
    }

    @Override
    public boolean readFrom(DataReader reader, Argument context, byte[] skip) {
        // A length of zero or less reads nothing and counts as a match.
        int length = this.length;
        try {
            for (int i = 0; i < length; i++) {
                // Stops at the first byte that differs. A read error also counts as no match.
                if (reader.readByte() != blankByte) {
                    return false;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean doRead(DataReader reader, int optionFlags)
            throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(reader, optionFlags)) {
            return false;
        }
        this.blankByte = reader.readByte();
        this.length = reader.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 objBuilder) {
        super.doWrite(objBuilder);
        // The byte is widened to int, so values above 0x7F are stored as negative numbers.
        objBuilder.putInt("blank", this.blankByte);
        objBuilder.putInt("len", this.length);
    }
}
