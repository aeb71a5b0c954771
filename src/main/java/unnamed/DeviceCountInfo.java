/*
 * Holds a device type and a count, and copies them to and from a binary stream and a JSON object.
 * Each read or write reports failure by returning false or null instead of throwing.
 */
package unnamed;

public class DeviceCountInfo extends Saveable2<DeviceCountInfo> {

    public static final DeviceCountInfo DEFAULT = new DeviceCountInfo();

    public int type = 0;

    public int count = 0;

    @Override
    public DeviceCountInfo newObject() {
        return new DeviceCountInfo();
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // The order of the reads must match write(DataWriter2): type first, then count.
            this.type = in.readInt();
            this.count = in.readInt();
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }


    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(this.type);
            out.writeInt(this.count);
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public DeviceCountInfo[] newArray(int size) {
        return new DeviceCountInfo[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            JsonValue tmp = in.getValue("type");
            // Takes the type from the "type" key when it is present and falls back to "deviceType"
            // otherwise.
            this.type = tmp == null ? in.getInt("deviceType") : tmp.asInt();
            this.count = in.getInt("count");
            return in;
        } catch (Throwable ignore) {
            // A failure after the type is assigned leaves the new type paired with the old count.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putInt("type", this.type);
            // Writes the type under both keys, so a reader looking for either key finds the same
            // value.
            out.putInt("deviceType", this.type);
            out.putInt("count", this.count);
            return out;
        } catch (Throwable ignore) {
            return null;
        }
    }
}
