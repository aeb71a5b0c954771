/*
 * Holds socket timeouts, socket options and protocol header and body length limits, and converts
 * them to and from a binary stream and a JSON object. The binary read() and write() use the same
 * field order. The JSON read() fills every field, taking a default for a missing key and replacing
 * non-positive timeouts and lengths with working values, so after it succeeds those four fields
 * are always positive.
 */
package unnamed;

public class SocketConfig extends Saveable2<SocketConfig> {
    /**
     * Fields hold 0 or false until a read() sets them; the JSON defaults apply only inside
     * read(JsonObject2).
     */
    public int readTimeout;
    public int writeTimeout;
    public int soTimeout;
    public boolean tcpNoDelay;
    public boolean soLingerOn;
    public int soLinger;
    public int protocolHeaderLength;
    public int protocolMaxBodyLength;

    /**
     * Shared instance whose fields are all 0 or false, not the JSON defaults, since those are set
     * only by read(JsonObject2).
     */
    public static final SocketConfig EMPTY = new SocketConfig();

    @Override
    public SocketConfig newObject() {
        return new SocketConfig();
    }

    public int getProtocolHeaderLength() {
        return protocolHeaderLength;
    }

    public int getProtocolMaxBodyLength() {
        return protocolMaxBodyLength;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Field order must match write() exactly. On failure it returns false with earlier fields
     * already replaced.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            // Binary layout is three ints, two booleans, then three ints.
            readTimeout = reader.readInt();
            writeTimeout = reader.readInt();
            soTimeout = reader.readInt();
            tcpNoDelay = reader.readBoolean();
            soLingerOn = reader.readBoolean();
            soLinger = reader.readInt();
            protocolHeaderLength = reader.readInt();
            protocolMaxBodyLength = reader.readInt();
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        // On failure this returns false, and the writer may already hold the fields written before
        // the failing one.
        try {
            writer.writeInt(readTimeout);
            writer.writeInt(writeTimeout);
            writer.writeInt(soTimeout);
            writer.writeBoolean(tcpNoDelay);
            writer.writeBoolean(soLingerOn);
            writer.writeInt(soLinger);
            writer.writeInt(protocolHeaderLength);
            writer.writeInt(protocolMaxBodyLength);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    @Override
    public SocketConfig[] newArray(int i) {
        return new SocketConfig[i];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // A null JSON returns null and leaves all fields unchanged.
        if (json == null) {
            return null;
        }
        // Missing keys take defaults. Non-positive timeouts and lengths are reset below, but
        // soTimeout and soLinger keep any value, including 0 or negative.
        this.readTimeout = json.getIntOrDefault("readTimeout", 240000);
        this.writeTimeout = json.getIntOrDefault("writeTimeout", 240000);
        this.soTimeout = json.getIntOrDefault("soTimeout", 5000);
        // A missing boolean key gives false.
        this.tcpNoDelay = json.getBooleanOrFalse("tcpNoDelay");
        this.soLingerOn = json.getBooleanOrFalse("soLingerOn");
        this.soLinger = json.getIntOrDefault("soLinger", 128);
        this.protocolHeaderLength = json.getIntOrDefault("protocolHeaderLength", 4);
        this.protocolMaxBodyLength = json.getIntOrDefault("protocolMaxBodyLength", 6553500);
        // A key that is present overrides the default even when it is wrong, e.g. "readTimeout":
        // -1 reads as -1 and is reset here to 240000, while "soTimeout": 0 stays 0.
        if (readTimeout <= 0) {
            readTimeout = 240000;
        }
        if (writeTimeout <= 0) {
            writeTimeout = 240000;
        }
        if (protocolHeaderLength <= 0) {
            protocolHeaderLength = 4;
        }
        if (protocolMaxBodyLength <= 0) {
            // 65535 * 100 = 6553500, the same as the default above.
            protocolMaxBodyLength = 65535 * 100;
        }
        return json;
    }
}
