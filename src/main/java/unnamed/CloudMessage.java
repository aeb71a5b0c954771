/*
 * Holds a time and a connection argument, and copies them to and from a binary stream and a JSON
 * object. The binary read and write must keep the same field order: long, then UTF string.
 */
package unnamed;

public class CloudMessage extends Saveable2<CloudMessage> {
    /**
     * A shared instance whose public fields can still be changed.
     */
    public static final CloudMessage EMPTY = new CloudMessage();
    public long time = 0;
    public String connArg = "";

    @Override
    public CloudMessage newObject() {
        return new CloudMessage();
    }

    public String getConnArg() {
        return connArg;
    }

    public long getTime() {
        return time;
    }

    /**
     * Returns false on any failure. time may already hold the new value when reading connArg
     * fails.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            time = r.readLong();
            connArg = r.readUTF();
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    /**
     * The time is shown through Clock.format rather than as raw milliseconds.
     */
    @Override
    public String toString() {
        return "ConnCloudMessage{" +
                "time=" + Clock.format(time) +
                ", connArg=" + connArg +
                '}';
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeLong(time);
            w.writeUTF(connArg);
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudMessage[] newArray(int size) {
        return new CloudMessage[size];
    }

    /**
     * Returns the same JSON object on success and null on any exception. As with the binary read,
     * fields can be left partly updated.
     */
    @Override
    public JsonObject2 read(JsonObject2 r) {
        try {
            time = r.getLong("time");
            connArg = r.getString("connArg");
            return r;
        }catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 w) {
        try {
            w.putLong("time", time);
            w.putString("connArg", connArg);
            return w;
        }catch (Throwable e) {
            return null;
        }
    }
}
