/*
 * Carries a payment event's type, table name, bill id, payment items, VIP id and amount. It is
 * stored in three forms: unversioned binary with all six fields, versioned binary where later
 * fields appear only above set versions, and JSON keyed by field name. Each form catches
 * Exception, logs it under "PrePayEvent", and reports failure as false or null.
 */
package unnamed;

public class PrePayEvent extends Saveable2<PrePayEvent> {

    public static final PrePayEvent template = new PrePayEvent();
    public int type = 0;
    public String tableName = "";
    public String billId = "";
    /**
     * Null on a fresh object until set or read.
     */
    public PayOrderItem[] pays;
    public String vipId = "";
    public long payMoney;

    public void setPayMoney(long payMoney) {
        this.payMoney = payMoney;
    }

    public long getPayMoney() {
        return payMoney;
    }

    public PayOrderItem[] getPays() {
        return this.pays;
    }

    public String getTableName() {
        return this.tableName;
    }

    public int getType() {
        return this.type;
    }

    public String getVipId() {
        return this.vipId;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.type = reader.readInt();
            this.tableName = reader.readUTF();
            this.billId = reader.readUTF();
            // Reads all six fields in the order of write(DataWriter2); only Exception is caught,
            // so an Error still propagates.
            this.pays =  PayOrderItem.EMPTY.readArray(reader);
            this.vipId = reader.readUTF();
            this.payMoney = reader.readLong();
            return true;
        } catch (Exception e) {
            AppLog.error("PrePayEvent", e);
            return false;
        }
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setPays(PayOrderItem[] pays) {
        this.pays = pays;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.type);
            writer.writeUTF(this.tableName);
            writer.writeUTF(this.billId);
            // The unversioned write always includes vipId and payMoney, unlike write(DataWriter2,
            // int).
            Saveable2.writeSaveableArray(writer, this.pays);
            writer.writeUTF(this.vipId);
            writer.writeLong(this.payMoney);
            return true;
        } catch (Exception e) {
            AppLog.error("PrePayEvent", e);
            return false;
        }
    }



    public PrePayEvent() {
    }

    @Override
    public PrePayEvent newObject() {
        return new PrePayEvent();
    }

    @Override
    public PrePayEvent[] newArray(int size) {
        return new PrePayEvent[size];
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.type = reader.readInt();
            this.tableName = reader.readUTF();
            this.billId = reader.readUTF();
            this.pays = PayOrderItem.EMPTY.readArray(reader, version);
            // Older data lacks later fields: at version 82 neither vipId nor payMoney is read, at
            // 100 only vipId is, and from 24300 both are; fields that are skipped keep their
            // current values.
            if (version > 82) {
                this.vipId = reader.readUTF();
            }

            if (version > 24299) {
                this.payMoney = reader.readLong();
            }

            return true;
        } catch (Exception e) {
            AppLog.error("PrePayEvent", e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(this.type);
            writer.writeUTF(this.tableName);
            writer.writeUTF(this.billId);
            // The version is also passed on to each payment item.
            Saveable2.writeSaveableArray(writer, this.pays, version);
            // These version tests must match read(DataReader, int) exactly, or a reader at the
            // same version misreads every later byte.
            if (version > 82) {
                writer.writeUTF(this.vipId);
            }

            if (version > 24299) {
                writer.writeLong(this.payMoney);
            }

            return true;
        } catch (Exception e) {
            AppLog.error("PrePayEvent", e);
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.type = json.getInt("type");
            this.tableName = json.getString("tableName");
            this.billId = json.getString("billId");
            // pays is rebuilt with PayOrderItem.EMPTY as the element template and cast to the
            // typed array.
            this.pays = (PayOrderItem[]) json.readObjectArray("pays", PayOrderItem.EMPTY);
            this.vipId = json.getString("vipId");
            this.payMoney = json.getLong("payMoney");
            // Returns the same json on success; fields set before a key that throws keep their new
            // values.
            return json;
        } catch (Exception e) {
            AppLog.error("PrePayEvent", e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("type", this.type);
            json.putString("tableName", this.tableName);
            json.putString("billId", this.billId);
            json.putObjectArray("pays", this.pays);
            json.putString("vipId", this.vipId);
            json.putLong("payMoney", this.payMoney);
            return json;
        } catch (Exception e) {
            AppLog.error("PrePayEvent", e);
            return null;
        }
    }


}
