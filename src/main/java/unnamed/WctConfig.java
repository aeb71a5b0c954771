/*
 * Holds payment settings and converts them to and from a binary stream and a JSON object, both
 * carrying the same five values. Each read and write catches exceptions, logs them, and reports
 * failure by returning false for the binary form or null for the JSON form instead of throwing.
 */
package unnamed;

/**
 * Payment settings stored in binary as payType, needPrepay, autoSettle, autoOrder, then
 * restrictMoney. read and write must keep this order.
 */
public class WctConfig extends Saveable2<WctConfig> {
    /**
     * Field defaults apply only to new instances; a failed read keeps whatever fields it had
     * already overwritten.
     */
    public int payType = 2;
    public int needPrepay = 1;
    public int autoSettle = 0;
    public int autoOrder = 0;

    public long restrictMoney = 0;

    public long getRestrictMoney() {
        return restrictMoney;
    }

    public int getAutoOrder() {
        return autoOrder;
    }

    public int getAutoSettle() {
        return autoSettle;
    }

    public int getNeedPrepay() {
        return needPrepay;
    }

    public int getPayType() {
        return payType;
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            payType = dr.readInt();
            needPrepay = dr.readInt();
            autoSettle = dr.readInt();
            autoOrder = dr.readInt();
            restrictMoney = dr.readLong();
            return true;

        } catch (Exception e) {
            AppLog.error("WctConfig", e);
        }
        // Reached only when a read throws, so callers see false rather than the exception.
        return false;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeInt(payType);
            dw.writeInt(needPrepay);
            dw.writeInt(autoSettle);
            dw.writeInt(autoOrder);
            dw.writeLong(restrictMoney);
            return true;
        } catch (Exception e) {
            AppLog.error("WctConfig", e);
        }
        // A false result can follow a partial write, because values written before the failure
        // stay in the stream.
        return false;
    }

    /**
     * Shared instance, typically used as a prototype for newObject and newArray.
     */
    public static final WctConfig DEFAULT = new WctConfig();

    @Override
    public WctConfig newObject() {
        return new WctConfig();
    }

    @Override
    public WctConfig[] newArray(int count) {
        return new WctConfig[count];
    }

    @Override
    public JsonObject2 read(JsonObject2 data) {
        try {
            // The first two keys carry a "wct" prefix that the field names lack, so JSON from
            // other code must use these exact keys.
            payType = data.getInt("wctPayType");
            needPrepay = data.getInt("wctPayNeedPrepay");
            autoSettle = data.getInt("autoSettle");
            autoOrder = data.getInt("autoOrder");
            restrictMoney = data.getLong("restrictMoney");
            // On success the same object passed in is returned, so a null result is the only
            // failure signal.
            return data;
        } catch (Exception e) {
            AppLog.error("WctConfig", e);
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 data) {
        try {
            data.putInt("wctPayType", payType);
            data.putInt("wctPayNeedPrepay", needPrepay);
            data.putInt("autoSettle", autoSettle);
            data.putInt("autoOrder", autoOrder);
            data.putLong("restrictMoney", restrictMoney);
            return data;
        } catch (Exception e) {
            AppLog.error("WctConfig", e);
        }
        // Keys put before the exception remain in data even though null is returned.
        return null;
    }
}
