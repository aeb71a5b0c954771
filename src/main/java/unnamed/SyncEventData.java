package unnamed;

import java.io.EOFException;

/**
 * The settings-synced event (305/5) that the server posts after a cloud settings update is
 * applied: when it was applied and the update module's sequence number it was given.
 */
public class SyncEventData extends Saveable2<SyncEventData> {
    public static final SyncEventData PROTOTYPE = new SyncEventData();

    public long time;
    public int version;

    public SyncEventData() {
    }

    public SyncEventData(long time, int version) {
        this.time = time;
        this.version = version;
    }

    public long getTime() {
        return time;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException {
        time = in.readLong();
        version = in.readInt();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) {
        out.writeLong(time);
        out.writeInt(version);
    }

    @Override
    public void doRead(JsonObject2 in) {
        time = in.getLong("time");
        version = in.getInt("version");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.put("time", time);
        out.put("version", version);
    }

    @Override
    public SyncEventData newObject() {
        return new SyncEventData();
    }

    @Override
    public SyncEventData[] newArray(int size) {
        return new SyncEventData[size];
    }
}
