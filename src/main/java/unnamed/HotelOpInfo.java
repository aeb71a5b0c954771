/*
 * Serializable record of an operation UUID, a hotel id and an HQ server value, written and read
 * both as JSON fields and as a binary stream in the fixed order opUuid, hotelId, hqServer.
 */
package unnamed;

public class HotelOpInfo extends Saveable2<HotelOpInfo> {
    /**
     * Shared empty instance; its newObject and newArray create fresh instances and arrays of this
     * type.
     */
    public static final HotelOpInfo PROTOTYPE = new HotelOpInfo();
    /**
     * opUuid starts as an empty string while hqServer starts as null.
     */
    public String opUuid = "";
    public long hotelId;
    public String hqServer;

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public String getOpUuid() {
        return opUuid;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setHqServer(String hqServer) {
        this.hqServer = hqServer;
    }

    /**
     * Any exception yields null instead of json; fields assigned before the failing one keep their
     * new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            opUuid = json.getString("opUuid");
            hotelId = json.getLong("hotelId");
            hqServer = json.getString("hqServer");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putString("opUuid", opUuid);
            json.putLong("hotelId", hotelId);
            json.putString("hqServer", hqServer);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The binary layout must match read(DataReader): UTF string, long, UTF string.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(opUuid);
            out.writeLong(hotelId);
            out.writeUTF(hqServer);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The version argument does not change the layout.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeUTF(opUuid);
            out.writeLong(hotelId);
            out.writeUTF(hqServer);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns false on any exception, for example a truncated stream, with earlier fields already
     * overwritten.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            opUuid = in.readUTF();
            hotelId = in.readLong();
            hqServer = in.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            opUuid = in.readUTF();
            hotelId = in.readLong();
            hqServer = in.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public HotelOpInfo newObject() {
        return new HotelOpInfo();
    }

    @Override
    public HotelOpInfo[] newArray(int size) {
        return new HotelOpInfo[size];
    }
}
