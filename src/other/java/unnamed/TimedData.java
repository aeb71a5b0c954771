/*
 * Holds a typed data string together with two long values, time and keepTime, and converts it to
 * JSON and a binary stream. A new instance has zeros and an empty string. readFrom and writeTo use
 * the order type, time, keepTime, data, and the JSON keys match in both directions. PacketFactory
 * returns this prototype for code 30020. Conversions catch any Throwable and report failure as
 * false or null.
 */
package unnamed;

public class TimedData extends BaseMessage
{
    public static final TimedData prototype;
    private int type;
    private long time;
    /**
     * Stored and serialized as given; nothing in this class reads its value.
     */
    private long keepTime;
    private String data;

    public TimedData() {
        this.type = 0;
        this.time = 0L;
        this.keepTime = 0L;
        this.data = "";
    }

    public int getType() {
        return this.type;
    }

    public long getTime() {
        return this.time;
    }

    public TimedData blank() {
        return new TimedData();
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            // Keys are read in this order, so a failure on a later key leaves the earlier fields
            // replaced while the method returns null.
            this.type = jsonObject.getInt("type");
            this.time = jsonObject.getLong("time");
            this.keepTime = jsonObject.getLong("keepTime");
            this.data = jsonObject.getString("data");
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

    public String getData() {
        return this.data;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // The int comes first, then the two longs and the string; swapping time and keepTime
            // here without doing the same in writeTo would silently exchange them.
            this.type = dataReader.readInt();
            this.time = dataReader.readLong();
            this.keepTime = dataReader.readLong();
            this.data = dataReader.readUTF();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            dataWriter.putInt(this.type);
            dataWriter.putLong(this.time);
            dataWriter.putLong(this.keepTime);
            dataWriter.putString(this.data);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public TimedData[] newArray(final int n) {
        return new TimedData[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    public long getKeepTime() {
        return this.keepTime;
    }

    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            // putInt is used for the int type field and put for the longs and the string.
            jsonObject.putInt("type", this.type);
            jsonObject.put("time", this.time);
            jsonObject.put("keepTime", this.keepTime);
            jsonObject.put("data", this.data);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    static {
        prototype = new TimedData();
    }
}
