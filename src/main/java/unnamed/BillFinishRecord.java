/*
 * Holds a bill's primary key and the time it finished, and serialises both either as two binary
 * longs or as two JSON fields. The binary order is tsFinish then billId, and read and write must
 * keep that order. PROTOTYPE serves newObject and newArray so that fresh records and arrays can be
 * built without a concrete instance. Every read and write catches any Throwable and reports
 * failure by returning false or null.
 */
package unnamed;

/**
 * Bill ID and the finish time of a bill.
 */
public class BillFinishRecord extends Saveable2<BillFinishRecord> {
    // ==================static fileds===================
    public static final BillFinishRecord PROTOTYPE = new BillFinishRecord();


    // ==================filed variables===================

    /**
     * the finish time the bill performed
     */
    public long tsFinish = 0;
    /**
     * the primary key ID of the bill
     */
    public long billId = 0;


    @Override
    public BillFinishRecord newObject() {
        return new BillFinishRecord();
    }

    @Override
    public BillFinishRecord[] newArray(int size) {
        return new BillFinishRecord[size];
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // Fields are read in the order write emits them. If billId fails after tsFinish
            // succeeded, the method returns false with tsFinish already changed.
            this.tsFinish = in.readLong();
            this.billId = in.readLong();
            return true;
        } catch (Throwable t) {
        }

        return false;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(this.tsFinish);
            out.writeLong(this.billId);
            return true;
        } catch (Throwable t) {
        }

        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            // Any exception from either lookup turns the result into null instead of the passed
            // object, so callers can tell success by a non-null return.
            tsFinish = jo.getLong("tsFinish");
            billId = jo.getLong("billId");
            return jo;
        } catch (Throwable t) {
        }

        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putLong("tsFinish", tsFinish);
            jo.putLong("billId", billId);

            return jo;
        } catch (Throwable t) {
        }

        return null;
    }

    public void setTsFinish(long tsFinish) {
        this.tsFinish = tsFinish;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }



}
