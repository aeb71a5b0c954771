/*
 * A message record with a numeric id, a type string and a data string, stored either as binary or
 * as JSON through the Saveable2 overrides. PROTOTYPE creates new instances and arrays. Failures
 * are reported by the return value (false or null) instead of being thrown.
 */
package unnamed;

public class H5Message extends Saveable2<H5Message> {
    public static final H5Message PROTOTYPE = new H5Message();

    /**
     * The defaults are 0 and empty strings until a read fills them.
     */
    public long id = 0;
    public String type = "";
    public String data = "";

    @Override
    public H5Message newObject() {
        return new H5Message();
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean read(DataReader reader) {
        // The binary order is id, type, data. It must match write(DataWriter2).
        try {
            id = reader.readLong();
            type = reader.readUTF();
            data = reader.readUTF();
            return true;
        } catch (Throwable error) {
            // Fields already read keep their new values. If type fails, for example, id has
            // changed but type and data are the old ones.
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(id);
            writer.writeUTF(type);
            writer.writeUTF(data);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    public H5Message[] newArray(int length) {
        return new H5Message[length];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // The keys must match those written by write(JsonObject2).
            id = json.getLong("id");
            type = json.getString("type");
            data = json.getString("data");
            return json;
        } catch (Throwable error) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("id", id);
            json.putString("type", type);
            json.putString("data", data);
            return json;
        } catch (Throwable error) {
            // On failure, the json object may already hold some of the keys.
            return null;
        }
    }
}
