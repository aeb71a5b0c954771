/*
 * Records one bill payment, with four strings and two longs. Rather than overriding the public
 * converters, it supplies the doRead and doWrite hooks for both the binary stream and JsonObject2.
 * The binary hooks share one field order, and the JSON hooks share one set of keys. The
 * constructor sets every string to an empty string and every number to 0, so a new object has no
 * null fields.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class PayBill2 extends  Saveable2<PayBill2>{

    public static final PayBill2 prototype = new PayBill2();
    
    public String billId;
    public String tableName;
    public String serialId;
    public String payName;
    public long   money;
    public long   time;

    public PayBill2() {
        this.billId = "";
        this.tableName = "";
        this.serialId = "";
        this.payName = "";
        this.money = 0;
        this.time = 0;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean doRead(final DataReader r) throws EOFException, UnsupportedEncodingException {
        this.billId = r.readUTF();
        this.tableName = r.readUTF();
        this.serialId = r.readUTF();
        this.payName = r.readUTF();
        this.money = r.readLong();
        this.time = r.readLong();
        return true;
    }

    @Override
    public void doWrite(final DataWriter2 w) throws UTFDataFormatException {
        w.writeUTF(this.billId);
        w.writeUTF(this.tableName);
        w.writeUTF(this.serialId);
        w.writeUTF(this.payName);
        w.writeLong(this.money);
        w.writeLong(this.time);
    }

    @Override
    public void doRead(final JsonObject2 json) {
        this.billId = json.getString("billId");
        this.tableName = json.getString("tableName");
        this.serialId = json.getString("serialId");
        this.payName = json.getString("payName");
        this.money = json.getLong("money");
        this.time = json.getLong("time");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void doWrite(final JsonObject2 json) {
        json.putString("billId", this.billId);
        json.putString("tableName", this.tableName);
        json.putString("serialId", this.serialId);
        json.putString("payName", this.payName);
        json.putLong("money", this.money);
        json.putLong("time", this.time);
    }

    @Override
    public PayBill2 newObject() {
        return new PayBill2();
    }

    @Override
    public PayBill2[] newArray(int length) {
        return new PayBill2[length];
    }
}
