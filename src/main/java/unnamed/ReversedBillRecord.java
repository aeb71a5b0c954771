/*
 * Holds one reversed bill's timestamps, bill id, reversed balance amount and duty number, and
 * serializes them for Saveable2 both as JSON fields and as a binary stream. Each read and write
 * catches every Throwable: the JSON forms return null and the binary forms return false.
 */
package unnamed;

public class ReversedBillRecord extends Saveable2<ReversedBillRecord> {
    /**
     * Shared instance whose fields are public and mutable, so any change is seen by every user of
     * it.
     */
    public static final ReversedBillRecord DEFAULT = new ReversedBillRecord();
    public long startTime = 0;
    public long tsFinish = 0;
    public long tsReversed = 0;
    public long billId = 0;
    public long amtReversedBalance = 0;
    public String dutyNo;

    /**
     * newArray and newObject let Saveable2 create typed arrays and fresh instances of this record.
     */
    @Override
    public ReversedBillRecord[] newArray(int arrayLen) {
        return new ReversedBillRecord[arrayLen];
    }

    @Override
    public ReversedBillRecord newObject() {
        return new ReversedBillRecord();
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // A missing or bad key ends the read, and fields assigned before it keep their new
            // values.
            tsFinish = json.getLong("tsFinish");
            tsReversed = json.getLong("tsReversed");
            billId = json.getLong("billId");
            amtReversedBalance = json.getLong("amtReversedBalance");
            startTime = json.getLong("startTime");
            dutyNo = json.getString("dutyNo");
            return json;
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("tsFinish", tsFinish);
            json.putLong("tsReversed", tsReversed);
            json.putLong("billId", billId);
            json.putLong("amtReversedBalance", amtReversedBalance);
            json.putLong("startTime", startTime);
            json.putString("dutyNo", dutyNo);
            return json;
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Reads fields in the order write emits them; changing one order without the other
            // shifts every later field.
            tsFinish = reader.readLong();
            tsReversed = reader.readLong();
            billId = reader.readLong();
            amtReversedBalance = reader.readLong();
            startTime = reader.readLong();
            dutyNo = reader.readUTF();
            return true;
        } catch (Throwable e) {
        }
        // A failure partway through leaves the fields read so far updated.
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(tsFinish);
            writer.writeLong(tsReversed);
            writer.writeLong(billId);
            writer.writeLong(amtReversedBalance);
            writer.writeLong(startTime);
            writer.writeUTF(dutyNo);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public void setDutyNo(String dutyNo) {
        this.dutyNo = dutyNo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTsFinish(long tsFinish) {
        this.tsFinish = tsFinish;
    }

    public void setTsReversed(long tsReversed) {
        this.tsReversed = tsReversed;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }
}
