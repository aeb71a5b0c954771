/*
 * Pairs a versioned header with a raw byte array and serializes both, header first, either as
 * binary or as JSON under the keys info and data. Any failure during reading or writing is caught
 * and reported as false or null instead of being thrown.
 */
package unnamed;

public class DataPayload extends Saveable2<DataPayload> {

    public static final DataPayload EMPTY = new DataPayload();

    public final VersionedObjectReader header;
    public byte[] data;

    public DataPayload() {
        header = new VersionedObjectReader();
    }

    @Override
    public DataPayload newObject() {
        return new DataPayload();
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean read(DataReader input) {
        // If the header cannot be read, the byte array is left as it was.
        try {
            if (!header.read(input)) {
                return false;
            }
            data = IoUtils.readBytes(input);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            header.write(output);
            IoUtils.writeBytes(output, data);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public DataPayload[] newArray(int size) {
        return new DataPayload[size];
    }

    public VersionedObjectReader getHeader() {
        return header;
    }

    @Override
    public JsonObject2 read(JsonObject2 data) {
        try {
            // A null return marks failure, and a missing or unreadable info entry leaves the data
            // field unchanged.
            if (!data.tryReadInto("info", header)) {
                return null;
            }
            this.data = data.getBytes("data");
            return data;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 data) {
        try {
            data.putObject("info", header);
            data.putBytes("data", this.data);
            return data;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The header field is final, so the incoming header's content is copied into the existing
     * instance. A null argument leaves it unchanged.
     */
    public void setHeader(VersionedObjectReader header) {
        if (header != null) {
            this.header.read(header.toAo());
        }
    }
}
