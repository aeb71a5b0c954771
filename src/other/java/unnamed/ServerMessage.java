/*
 * Holds a server message made of a long id, a type string and a data string, and converts it to
 * JSON and a binary stream. A new instance has id 0 and empty strings. Both the binary and JSON
 * forms use the order id, type, data. MessageHandler.handle receives objects of this type.
 * Conversions catch any Throwable and return false or null.
 */
package unnamed;

public class ServerMessage extends BaseMessage
{
    public static final ServerMessage prototype;
    private long id;
    private String type;
    private String data;

    public long getId() {
        return this.id;
    }

    public ServerMessage blank() {
        return new ServerMessage();
    }

    /**
     * The defaults mean getType and getData return "" rather than null before any read.
     */
    public ServerMessage() {
        this.id = 0L;
        this.type = "";
        this.data = "";
    }

    @Override
    public JsonObject fromJson(final JsonObject jsonObject) {
        JsonObject jsonObject2 = null;
        try {
            // A failure on "type" or "data" leaves id already updated while the method returns
            // null.
            this.id = jsonObject.getLong("id");
            this.type = jsonObject.getString("type");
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

    public String getType() {
        return this.type;
    }

    @Override
    public boolean readFrom(final DataReader dataReader) {
        boolean b = false;
        try {
            // The long id comes first, then the two strings; this must match writeTo.
            this.id = dataReader.readLong();
            this.type = dataReader.readUTF();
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
            dataWriter.putLong(this.id);
            dataWriter.putString(this.type);
            dataWriter.putString(this.data);
            b = true;
        }
        catch (Throwable t) {}
        return b;
    }

    public ServerMessage[] newArray(final int n) {
        return new ServerMessage[n];
    }

    @Override
    public BaseMessage[] createArray(final int n) {
        return this.newArray(n);
    }

    @Override
    public JsonObject toJson(final JsonObject jsonObject) {
        JsonObject jsonObject2;
        try {
            jsonObject.put("id", this.id);
            jsonObject.put("type", this.type);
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

    static {
        prototype = new ServerMessage();
    }
}
