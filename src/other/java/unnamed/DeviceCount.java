/*
 * Holds a device type and a count, and converts them to JSON and a binary stream. fromJson accepts
 * the type under either of two keys, and toJson writes both keys so that readers using either one
 * get the value. The binary form is just the two ints, deviceType then count. PacketFactory
 * returns this prototype for code 12101. Conversions catch any Throwable and report failure as
 * false or null.
 */
package unnamed;

public class DeviceCount extends BaseMessage
{
    public static final DeviceCount prototype;
    private int deviceType;
    private int count;

    public DeviceCount() {
        this.deviceType = 0;
        this.count = 0;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public DeviceCount blank() {
        return new DeviceCount();
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            // "type" takes precedence; older payloads carry "deviceType"
            final JsonValue typeValue = jsonObject.getValue("type");
            // Example: {"deviceType":3,"count":2} has no "type" key, so typeValue is null and
            // deviceType becomes 3. {"type":5,"deviceType":3} gives 5. If neither key is present,
            // getInt presumably throws and the method returns null.
            this.deviceType = ((typeValue == null) ? jsonObject.getInt("deviceType") : typeValue.asInt());
            this.count = jsonObject.getInt("count");
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    @Override
    public BaseMessage createInstance() {
        return this.blank();
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // The binary layout has no key choice; it is a fixed int pair in this order.
            this.deviceType = dataReader.readInt();
            this.count = dataReader.readInt();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            dataWriter.putInt(this.deviceType);
            dataWriter.putInt(this.count);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public DeviceCount[] newArray(final int n) {
        return new DeviceCount[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            // The same value goes under both keys, so fromJson of this output takes the "type"
            // branch.
            jsonObject.putInt("type", this.deviceType);
            jsonObject.putInt("deviceType", this.deviceType);
            jsonObject.putInt("count", this.count);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    static {
        prototype = new DeviceCount();
    }
}
