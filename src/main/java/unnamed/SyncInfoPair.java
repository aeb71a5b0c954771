/*
 * Persists a pair of VersionedObjectReader records through Saveable2's binary, versioned binary
 * and JSON forms. Every method handles oldInfo before newInfo, so reads and writes must keep that
 * order. A failure in either record, whether returned or thrown, makes the call return false (or
 * null for JSON).
 */
package unnamed;

public class SyncInfoPair extends Saveable2<SyncInfoPair> {


    public static final SyncInfoPair DEFAULT = new SyncInfoPair();

    /**
     * Created once in the constructor; the read methods fill these objects in place rather than
     * replacing them.
     */
    public final VersionedObjectReader oldInfo;
    public final VersionedObjectReader newInfo;

    public SyncInfoPair() {
        this.oldInfo = new VersionedObjectReader();
        this.newInfo = new VersionedObjectReader();
    }

    @Override
    public SyncInfoPair newObject() {
        return new SyncInfoPair();
    }

    public VersionedObjectReader getOldInfo() {
        return oldInfo;
    }

    public VersionedObjectReader getNewInfo() {
        return newInfo;
    }

    @Override
    public boolean read(DataReader dataReader) {
        try {
            // If oldInfo fails, the method returns before newInfo is touched, so newInfo keeps its
            // previous contents.
            if (!oldInfo.read(dataReader)) {
                return false;
            }
            if (!newInfo.read(dataReader)) {
                return false;
            }
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter2) {
        // A record's false return or an exception yields false.
        try {
            return oldInfo.write(dataWriter2) && newInfo.write(dataWriter2);
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public SyncInfoPair[] newArray(int i) {
        return new SyncInfoPair[i];
    }


    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            if (!oldInfo.read(dataReader, version)) {
                return false;
            }
            if (!newInfo.read(dataReader, version)) {
                return false;
            }
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter2, int version) {
        try {
            // && short-circuits, so newInfo is not written when oldInfo fails, though oldInfo's
            // partial output may already be in the writer.
            return oldInfo.write(dataWriter2, version) && newInfo.write(dataWriter2, version);
        } catch (Throwable ignore) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2x) {
        try {
            // The keys must match those used by the JSON write. Failure returns null rather than
            // false.
            if (!jsonObject2x.tryReadInto("oldInfo", oldInfo)) {
                return null;
            }
            if (!jsonObject2x.tryReadInto("newInfo", newInfo)) {
                return null;
            }
            return jsonObject2x;
        } catch (Throwable ignore) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2x) {
        try {
            // Returns the same object it was given, filled with both records.
            jsonObject2x.putObject("oldInfo", oldInfo);
            jsonObject2x.putObject("newInfo", newInfo);
            return jsonObject2x;
        } catch (Throwable ignore) {
            return null;
        }
    }
}
