/*
 * Holds one page of list results together with a success flag and error details, and converts it
 * to and from binary and JSON. Both binary forms write success, errorCode, errorMsg, total, start
 * and size in that order, then the entries. writeEntries writes the entries and
 * RecordEntry.PROTOTYPE.readArray reads them back. JSON writes the entries only under
 * "vipConsumes", but reading also accepts "vips" as a fallback. Each failure is caught and
 * reported as false or null.
 */
package unnamed;

/**
 * Response with a success flag, error details, paging counts and entries, stored in binary and
 * JSON.
 */
public class VipListResponse extends Saveable2<VipListResponse> {
    static {
        new VipListResponse();
    }

    public boolean success = false;
    public int errorCode = 0;
    public String errorMsg = "";
    public int total = 0;
    public int start = 0;
    public int size = 0;
    /**
     * vips starts as null; writeEntries writes a null array as a count of 0, the same as an empty
     * one.
     */
    public RecordEntry[] vips;


    public int getStart() {
        return start;
    }

    public int getSize() {
        return size;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public void setTotal(int total) {
        this.total = total;
    }

    public void setStart(int start) {
        this.start = start;
    }


    public RecordEntry[] getVips() {
        return vips;
    }

    public int getTotal() {
        return total;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVips(RecordEntry[] vips) {
        this.vips = vips;
    }

    /**
     * Field order must match write(writer). Any failure returns false, with earlier fields already
     * set.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            success = reader.readBoolean();
            errorCode = reader.readInt();
            errorMsg = reader.readUTF();
            total = reader.readInt();
            start = reader.readInt();
            size = reader.readInt();
            // The unversioned read uses readArray without a version, to pair with the entries
            // write(writer) produces.
            vips = RecordEntry.PROTOTYPE.readArray(reader);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    // writes the number of non-null entries, then each non-null entry
    public static void writeEntries(DataWriter2 writer, RecordEntry[] entries, int version) {
        // Null and empty arrays both write 0, so a reader cannot tell them apart.
        if ((entries == null) || (entries.length < 1)) {
            writer.writeInt(0);
        } else {
            int len = entries.length;
            int count = len;
            // Nulls are dropped, not written as placeholders. For example, [a, null, b] writes 2,
            // then a and b, so b comes back at index 1.
            for (int i = 0; i < len; i++) {
                if (entries[i] == null) {
                    count--;
                }
            }
            // The count is written before any entry, so a reader knows how many records follow.
            writer.writeInt(count);
            for (int j = 0; j < len; j++) {
                if (entries[j] != null) {
                    // Each entry gets the same version the caller passed, so entries are written
                    // with the version of the whole response.
                    entries[j].write(writer, version);
                }
            }
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeBoolean(success);
            writer.writeInt(errorCode);
            writer.writeUTF(errorMsg);
            writer.writeInt(total);
            writer.writeInt(start);
            writer.writeInt(size);
            // The unversioned form writes entries with Integer.MAX_VALUE as version, which passes
            // any "version greater than" check.
            writeEntries(writer, vips, Integer.MAX_VALUE);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public VipListResponse newObject() {
        return new VipListResponse();
    }

    /**
     * Must mirror write(writer, version) field for field.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            success = reader.readBoolean();
            errorCode = reader.readInt();
            errorMsg = reader.readUTF();
            total = reader.readInt();
            start = reader.readInt();
            size = reader.readInt();
            // The version is passed into readArray so the entries are decoded with the same
            // version used to write them.
            vips = RecordEntry.PROTOTYPE.readArray(reader, version);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeBoolean(success);
            writer.writeInt(errorCode);
            writer.writeUTF(errorMsg);
            writer.writeInt(total);
            writer.writeInt(start);
            writer.writeInt(size);
            writeEntries(writer, vips, version);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public VipListResponse[] newArray(int length) {
        return new VipListResponse[length];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            success = json.getBoolean("success");
            errorCode = json.getInt("errorCode");
            errorMsg = json.getString("errorMsg");
            total = json.getInt("total");
            start = json.getInt("start");
            size = json.getInt("size");

            // "vipConsumes" is tried first, and "vips" only when it yields null, so a document
            // with both keys uses "vipConsumes".
            vips = (RecordEntry[]) json.readObjectArray("vipConsumes", RecordEntry.PROTOTYPE);
            if (vips == null) {
                vips = (RecordEntry[]) json.readObjectArray("vips", RecordEntry.PROTOTYPE);
            }
            return json;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putBoolean("success", success);
            json.putInt("errorCode", errorCode);
            json.putString("errorMsg", errorMsg);
            json.putInt("total", total);
            json.putInt("start", start);
            json.putInt("size", size);
            // Written only under "vipConsumes", the key read(json) checks first, so a round trip
            // never needs the "vips" fallback.
            json.putObjectArray("vipConsumes", vips);
            return json;
        } catch (Throwable e) {
        }
        return null;
    }

}
