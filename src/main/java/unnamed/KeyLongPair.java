/*
 * Pairs a string key with a long value and converts the pair to and from a binary stream and a
 * JsonObject2. The binary form is the key as UTF text followed by the value as a long, in the same
 * order for read and write.
 */
package unnamed;

public class KeyLongPair extends Saveable2<KeyLongPair> {
    public String key;
    public long value;
    public static final KeyLongPair prototype = new KeyLongPair();

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public long getValue() {
        return this.value;
    }

    @Override
    public KeyLongPair newObject() {
        return new KeyLongPair();
    }

    @Override
    public KeyLongPair[] newArray(int size) {
        return new KeyLongPair[size];
    }

    @Override
    public boolean read(DataReader input) {
        // Any Throwable gives false without logging; if the key was read before the failure, it
        // keeps its new value.
        try {
            this.key = input.readUTF();
            this.value = input.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeUTF(this.key);
            output.writeLong(this.value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // JSON failures give null rather than throwing, again without logging.
        try {
            this.key = json.getString("key");
            this.value = json.getLong("value");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putString("key", this.key);
            json.putLong("value", this.value);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
