/*
 * Holds a connection record of a long time value and a connArg string, and converts it to JSON, a
 * binary stream and text. A new instance has time 0 and connArg "". The binary order is time, then
 * connArg, in both readFrom and writeTo. PacketFactory returns this prototype for codes 80001,
 * 80002 and 80003, so the object does not show which of the three codes it arrived under.
 */
package unnamed;

public class ConnMessage extends BaseMessage
{
    public static final ConnMessage prototype;
    private long time;
    private String connArg;

    public long getTime() {
        return this.time;
    }

    public ConnMessage blank() {
        return new ConnMessage();
    }

    /**
     * Explicit defaults mean getConnArg returns "" rather than null before anything is read.
     */
    public ConnMessage() {
        this.time = 0L;
        this.connArg = "";
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            // If "connArg" fails, time is already updated while the method returns null.
            this.time = jsonObject.getLong("time");
            this.connArg = jsonObject.getString("connArg");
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

    public String getConnArg() {
        return this.connArg;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // The long must be read before the string to match writeTo.
            this.time = dataReader.readLong();
            this.connArg = dataReader.readUTF();
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    @Override
    public boolean writeTo(final DataWriter dataWriter) {
        boolean b = false;
        try {
            dataWriter.putLong(this.time);
            dataWriter.putString(this.connArg);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public ConnMessage[] newArray(final int n) {
        return new ConnMessage[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            jsonObject.put("time", this.time);
            jsonObject.put("connArg", this.connArg);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The label says "ConnCloudMessage", not the class name; time is formatted through
        // NumberFormat.format.
        sb.append("ConnCloudMessage{");
        sb.append("time=");
        sb.append(NumberFormat.format(this.time));
        sb.append(", connArg=");
        sb.append(this.connArg);
        sb.append('}');
        return sb.toString();
    }

    static {
        prototype = new ConnMessage();
    }
}
