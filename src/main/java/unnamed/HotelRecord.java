/*
 * Holds a hotel record: a record id, a name and a hotel id. It copies them to a binary stream as
 * long, UTF, long, and to JSON under the keys "id", "name" and "hotelId".
 */
package unnamed;

public class HotelRecord extends Saveable2<HotelRecord> {
    public static final HotelRecord EMPTY = new HotelRecord();

    /**
     * This is the JSON "id", which is separate from hotelId. getHotelId returns hotelId, not this
     * value.
     */
    public long recordId = 0;
    public String hotelName = "";
    public long hotelId = 0;

    @Override
    public HotelRecord newObject() {
        return new HotelRecord();
    }

    public long getHotelId() {
        return hotelId;
    }

    public String getName() {
        return hotelName;
    }

    /**
     * Must read in the same order as write. Returns false on any failure, and fields read before
     * the failure keep their new values.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            //读取数据
            recordId = r.readLong();
            hotelName = r.readUTF();
            hotelId = r.readLong();
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            //写入数据
            w.writeLong(recordId);
            w.writeUTF(hotelName);
            w.writeLong(hotelId);
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public HotelRecord[] newArray(int size) {
        return new HotelRecord[size];
    }

    /**
     * Returns r on success and null on any exception, with fields possibly partly updated.
     */
    @Override
    public JsonObject2 read(JsonObject2 r) {
        try {
            recordId = r.getLong("id");
            hotelName = r.getString("name");
            hotelId = r.getLong("hotelId");
            return r;
        }catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns w on success and null on any exception. Keys put before the failure stay in w.
     */
    @Override
    public JsonObject2 write(JsonObject2 w) {
        try {
            w.putLong("id", recordId);
            w.putString("name", hotelName);
            w.putLong("hotelId", hotelId);
            return w;
        }catch (Throwable e) {
            return null;
        }
    }
}
