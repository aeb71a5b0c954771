/*
 * Holds a connection state code and two timestamps, serializes them in a fixed int, long, long
 * order through the Saveable2 read and write hooks, and supplies fresh instances and arrays for
 * generic loading.
 */
package unnamed;

public class CloudNetInfo extends Saveable2<CloudNetInfo>{

    public int state = 0;
    public long lastConnTime = 0;
    public long lastLoginTime = 0;

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Fields go out as int, long, long; read() must consume them in the same order or the
            // values shift.
            writer.writeInt(state);
            writer.writeLong(lastConnTime);
            writer.writeLong(lastLoginTime);
            return true;
        } catch (Throwable e) {
        }
        // Any Throwable from the writer yields false instead of propagating.
        return false;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // If a read throws partway, earlier fields keep the new values and later ones keep the
            // old.
            state = reader.readInt();
            lastConnTime = reader.readLong();
            lastLoginTime = reader.readLong();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public String toString() {
        return "CloudNetInfo{" +
                "state=" + state +
                ", lastConnTime=" + Clock.formatTime(lastConnTime) +
                ", lastLoginTime=" + Clock.formatTime(lastLoginTime) +
                '}';
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLastConnTime(long lastConnTime) {
        this.lastConnTime = lastConnTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public CloudNetInfo newObject() {
        return new CloudNetInfo();
    }

    @Override
    public CloudNetInfo[] newArray(int size) {
        return new CloudNetInfo[size];
    }

    /**
     * Shared instance with state 0 and both times 0.
     */
    public static final CloudNetInfo DEFAULT = new CloudNetInfo();
}
