/*
 * Moves four coupon-use fields between JSON, under the keys hotel_id, bill_id, open_time and
 * attach, and a binary stream in the same order: string, string, long, string. The binary reader
 * and writer must keep that order in step. JSON methods return the object or null, and binary
 * methods return true or false, each catching any Throwable.
 */
package unnamed;

/**
 * Coupon use request that is saved as JSON or in a positional binary form.
 */
public class UseCouponInfo extends Saveable2<UseCouponInfo> {
    /**
     * Created with empty strings and openTime 0; its fields are public and non-final, so changes
     * through DEFAULT reach all of its users.
     */
    public static final UseCouponInfo DEFAULT = new UseCouponInfo();
    public String attach = "";
    public String billId = "";
    /**
     * Kept as a string here and written with writeUTF, unlike the int hotelId in PayOrderInfo.
     */
    public String hotelId = "";
    public long openTime = 0L;

    @Override // unnamed.Saveable2
    public UseCouponInfo[] newArray(int i) {
        return new UseCouponInfo[i];
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            // Fields are assigned in sequence, so a throw part way leaves earlier fields updated
            // and returns null.
            this.hotelId = jsonObject2.getString("hotel_id");
            this.billId = jsonObject2.getString("bill_id");
            this.openTime = jsonObject2.getLong("open_time");
            this.attach = jsonObject2.getString("attach");
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putString("hotel_id", this.hotelId);
            jsonObject2.putString("bill_id", this.billId);
            jsonObject2.putLong("open_time", this.openTime);
            jsonObject2.putString("attach", this.attach);
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override // unnamed.Saveable2
    public UseCouponInfo newObject() {
        return new UseCouponInfo();
    }

    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader) {
        try {
            // The order must mirror write(DataWriter2): hotelId, billId, the openTime long, then
            // attach. Changing one side alone shifts every later value.
            this.hotelId = dataReader.readUTF();
            this.billId = dataReader.readUTF();
            this.openTime = dataReader.readLong();
            this.attach = dataReader.readUTF();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public String toString() {
        // openTime is shown through Clock.formatTime rather than as a raw number.
        return "UseCouponInfo{hotel_id=" + this.hotelId + ", bill_id=" + this.billId + ", open_time=" + Clock.formatTime(this.openTime) + ", attach=" + this.attach + "}";
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2) {
        try {
            // Written in the order read(DataReader) expects, and openTime is written as the raw
            // long, not the formatted form that toString uses.
            dataWriter2.writeUTF(this.hotelId);
            dataWriter2.writeUTF(this.billId);
            dataWriter2.writeLong(this.openTime);
            dataWriter2.writeUTF(this.attach);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }
}
