package unnamed;

public class DeviceRecord extends Saveable2<DeviceRecord> {

    public String ip = "";

    public String serial = "";

    public long time = 0L;

    public long hotelId = 0L;

    static {
        new DeviceRecord();
    }

    public DeviceRecord() {
    }

    @Override
    public DeviceRecord newObject() {
        return new DeviceRecord();
    }

    @Override
    public DeviceRecord[] newArray(int size) {
        return new DeviceRecord[size];
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFlag(boolean flag) {

    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            ip = reader.readUTF();
            serial = reader.readUTF();
            time = reader.readLong();
            hotelId = reader.readLong();
            return true;
        } catch (Throwable e) {
            //ignore
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 dos) {
        try {
            dos.writeUTF(ip);
            dos.writeUTF(serial);
            dos.writeLong(time);
            dos.writeLong(hotelId);
            return true;
        } catch (Throwable e) {
            //ignore
        }
        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 ds) {
        try {
            ip = ds.getString("ip");
            serial = ds.getString("serial");
            time = ds.getLong("time");
            hotelId = ds.getLong("hotelId");
            return ds;
        } catch (Throwable e) {
            //ignore.
        }
        return null;
    }


    @Override
    public JsonObject2 write(JsonObject2 ds) {
        try {
            ds.putString("ip", ip);
            ds.putString("serial", serial);
            ds.putLong("time", time);
            ds.putLong("hotelId", hotelId);
            return ds;
        } catch (Throwable e) {
            //ignore.
        }
        return null;
    }

}
