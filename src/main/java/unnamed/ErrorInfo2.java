/*
 * Holds an error type number and a reason text, and reads or writes them both as binary fields and
 * as JSON. newObject and newArray return fresh instances and arrays of this type for the Saveable2
 * base.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class ErrorInfo2 extends Saveable2<ErrorInfo2> {

    public static final ErrorInfo2 PROTOTYPE = new ErrorInfo2();

    public int type = 0;

    public String reason = "";

    @Override
    public ErrorInfo2[] newArray(int size) {
        return new ErrorInfo2[size];
    }

    public int getType() {
        return type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ErrorInfo2 newObject() {
        return new ErrorInfo2();
    }

    /**
     * Reads the int type and then the UTF reason, the same order doWrite uses. Changing one order
     * without the other misreads every field after it. Always reports success.
     */
    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        this.type = reader.readInt();
        this.reason = reader.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        writer.writeInt(this.type);
        writer.writeUTF(this.reason);
    }

    /**
     * The keys must stay the same as those written by the JSON doWrite below, or saved values read
     * back as missing.
     */
    @Override
    public void doRead(JsonObject2 node) {
        this.type = node.getInt("type");
        this.reason = node.getString("reason");
    }

    @Override
    public void doWrite(JsonObject2 node) {
        node.putInt("type", this.type);
        node.putString("reason", this.reason);
    }
}
