/*
 * Holds one payment record (amount, begin time, bill id, type and source labels, hotel and
 * activity ids) and copies it to and from a binary stream and a JSON object through the Saveable2
 * read and write overrides. Both binary methods use the same field order, and both JSON methods
 * use the same keys, so a record written one way reads back the same way.
 */
package unnamed;

public class CloudRedPayResult extends Saveable2<CloudRedPayResult> {
    public long amount = 0, beginTime = 0;
    public String billId = "", type = "", src = "";
    public long hotelId = 0;
    public long activityId = 0L;

    /**
     * Shared instance from which newObject and newArray make fresh records and arrays of this
     * type.
     */
    public static final CloudRedPayResult PROTOTYPE = new CloudRedPayResult();

    @Override
    public CloudRedPayResult newObject() {
        return new CloudRedPayResult();
    }

    public long getActivityId() {
        return activityId;
    }

    public long getAmount() {
        return amount;
    }

    public long getBeginTime() {
        return beginTime;
    }

    @Override
    public boolean read(DataReader dr) {
        // Fields are assigned one at a time, so a failure mid-stream returns false with the
        // earlier fields already overwritten; the order amount, beginTime, billId, type, src,
        // hotelId, activityId must stay in step with write.
        try {
            amount = dr.readLong();
            beginTime = dr.readLong();
            billId = dr.readUTF();
            type = dr.readUTF();
            src = dr.readUTF();
            hotelId = dr.readLong();
            activityId = dr.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudRedPayResult{" +
            "amount=" + amount +
            ", begintime=" + beginTime +
            ", billid=" + billId +
            ", type=" + type +
            ", src=" + src +
            ", hotelid=" + hotelId +
            '}';
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(amount);
            dw.writeLong(beginTime);
            dw.writeUTF(billId);
            dw.writeUTF(type);
            dw.writeUTF(src);
            dw.writeLong(hotelId);
            dw.writeLong(activityId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudRedPayResult[] newArray(int size) {
        return new CloudRedPayResult[size];
    }

    public String getBillId() {
        return billId;
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        // Keys are lower-case except activityId, matching write; on any exception null is returned
        // and fields read before it keep their new values.
        try {
            amount = jo.getLong("amount");
            beginTime = jo.getLong("begintime");
            billId = jo.getString("billid");
            type = jo.getString("type");
            src = jo.getString("src");
            hotelId = jo.getLong("hotelid");
            activityId = jo.getLong("activityId");
            return jo;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putLong("amount", amount);
            jo.putLong("begintime", beginTime);
            jo.putString("billid", billId);
            jo.putString("type", type);
            jo.putString("src", src);
            jo.putLong("hotelid", hotelId);
            jo.putLong("activityId", activityId);
            return jo;
        } catch (Throwable e) {
            return null;
        }
    }
}
