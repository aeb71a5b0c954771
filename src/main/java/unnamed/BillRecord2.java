/*
 * Holds one bill record and converts it to and from a JsonObject2 and a binary
 * DataReader/DataWriter2 stream. Each of the four conversions handles the seven fields in one
 * fixed order and reports failure through its return value instead of throwing.
 */
package unnamed;

public class BillRecord2 extends Saveable2<BillRecord2> {

    public static final BillRecord2 DEFAULT = new BillRecord2();

    /**
     * String fields start empty and numeric fields start at zero, which is the state that DEFAULT
     * and newObject() hold.
     */
    public String billId = "";
    public String tableName = "";
    public String serialId = "";
    public String devId = "";
    public int payType = 0;
    public long money = 0L;
    public long time = 0L;


    public BillRecord2 newObject() {
        return new BillRecord2();
    }

    public BillRecord2[] newArray(int nSize) {
        return new BillRecord2[nSize];
    }

    public String getBillId() {
        return billId;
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


    public String getDevId() {
        return devId;
    }


    public void setDevId(String devId) {
        this.devId = devId;
    }


    public int getPayType() {
        return payType;
    }


    public void setPayType(int payType) {
        this.payType = payType;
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
    public JsonObject2 read(JsonObject2 in) {
        // Returns in on success and null if any lookup throws. Fields assigned before the failure
        // keep their new values: if reading payType throws, billId through devId are already
        // updated while payType, money and time are unchanged.
        try {
            billId = in.getString("billId");
            tableName = in.getString("tableName");
            serialId = in.getString("serialId");
            devId = in.getString("devId");
            payType = in.getInt("payType");
            money = in.getLong("money");
            time = in.getLong("time");
            return in;
        } catch (Throwable e) {
            return null;
        }
    }


    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putString("billId", billId);
            out.putString("tableName", tableName);
            out.putString("serialId", serialId);
            out.putString("devId", devId);
            out.putInt("payType", payType);
            out.putLong("money", money);
            out.putLong("time", time);
            return out;
        } catch (Throwable e) {
            return null;
        }
    }


    @Override
    public boolean read(DataReader in) {
        // Binary fields carry no names, so this order (four UTF strings, one int, then two longs)
        // must match write(DataWriter2) exactly. A field added on one side only shifts every later
        // value.
        try {
            billId = in.readUTF();
            tableName = in.readUTF();
            serialId = in.readUTF();
            devId = in.readUTF();
            payType = in.readInt();
            money = in.readLong();
            time = in.readLong();

            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    @Override
    public boolean write(DataWriter2 out) {
        // A false result can come after a partial write, leaving part of the record in the stream.
        try {
            out.writeUTF(billId);
            out.writeUTF(tableName);
            out.writeUTF(serialId);
            out.writeUTF(devId);
            out.writeInt(payType);
            out.writeLong(money);
            out.writeLong(time);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
