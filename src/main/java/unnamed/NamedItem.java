/*
 * Saveable2 record that holds a long id and a name and can be read and written both as binary data
 * and as JSON. The shared prototype supplies newObject and newArray for creating instances.
 */
package unnamed;

public class NamedItem extends Saveable2<NamedItem> {

    public static final NamedItem prototype = new NamedItem();

    public long id;
    public String name;

    @Override
    public NamedItem newObject() {
        return new NamedItem();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Fields are read in the same order that write emits them; any throwable yields false, and the
     * id may already be overwritten.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            id = reader.readLong();
            name = reader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(id);
            writer.writeUTF(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public NamedItem[] newArray(int length) {
        return new NamedItem[length];
    }

    /**
     * Uses the same "id" and "name" keys as write; returns the object on success and null on any
     * failure.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            id = json.getLong("id");
            name = json.getString("name");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("id", id);
            json.putString("name", name);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
