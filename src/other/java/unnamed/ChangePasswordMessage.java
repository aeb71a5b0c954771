/*
 * Holds a password-change record made of a change time, a hotel id, a name, a timestamp and a
 * password, and converts it to JSON, a binary stream and a log string. The JSON and binary forms
 * both use the order changeTime, hotelId, name, timestamp, password. writeTo and readFrom must
 * keep that order in step, or every later field is read from the wrong bytes. PacketFactory
 * returns this class's prototype for code 114. Every conversion catches any Throwable and reports
 * failure as false or null.
 */
package unnamed;

public class ChangePasswordMessage extends BaseMessage
{
    /**
     * Shared instance built in the static block; PacketFactory.create(114) returns this exact
     * object.
     */
    public static final ChangePasswordMessage prototype;
    /**
     * There is no constructor, so the longs start at 0 and the strings at null until a read fills
     * them.
     */
    private long changeTime;
    private String name;
    private long hotelId;
    private String password;
    private long timestamp;

    public ChangePasswordMessage blank() {
        return new ChangePasswordMessage();
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            // The JSON key is the lowercase "changetime". toJson writes the same spelling, so the
            // two must be changed together.
            this.changeTime = jsonObject.getLong("changetime");
            this.hotelId = jsonObject.getLong("hotelId");
            this.name = jsonObject.getString("name");
            this.timestamp = jsonObject.getLong("timestamp");
            this.password = jsonObject.getString("password");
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

    public String getName() {
        return this.name;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // If a later read fails, the fields read before it keep their new values while the
            // method returns false.
            this.changeTime = dataReader.readLong();
            this.hotelId = dataReader.readLong();
            this.name = dataReader.readUTF();
            this.timestamp = dataReader.readLong();
            this.password = dataReader.readUTF();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            dataWriter.putLong(this.changeTime);
            dataWriter.putLong(this.hotelId);
            dataWriter.putString(this.name);
            dataWriter.putLong(this.timestamp);
            dataWriter.putString(this.password);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public ChangePasswordMessage[] newArray(final int n) {
        return new ChangePasswordMessage[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            jsonObject.put("changetime", this.changeTime);
            jsonObject.put("hotelId", this.hotelId);
            jsonObject.put("name", this.name);
            jsonObject.put("timestamp", this.timestamp);
            jsonObject.put("password", this.password);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    public String toString() {
        // The output leaves out the password. The two time fields go through NumberFormat.format,
        // while hotelId is printed as a raw long.
        final StringBuilder sb = new StringBuilder();
        // The label text differs from the class name, so log searches must use this string.
        sb.append("ChangePwdCloudMessage{");
        sb.append("changetime=");
        sb.append(NumberFormat.format(this.changeTime));
        sb.append(", hotelId=");
        sb.append(this.hotelId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", timestamp=");
        sb.append(NumberFormat.format(this.timestamp));
        sb.append('}');
        return sb.toString();
    }

    static {
        prototype = new ChangePasswordMessage();
    }
}
