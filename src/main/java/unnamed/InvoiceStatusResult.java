/*
 * A result record that adds one boolean, invoiceStatus, to the fields inherited from BaseResult.
 * Each JSON and binary read or write method calls the superclass first and then handles the flag,
 * so the flag always comes after the base fields. Equality and hashing extend the superclass
 * versions in the same way, and canEqual keeps comparisons with subclasses symmetric.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class InvoiceStatusResult extends BaseResult<InvoiceStatusResult> {
    public static final String TAG = "InvoiceStatusResult";
    /**
     * Shared instance; newObject and newArray build new records, so reading through it does not
     * fill this instance.
     */
    public static final InvoiceStatusResult READER = new InvoiceStatusResult();
    public boolean invoiceStatus;

    @Override
    public boolean canEqual(Object other) {
        return other instanceof InvoiceStatusResult;
    }

    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        invoiceStatus = json.getBoolean("invoiceStatus");
    }

    @Override
    public void doWrite(DataWriter2 dwd) throws UTFDataFormatException {
        super.doWrite(dwd);
        dwd.writeBoolean(invoiceStatus);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof InvoiceStatusResult)) return false;
        InvoiceStatusResult other = (InvoiceStatusResult) o;
        // Asking the other object lets a subclass that overrides canEqual refuse the match, so
        // a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        return this.isInvoiceStatus() == other.isInvoiceStatus();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With base hash h, a true flag gives h*59+79 and a false flag gives h*59+97.
        result = result * 59 + (this.isInvoiceStatus() ? 79 : 97);
        return result;
    }

    public boolean isInvoiceStatus() {
        return this.invoiceStatus;
    }

    public void setInvoiceStatus(boolean invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    @Override
    public boolean doRead(DataReader rd) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        // When the base fields fail to read, it returns false before the boolean is consumed, and
        // invoiceStatus keeps its old value.
        if (!super.doRead(rd)) return false;
        invoiceStatus = rd.readBoolean();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 dwd, int version) throws UTFDataFormatException {
        // The flag is written after the base fields whatever the version value.
        super.doWrite(dwd, version);
        dwd.writeBoolean(invoiceStatus);
    }

    @Override
    public InvoiceStatusResult[] newArray(int size) {
        return new InvoiceStatusResult[size];
    }

    @Override
    public InvoiceStatusResult newObject() {
        return new InvoiceStatusResult();
    }

    @Override
    public boolean doRead(DataReader rd, int version) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (!super.doRead(rd, version)) return false;
        invoiceStatus = rd.readBoolean();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putBoolean("invoiceStatus", invoiceStatus);
    }


}
