/*
 * Holds one stored event record (name, data, id, type, state and timestamp) and moves it to and
 * from a byte stream through read and write. Both methods use the same fixed field order, log any
 * exception and report failure as false. PROTOTYPE, newObject and newArray supply fresh instances
 * and arrays to the Saveable2 machinery.
 */
package unnamed;

public class CloudEventPo extends Saveable2<CloudEventPo> {
    public static final CloudEventPo PROTOTYPE = new CloudEventPo();
    public int type;
    public long id;
    public int state;
    public String name;
    public String data;
    public long opTime;

    /**
     * Leaves every field zero or null until read fills it in.
     */
    public CloudEventPo() {
    }

    /**
     * opTime is stamped at construction. type, id and state stay 0.
     */
    public CloudEventPo(String name, String data) {
        this.name = name;
        this.data = data;
        this.opTime = Clock.now();
    }

    @Override
    public boolean read(DataReader reader) {
        // The field order must match write exactly, because changing either side alone misreads
        // every later field.
        try {
            this.id = reader.readLong();
            this.data = reader.readUTF();
            this.name = reader.readUTF();
            this.type = reader.readInt();
            this.state = reader.readInt();
            this.opTime = reader.readLong();
            return true;
        } catch (Exception ex) {
            // Fields read before the failure keep their new values and later ones keep their old
            // values.
            AppLog.error("CloudEventPO", ex);
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public long getOpTime() {
        return opTime;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.id);
            writer.writeUTF(this.data);
            writer.writeUTF(this.name);
            writer.writeInt(this.type);
            writer.writeInt(this.state);
            writer.writeLong(this.opTime);
            return true;
        } catch (Exception ex) {
            AppLog.error("CloudEventPO", ex);
        }
        return false;
    }

    @Override
    public CloudEventPo[] newArray(int size) {
        return new CloudEventPo[size];
    }

    @Override
    public CloudEventPo newObject() {
        return new CloudEventPo();
    }

    public int getState() {
        return state;
    }
}
