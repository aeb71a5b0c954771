/*
 * Invoice line (goods code and name, amount, tax rate, company, line type) that saves itself to a
 * binary stream or writes out as JSON. The binary layout puts the line type first and the goods
 * name before the code. read and write must keep that order in step.
 */
package unnamed;

public class InvoiceInfo3 extends Saveable2<InvoiceInfo3> {


    public String companyName;

    /**
     * The JSON keys reuse this spelling, so renaming the field also changes the output keys.
     */
    public String googdsCode;
    public String googdsName;
    /**
     * Stored as a long and written with writeLong/putLong, never as a decimal.
     */
    public long invoiceMoney;
    /**
     * Defaults to 0 and is only set by read; it has no setter.
     */
    public int invoiceLinePropType = 0;
    public String taxRate;

    static {
        new InvoiceInfo3();
    }

    public void setGoodsCode(String goodsCode) {
        this.googdsCode = goodsCode;
    }

    public void setGoodsName(String goodsName) {
        this.googdsName = goodsName;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getGoodsCode() {
        return this.googdsCode;
    }

    public String getGoodsName() {
        return this.googdsName;
    }

    public long getInvoiceMoney() {
        return this.invoiceMoney;
    }

    /**
     * The order follows the stream layout, not the field declarations. A failure partway through
     * returns false but leaves the earlier fields changed.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.invoiceLinePropType = dataReader.readInt();
            this.googdsName = dataReader.readUTF();
            this.googdsCode = dataReader.readUTF();
            this.invoiceMoney = dataReader.readLong();
            this.taxRate = dataReader.readUTF();
            this.companyName = dataReader.readUTF();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setInvoiceMoney(long invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    /**
     * Must mirror read: int, name, code, long, rate, company.
     */
    @Override
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeInt(this.invoiceLinePropType);
            dataWriter2.writeUTF(this.googdsName);
            dataWriter2.writeUTF(this.googdsCode);
            dataWriter2.writeLong(this.invoiceMoney);
            dataWriter2.writeUTF(this.taxRate);
            dataWriter2.writeUTF(this.companyName);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public InvoiceInfo3 newObject() {
        return new InvoiceInfo3();
    }

    @Override
    public InvoiceInfo3[] newArray(int size) {
        return new InvoiceInfo3[size];
    }

    /**
     * Unlike the binary write, this has no try block, so an exception from a put reaches the
     * caller.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        jsonObject2.putInt("invoiceLinePropType", this.invoiceLinePropType);
        jsonObject2.putString("googdsName", this.googdsName);
        jsonObject2.putString("googdsCode", this.googdsCode);
        jsonObject2.putLong("invoiceMoney", this.invoiceMoney);
        jsonObject2.putString("taxRate", this.taxRate);
        jsonObject2.putString("companyName", this.companyName);
        return jsonObject2;
    }
}
