/*
 * Moves one text value of fixed byte length between a data stream and an Argument slot. readFrom
 * reads length bytes and stores the trimmed text at varIndex. genData writes the slot's text back,
 * padded to length on the left or right according to gravity. The field's own settings are saved
 * and loaded in binary and in JSON, and each read must follow the order of the matching write.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class PaddedTextField
        extends ConditionNode {
    /**
     * Slot in the Argument that readFrom fills and genData reads.
     */
    public int varIndex;
    public int length;
    public int gravity;
    public short padding;

    static {
        new PaddedTextField();
    }

    /**
     * Defaults to gravity 0 and padding 32; doRead or JSON loading overwrites both.
     */
    public PaddedTextField() {
        super(3);
        this.gravity = 0;
        this.padding = (short) 32;
    }

    @Override
    public PaddedTextField[] newArray(int size) {
        return new PaddedTextField[size];
    }

    @Override
    public PaddedTextField newObject() {
        return new PaddedTextField();
    }

    /**
     * A length of zero or less reads nothing and still returns true. The buffer is replaced when
     * it is shorter than length. A failed read returns false and leaves args untouched.
     */
    @Override
    public boolean readFrom(DataReader input, Argument args, byte[] buffer) {
        int length = this.length;
        if (length > 0) {
            if (buffer.length < length) {
                buffer = new byte[length];
            }

            try {
                input.readFully(buffer, 0, length);
            } catch (IOException e) {
                return false;
            }

            args.setValue(this.varIndex, ConditionNode.decodeTrimmed(buffer, 0, length, this.gravity, this.padding));
        }

        return true;
    }

    @Override
    public boolean doRead(DataReader input) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(input)) {
            return false;
        }
        // Same order as doWrite: three ints, then a short. Changing one side without the other
        // shifts every later field.
        this.varIndex = input.readInt();
        this.length = input.readInt();
        this.gravity = input.readInt();
        this.padding = input.readShort();
        return true;
    }

    @Override
    public boolean doRead(DataReader input, int version) throws EOFException, UnsupportedEncodingException {
        if (!super.doRead(input, version)) {
            return false;
        }
        this.varIndex = input.readInt();
        this.length = input.readInt();
        this.gravity = input.readInt();
        this.padding = input.readShort();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 output) throws UTFDataFormatException {
        super.doWrite(output);
        output.writeInt(this.varIndex);
        output.writeInt(this.length);
        output.writeInt(this.gravity);
        output.writeShort(this.padding);
    }

    @Override
    public void doWrite(DataWriter2 output, int version) throws UTFDataFormatException {
        super.doWrite(output, version);
        output.writeInt(this.varIndex);
        output.writeInt(this.length);
        output.writeInt(this.gravity);
        output.writeShort(this.padding);
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putInt("var", this.varIndex);
        json.putInt("len", this.length);
        json.putInt("gravity", this.gravity);
        // padding is stored under the key "blank" and read back through getShort.
        json.putInt("blank", this.padding);
    }

    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        this.varIndex = json.getInt("var");
        this.length = json.getInt("len");
        this.gravity = json.getInt("gravity");
        this.padding = json.getShort("blank");
    }

    /**
     * A missing value is written as an empty string. Gravity 0 uses writeString; any other value
     * uses writeRightString.
     */
    @Override
    public void genData(DataWriter writer, Argument args) {
        Object value = args.get(this.varIndex);
        String text;
        if(value == null) {
            text = "";
        }
        else {
            text = value.toString();
        }

        if(this.gravity == 0) {
            writer.writeString(text, this.length, this.padding);
        }
        else {
            writer.writeRightString(text, this.length, this.padding);
        }
    }
}
