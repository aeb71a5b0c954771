/*
 * Holds a hotel id and a points count and converts them to and from a binary stream and a JSON
 * object. Both formats carry the two fields in the same order, hotelId then usePointsNum. Each
 * converter catches any Throwable and reports failure by returning false or null instead of
 * throwing.
 */
package unnamed;

public class HotelPointsInfo extends Saveable2<HotelPointsInfo> {

    public static final HotelPointsInfo PROTOTYPE = new HotelPointsInfo();

    public long hotelId = 0;
    public long usePointsNum = 0;


    @Override
    public HotelPointsInfo newObject() {
        return new HotelPointsInfo();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Fields are assigned as they are read, so a failure after the first readLong leaves
            // hotelId updated and usePointsNum unchanged.
            this.hotelId = reader.readLong();
            this.usePointsNum = reader.readLong();
            return true;
        } catch (Throwable ex) {
            
            return false;
        }
    }

    @Override
    public HotelPointsInfo[] newArray(int size) {
        return new HotelPointsInfo[size];
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.hotelId);
            writer.writeLong(this.usePointsNum);
            return true;
        } catch (Throwable ex) {
            
            return false;
        }
    }


    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // As with the binary read, a failure on the second key leaves hotelId already
            // overwritten, and null is returned instead of the json.
            this.hotelId = json.getLong("hotelId");
            this.usePointsNum = json.getLong("usePointsNum");
            return json;
        } catch (Throwable ex) {
            
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("hotelId", this.hotelId);
            json.putLong("usePointsNum", this.usePointsNum);
            return json;
        } catch (Throwable ex) {
            
        }
        return null;
    }
}
