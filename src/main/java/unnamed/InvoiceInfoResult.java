/*
 * Holds an invoice summary (company name, amounts received and needed, and an array of goods-type
 * entries) and moves it through three encodings: JSON, a plain binary stream and a versioned
 * binary stream. Each doRead overload calls its super version first and then fills the four
 * fields, and each binary writer emits them in the same order its reader consumes them. Equality
 * and hashing follow the canEqual pattern, so a subclass that overrides canEqual is never equal to
 * a plain instance.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class InvoiceInfoResult extends BaseResult<InvoiceInfoResult> {
    public static final String TAG = "InvoiceInfoResult";
    /**
     * Shared instance that serves as a factory through newObject and newArray, as
     * InvoiceGoodTypeTO.READER does for the nested array when reading.
     */
    public static final InvoiceInfoResult READER = new InvoiceInfoResult();

    public String companyName;
    public long receiveMoney;
    public long needMoney;
    /**
     * May be null; equals and hashCode handle null through the Arrays deep helpers.
     */
    public InvoiceGoodTypeTO[] invoiceGoodTypeTOS;

    @Override
    public boolean canEqual(Object other) {
        return other instanceof InvoiceInfoResult;
    }

    @Override
    public void doRead(JsonObject2 data) {
        super.doRead(data);
        // Keys must match those in doWrite(JsonObject2), or values will not round-trip.
        invoiceGoodTypeTOS = (InvoiceGoodTypeTO[]) data.readObjectArray("invoiceGoodTypeTOS", InvoiceGoodTypeTO.READER);
        companyName = data.getString("companyName");
        needMoney = data.getLong("needMoney");
        receiveMoney = data.getLong("receiveMoney");
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        super.doWrite(writer);
        Saveable2.writeSaveableArray(writer, invoiceGoodTypeTOS);
        writer.writeUTF(companyName);
        writer.writeLong(needMoney);
        writer.writeLong(receiveMoney);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof InvoiceInfoResult)) {
            return false;
        }
        InvoiceInfoResult that = (InvoiceInfoResult) other;
        // Asking the other object's canEqual keeps equals symmetric when a subclass narrows
        // canEqual.
        if (!that.canEqual(this)) {
            return false;
        }
        if (!super.equals(other)) {
            return false;
        }
        // deepEquals treats two null arrays as equal and compares the elements one by one.
        if (!Arrays.deepEquals(getInvoiceGoodTypeTOS(), that.getInvoiceGoodTypeTOS())) {
            return false;
        }
        String thisCompanyName = getCompanyName();
        String thatCompanyName = that.getCompanyName();
        if (thisCompanyName == null ? thatCompanyName != null : !thisCompanyName.equals(thatCompanyName)) {
            return false;
        }
        if (getNeedMoney() != that.getNeedMoney()) {
            return false;
        }
        return getReceiveMoney() == that.getReceiveMoney();
    }

    public String getCompanyName() {
        return companyName;
    }

    public InvoiceGoodTypeTO[] getInvoiceGoodTypeTOS() {
        return invoiceGoodTypeTOS;
    }

    public long getNeedMoney() {
        return needMoney;
    }

    public long getReceiveMoney() {
        return receiveMoney;
    }

    @Override
    public int hashCode() {
        // Uses multiplier 59, and a null name contributes 43; each long is folded as high XOR low,
        // e.g. need = 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000, which casts to int 0.
        int result = super.hashCode() * 59 + Arrays.deepHashCode(getInvoiceGoodTypeTOS());
        String name = getCompanyName();
        result = result * 59 + (name == null ? 43 : name.hashCode());
        long need = getNeedMoney();
        long receive = getReceiveMoney();
        return (result * 59 + (int) (need ^ need >>> 32)) * 59 + (int) (receive ^ receive >>> 32);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setInvoiceGoodTypeTOS(InvoiceGoodTypeTO[] invoiceGoodTypeTOS) {
        this.invoiceGoodTypeTOS = invoiceGoodTypeTOS;
    }

    public void setNeedMoney(long needMoney) {
        this.needMoney = needMoney;
    }

    public void setReceiveMoney(long receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    @Override
    public InvoiceInfoResult[] newArray(int size) {
        return new InvoiceInfoResult[size];
    }

    @Override
    public InvoiceInfoResult newObject() {
        return new InvoiceInfoResult();
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (!super.doRead(reader)) {
            return false;
        }
        invoiceGoodTypeTOS = InvoiceGoodTypeTO.READER.readArray(reader);
        companyName = reader.readUTF();
        needMoney = reader.readLong();
        receiveMoney = reader.readLong();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
        // The version is passed down to the nested array writer so nested entries use the same
        // format version.
        super.doWrite(writer, version);
        Saveable2.writeSaveableArray(writer, invoiceGoodTypeTOS, version);
        writer.writeUTF(companyName);
        writer.writeLong(needMoney);
        writer.writeLong(receiveMoney);
    }

    @Override
    public boolean doRead(DataReader reader, int version) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (!super.doRead(reader, version)) {
            return false;
        }
        // Reads the nested array with the same version, mirroring doWrite(DataWriter2, int).
        invoiceGoodTypeTOS = InvoiceGoodTypeTO.READER.readArray(reader, version);
        companyName = reader.readUTF();
        needMoney = reader.readLong();
        receiveMoney = reader.readLong();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 data) {
        super.doWrite(data);
        // These keys are the ones doRead(JsonObject2) looks up.
        data.put("invoiceGoodTypeTOS", invoiceGoodTypeTOS);
        data.put("companyName", companyName);
        data.put("needMoney", needMoney);
        data.put("receiveMoney", receiveMoney);
    }
}
