/*
 * Describes a print event as an ip string, three ints (type, option and count) and a data string,
 * and converts it to JSON, a binary stream and text. A new instance has empty strings and zero
 * ints rather than nulls. readFrom and writeTo both use the order ip, type, option, count, data,
 * and fromJson and toJson use the same keys. PacketFactory returns its prototype for code 10008.
 * Each conversion catches any Throwable and returns false or null.
 */
package unnamed;

public class CloudPrintEvent extends BaseMessage
{
    /**
     * Shared instance created in the static block and handed out by PacketFactory for code 10008.
     */
    public static final CloudPrintEvent prototype;
    private String ip;
    private int type;
    private int option;
    private int count;
    private String data;

    public int getType() {
        return this.type;
    }

    public CloudPrintEvent blank() {
        return new CloudPrintEvent();
    }

    /**
     * Sets explicit defaults so that getIp and getData return "" rather than null before any read.
     */
    public CloudPrintEvent() {
        this.ip = "";
        this.type = 0;
        this.option = 0;
        this.count = 0;
        this.data = "";
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            // A throw on any key leaves the keys read before it already applied; the method then
            // returns null, not a partly valid marker.
            this.ip = jsonObject.getString("ip");
            this.type = jsonObject.getInt("type");
            this.option = jsonObject.getInt("option");
            this.count = jsonObject.getInt("count");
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

    public String getIp() {
        return this.ip;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // The string comes first in the stream; reordering these reads without the matching
            // puts in writeTo would misread every field after it.
            this.ip = dataReader.readUTF();
            this.type = dataReader.readInt();
            this.option = dataReader.readInt();
            this.count = dataReader.readInt();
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
            dataWriter.putString(this.ip);
            dataWriter.putInt(this.type);
            dataWriter.putInt(this.option);
            dataWriter.putInt(this.count);
            dataWriter.putString(this.data);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public CloudPrintEvent[] newArray(final int n) {
        return new CloudPrintEvent[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    public int getOption() {
        return this.option;
    }

    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            jsonObject.put("ip", this.ip);
            // The int fields go through putInt and the strings through put; the keys match
            // fromJson exactly.
            jsonObject.putInt("type", this.type);
            jsonObject.putInt("option", this.option);
            jsonObject.putInt("count", this.count);
            jsonObject.put("data", this.data);
            jsonObject2 = jsonObject;
        }
        catch (Throwable t) {
            jsonObject2 = null;
        }
        return jsonObject2;
    }

    public String getData() {
        return this.data;
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public String toString() {
        // Prints all five fields, including the full data string, so a large payload makes a long
        // log line.
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudPrintEvent{");
        sb.append("ip=");
        sb.append(this.ip);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", option=");
        sb.append(this.option);
        sb.append(", count=");
        sb.append(this.count);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    static {
        prototype = new CloudPrintEvent();
    }
}
