/*
 * Carries one bill record as public mutable fields with getters and setters, and converts it to
 * and from a binary stream through the Saveable2 read and write overrides. read and write handle
 * the eleven fields in one fixed order, so that order is the record's stream layout. newObject and
 * newArray let callers create fresh records and arrays from the shared INSTANCE.
 */
package unnamed;

public class BillInfo2 extends Saveable2<BillInfo2> {
    /**
     * Shared instance built by the no-argument constructor; its fields are public and mutable, so
     * a change to it is seen by every holder.
     */
    public static final BillInfo2 INSTANCE = new BillInfo2();
    public long   time;
    public int    count;
    public float  amount;
    public float  rate;
    public int    guestCount;
    public int    type;
    public String note;
    public String name;
    public String tableId;
    public String tableName;
    public String billId;

    /**
     * Strings start as empty text rather than null, so a new record's getters return non-null
     * values until a setter or read changes them.
     */
    public BillInfo2() {
        this.time = 0;
        this.count = 0;
        this.amount = 0;
        this.rate = 0;
        this.guestCount = 0;
        this.type = 0;
        this.note = "";
        this.name = "";
        this.tableId = "";
        this.tableName = "";
        this.billId = "";
    }

    public float getRate() {
        return rate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public int getCount() {
        return count;
    }

    public String getBillId() {
        return billId;
    }

    public String getName() {
        return name;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    @Override
    public BillInfo2 newObject() {
        return new BillInfo2();
    }

    @Override
    public boolean read(DataReader in) {
        // Reads a long, an int, two floats, two ints and five UTF strings, the exact order write
        // uses; reordering either side misaligns every later field. Any Throwable yields false,
        // and fields read before the failure keep their new values while the rest keep their old
        // ones.
        try {
            time = in.readLong();
            count = in.readInt();
            amount = in.readFloat();
            rate = in.readFloat();
            guestCount = in.readInt();
            type = in.readInt();
            note = in.readUTF();
            name = in.readUTF();
            tableId = in.readUTF();
            tableName = in.readUTF();
            billId = in.readUTF();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public void setBillId(String billCode) {
        this.billId = billCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 out) {
        // Mirrors read field for field. If a write throws partway, the bytes already written stay
        // in out and the method returns false, so out then holds a truncated record.
        try {
            out.writeLong(time);
            out.writeInt(count);
            out.writeFloat(amount);
            out.writeFloat(rate);
            out.writeInt(guestCount);
            out.writeInt(type);
            out.writeUTF(note);
            out.writeUTF(name);
            out.writeUTF(tableId);
            out.writeUTF(tableName);
            out.writeUTF(billId);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public BillInfo2[] newArray(int size) {
        return new BillInfo2[size];
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getNote() {
        return note;
    }

    public float getAmount() {
        return amount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
