/*
 * Preorder record stored as a Saveable2 in three forms: unversioned binary, versioned binary and
 * JSON. Every reader must consume fields in exactly the order its matching writer produces them,
 * nested order and customer objects first, then phoneOrder, the pay and coupon lists and the
 * scalar fields. In the versioned form, fields added later are gated by version thresholds (64,
 * 76, 85). Each method logs exceptions and reports failure as false or null rather than throwing.
 */
package unnamed;

import java.util.ArrayList;

public class PreorderInfo extends Saveable2<PreorderInfo> {
    public static final PreorderInfo DEFAULT;

    public int state = 0;

    /**
     * Final, so reads fill this object in place instead of replacing it; the same holds for
     * preorderState.
     */
    public final ServerOrder orderSnapshot = new ServerOrder();

    public final OrderCustomer preorderState = new OrderCustomer();

    public H5Order phoneOrder;

    public ArrayList<PayOrderItem> pays = new ArrayList<>();

    public ArrayList<Coupon> coupons = new ArrayList<>();

    public String billId = "";

    public long openTime = 0L;

    public String vipid = "";

    public boolean waitCallRemind = false;

    public boolean openTableRemind = false;

    /**
     * Starts as null, unlike the other string fields, which start empty.
     */
    public String txNo = null;

    static {
        DEFAULT = new PreorderInfo();
    }

    @Override
    public PreorderInfo newObject() {
        return new PreorderInfo();
    }

    @Override
    public PreorderInfo[] newArray(int size) {
        return new PreorderInfo[size];
    }

    public PreorderInfo() {
    }

    /**
     * Unversioned layout, mirroring write(DataWriter2). A false from either nested read stops
     * early, leaving the fields read so far already set.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.state = reader.readInt();
            if (!this.orderSnapshot.read(reader)) {
                return false;
            }
            if (!this.preorderState.read(reader)) {
                return false;
            }
            this.phoneOrder = H5Order.INSTANCE.readCheckObject(reader);
            // The existing pays and coupons lists are passed in to be filled, with the static
            // EMPTY instances doing the reading.
            PayOrderItem.EMPTY.readList(this.pays, reader);
            Coupon.EMPTY.readList(this.coupons, reader);
            this.billId = reader.readUTF();
            this.openTime = reader.readLong();
            this.vipid = reader.readUTF();
            this.waitCallRemind = reader.readBoolean();
            this.openTableRemind = reader.readBoolean();
            this.txNo = reader.readUTF();
            return true;
        } catch (Exception e) {
            AppLog.error("PreordainInfo23515To23525", e);
            return false;
        }
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.state = reader.readInt();
            if (!this.orderSnapshot.read(reader, version)) {
                return false;
            }
            if (!this.preorderState.read(reader, version)) {
                return false;
            }
            this.phoneOrder = H5Order.INSTANCE.readCheckObject(reader, version);
            PayOrderItem.EMPTY.readList(this.pays, reader, version);
            Coupon.EMPTY.readList(this.coupons, reader, version);
            this.billId = reader.readUTF();
            this.openTime = reader.readLong();
            if (version > 64) {
                this.vipid = reader.readUTF();
            }
            if (version > 76) {
                this.waitCallRemind = reader.readBoolean();
                this.openTableRemind = reader.readBoolean();
            }
            if (version > 85) {
                this.txNo = reader.readUTF();
            }
            return true;
        } catch (Exception e) {
            AppLog.error("PreordainInfo23515To23525", e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.state);
            this.orderSnapshot.write(writer);
            this.preorderState.write(writer);
            writeSaveable(writer, this.phoneOrder);
            writeSaveableList(writer, this.pays);
            writeSaveableList(writer, this.coupons);
            writer.writeUTF(this.billId);
            writer.writeLong(this.openTime);
            writer.writeUTF(this.vipid);
            writer.writeBoolean(this.waitCallRemind);
            writer.writeBoolean(this.openTableRemind);
            writer.writeUTF(this.txNo);
            return true;
        } catch (Exception e) {
            AppLog.error("PreordainInfo23515To23525", e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeInt(this.state);
            this.orderSnapshot.write(writer, version);
            this.preorderState.write(writer, version);
            writeSaveable(writer, this.phoneOrder, version);
            writeSaveableList(writer, this.pays, version);
            writeSaveableList(writer, this.coupons, version);
            writer.writeUTF(this.billId);
            writer.writeLong(this.openTime);
            if (version > 64) {
                writer.writeUTF(this.vipid);
            }
            if (version > 76) {
                writer.writeBoolean(this.waitCallRemind);
                writer.writeBoolean(this.openTableRemind);
            }
            if (version > 85) {
                writer.writeUTF(this.txNo);
            }
            return true;
        } catch (Exception e) {
            AppLog.error("PreordainInfo23515To23525", e);
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.state = json.getInt("state");
            if (!json.tryReadInto("order", this.orderSnapshot)) {
                return null;
            }
            if (!json.tryReadInto("preordian", this.preorderState)) {
                return null;
            }
            this.phoneOrder = (H5Order) json.readObject("phoneOrder", H5Order.INSTANCE);
            json.readObjectList("pays", this.pays, PayOrderItem.EMPTY);
            json.readObjectList("coupons", this.coupons, Coupon.EMPTY);
            this.billId = json.getString("billId");
            this.openTime = json.getLong("openTime");
            this.vipid = json.getString("vipid");
            this.waitCallRemind = json.getBoolean("isWaitCallRemind");
            this.openTableRemind = json.getBoolean("isOpenTableRemind");
            this.txNo = json.getString("txNo");
            return json;
        } catch (Exception e) {
            AppLog.error("PreordainInfo23515To23525", e);
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("state", this.state);
            json.putObject("order", this.orderSnapshot);
            json.putObject("preordian", this.preorderState);
            json.putObject("phoneOrder", this.phoneOrder);
            json.putObjectList("pays", this.pays);
            json.putObjectList("coupons", this.coupons);
            json.putString("billId", this.billId);
            json.putLong("openTime", this.openTime);
            json.putString("vipid", this.vipid);
            json.putBoolean("isWaitCallRemind", this.waitCallRemind);
            json.putBoolean("isOpenTableRemind", this.openTableRemind);
            json.putString("txNo", this.txNo);
            return json;
        } catch (Exception e) {
            AppLog.error("PreordainInfo23515To23525", e);
            return null;
        }
    }
}
