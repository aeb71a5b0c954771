/*
 * Carries an opaque byte array tagged with an int type and an int version. In binary it is stored
 * as type, version, then the bytes via IoUtils; in JSON it uses the keys type, version and data.
 * Every read and write catches any Throwable: the binary methods then return false, and the JSON
 * methods return null instead of the JsonObject2.
 */
package unnamed;

public class VersionedPayload extends Saveable2<VersionedPayload> {
    public static final VersionedPayload PROTOTYPE = new VersionedPayload();
    public byte[] data;
    public int type = 0;
    /**
     * Part of the payload itself, not a stream format version; it is stored and read like type.
     */
    public int version = 0;

    @Override
    public boolean read(DataReader reader) {
        try {
            // A failure part way through leaves type or version already replaced while data keeps
            // its old value.
            this.type = reader.readInt();
            this.version = reader.readInt();
            byte[] bytes = IoUtils.readBytes(reader);
            this.data = bytes;
        } catch (java.lang.Throwable ignored) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.type);
            writer.writeInt(this.version);
            IoUtils.writeBytes(writer, this.data);
        } catch (java.lang.Throwable ignored) {
            return false;
        }
        return true;
    }

    @Override
    public VersionedPayload[] newArray(int n) {
        return new VersionedPayload[n];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.type = json.getInt("type");
            this.version = json.getInt("version");
            this.data = json.getBytes("data");
        } catch (java.lang.Throwable ignored) {
            return null;
        }
        return json;
    }

    @Override
    public VersionedPayload newObject() {
        return new VersionedPayload();
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("type", this.type);
            json.putInt("version", this.version);
            json.putBytes("data", this.data);
        } catch (java.lang.Throwable ignored) {
            return null;
        }
        return json;
    }

    public VersionedPayload() {
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
