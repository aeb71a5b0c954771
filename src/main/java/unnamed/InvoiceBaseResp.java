/*
 * Holds a response's integer code and message text, and reads or writes the same two fields in a
 * binary stream or a JSON object.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates accessors, toString and equals/hashCode; with callSuper, equals and hashCode
 * also compare the Saveable2 fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class InvoiceBaseResp<T extends Saveable2<T>> extends Saveable2<T> {

    public int code;

    public String msg;


    @Override
    public boolean doRead(DataReader from) throws EOFException, UnsupportedEncodingException {
        // The binary layout is code first, then msg; doWrite keeps that order so that what it
        // writes can be read back.
        this.code = from.readInt();
        this.msg = from.readUTF();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 to) throws UTFDataFormatException {
        to.writeInt(this.code);
        to.writeUTF(this.msg);
    }

    @Override
    public void doRead(JsonObject2 json) {
        // A missing field reads as 0 or an empty string, not null.
        this.code = json.getIntOrZero("code");
        this.msg = json.getStringOrEmpty("msg");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putInt("code", this.code);
        json.putString("msg", this.msg);
    }

}
