/*
 * Extends the InvoiceBaseResp record with one int status and adds it to every serialization form,
 * always after the base fields because each method calls super first. equals and hashCode fold
 * status into the base comparison.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class StatusRecord extends InvoiceBaseResp<StatusRecord> {

    static {
        // Builds one instance when the class loads, running the superclass constructor once;
        // nothing keeps the instance.
        new StatusRecord();
    }

    public int status;

    @Override
    public StatusRecord[] newArray(int count) {
        return new StatusRecord[count];
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof StatusRecord;
    }

    @Override
    public void doRead(JsonObject2 data) {
        super.doRead(data);
        this.status = data.getInt("status");
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        super.doWrite(out);
        out.writeInt(this.status);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StatusRecord)) return false;
        StatusRecord other = (StatusRecord) o;
        // canEqual lets a subclass of StatusRecord refuse equality, so equals stays symmetric
        // between the two types.
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        if (this.getStatus() != other.getStatus()) return false;
        return true;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Status is mixed in after the base hash; for example, base 7 and status 2 give 7 * 59 + 2
        // = 415.
        result = result * 59 + this.getStatus();
        return result;
    }

    @Override
    public StatusRecord newObject() {
        return new StatusRecord();
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        // A failed base read returns false before status is read, leaving status unchanged.
        if (!super.doRead(in))
            return false;
        this.status = in.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out, int ver) throws UTFDataFormatException {
        // Status is appended for every ver value; only the base decides what ver changes.
        super.doWrite(out, ver);
        out.writeInt(this.status);
    }

    @Override
    public boolean doRead(DataReader in, int ver) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (!super.doRead(in, ver))
            return false;
        this.status = in.readInt();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 data) {
        super.doWrite(data);
        data.put("status", this.status);
    }
}
