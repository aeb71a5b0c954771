/*
 * Holds one booking's cloud id, customer name and phone, table name, head count, two timestamps,
 * bill id and state bits. It serializes them for Saveable2 as a fixed sequence of fields. The
 * unversioned read/write pair handles all nine fields. The versioned pair writes and reads state
 * only when version is above 7, so writer and reader must use the same version to stay aligned.
 * Every read and write catches any failure and returns false instead of throwing.
 */
package unnamed;

/**
 * 预定单 Info
 */
public class PreOrderInfo extends Saveable2<PreOrderInfo> implements SaveableObject {

    /**
     * An empty instance; its newObject and newArray produce fresh objects and arrays of this type
     * without a caller needing a constructor.
     */
    public final static PreOrderInfo PROTOTYPE = new PreOrderInfo();

    public String cloudId = "";
    public String name = "";
    public String phone = "";
    public String tableName = "";
    public int people = 0;
    public long time = 0;
    public long orderTime = 0;
    public String billId = "";
    /**
     * Holds bit flags; bit 0 (value 1) is the one isPaid tests.
     */
    public int state = 0;

    @Override
    public PreOrderInfo newObject() {
        return new PreOrderInfo();
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getPhone() {
        return phone;
    }

    public String getBillId() {
        return billId;
    }

    public String getName() {
        return name;
    }

    public int getPeople() {
        return people;
    }

    public String getTableName() {
        return tableName;
    }

    public long getTime() {
        return time;
    }

    /**
     * Reads fields in exactly the order write(DataWriter2) emits them; changing one side without
     * the other would misread every later field.
     */
    @Override
    public boolean read(DataReader dataInput) {
        try {
            this.cloudId = dataInput.readUTF();
            this.name = dataInput.readUTF();
            this.phone = dataInput.readUTF();
            this.tableName = dataInput.readUTF();
            this.people = dataInput.readInt();
            this.time = dataInput.readLong();
            this.orderTime = dataInput.readLong();
            this.billId = dataInput.readUTF();
            this.state = dataInput.readInt();
            return true;
        } catch (Throwable throwable) {
            // On a short or malformed stream this returns false, and the fields read before the
            // failure are already overwritten.
            return false;
        }
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Both timestamps are shown through Clock.formatTime rather than as raw longs.
        return "PreOrderInfo{" +
                "cloudId=" + cloudId +
                ", name=" + name +
                ", phone=" + phone +
                ", tableName=" + tableName +
                ", people=" + people +
                ", time=" + Clock.formatTime(time) +
                ", orderTime=" + Clock.formatTime(orderTime) +
                ", billId=" + billId +
                ",state=" + state +
                '}';
    }

    @Override
    public boolean write(DataWriter2 dataOutput) {
        try {
            dataOutput.writeUTF(cloudId);
            dataOutput.writeUTF(name);
            dataOutput.writeUTF(phone);
            dataOutput.writeUTF(tableName);
            dataOutput.writeInt(people);
            dataOutput.writeLong(time);
            dataOutput.writeLong(orderTime);
            dataOutput.writeUTF(billId);
            dataOutput.writeInt(state);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public PreOrderInfo[] newArray(int length) {
        return new PreOrderInfo[length];
    }

    public boolean isPaid() {
        // Only the lowest bit counts: state 3 gives true, and state 2 gives false.
        return (state & 0x01) > 0;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public boolean read(final DataReader _in, final int version) {
        try {
            this.cloudId = _in.readUTF();
            this.name = _in.readUTF();
            this.phone = _in.readUTF();
            this.tableName = _in.readUTF();
            this.people = _in.readInt();
            this.time = _in.readLong();
            this.orderTime = _in.readLong();
            this.billId = _in.readUTF();
            // Data written at version 7 or lower has no state field, so state keeps its current
            // value, which is 0 for a freshly created object.
            if (version > 7) {
                this.state = _in.readInt();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(final DataWriter2 _out, final int version) {
        try {
            _out.writeUTF(cloudId);
            _out.writeUTF(name);
            _out.writeUTF(phone);
            _out.writeUTF(tableName);
            _out.writeInt(people);
            _out.writeLong(time);
            _out.writeLong(orderTime);
            _out.writeUTF(billId);
            // This condition must match the one in read(DataReader, int); at version 7 the record
            // ends after billId.
            if (version > 7) {
                _out.writeInt(state);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
