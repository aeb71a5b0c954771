/*
 * Holds a record of who opened and re-opened an order, its waiter and its commission person (each
 * as an id and a name), two start times, an order count and a ProductInfo2 join-table value.
 * Fields are copied to and from a stream in one fixed order: the start time, eight strings, the
 * count, the first start time, then the join-table value. The flags overloads drop the last two
 * fields for small flags values, and a JSON form writes every field by name. Each read or write
 * reports failure by returning false or null instead of throwing.
 */
package unnamed;

public class OrderRecord6
        extends Saveable2<OrderRecord6> {

    static {
        // One instance is created when the class loads and is not kept.
        new OrderRecord6();
    }


    /**
     * Returns a fresh instance carrying the constructor's defaults, not a copy of this one's
     * fields.
     */
    @Override
    public OrderRecord6 newObject() {
        return new OrderRecord6();
    }

    /**
     * Strings start empty and the times and count start at 0. joinTableInfo alone starts null.
     */
    public OrderRecord6() {
        this.startTime = 0L;
        this.openerId = "";
        this.openerName = "";
        this.reOpterId = "";
        this.reOpterName = "";
        this.waiterId = "";
        this.waiterName = "";
        this.commissionId = "";
        this.commissionName = "";
        this.orderCount = 0;
        this.firstStartTime = 0L;
    }

    public void setCommissionName(String aCommissionName) {
        this.commissionName = aCommissionName;
    }

    public void setOpenerId(String aOpenerId) {
        this.openerId = aOpenerId;
    }

    public void setOpenerName(String aOpenerName) {
        this.openerName = aOpenerName;
    }

    public void setReOpterId(String aReOpterId) {
        this.reOpterId = aReOpterId;
    }

    public void setReOpterName(String aReOpterName) {
        this.reOpterName = aReOpterName;
    }

    public void setWaiterName(String aWaiterName) {
        this.waiterName = aWaiterName;
    }


    public void setCommissionId(String aCommissionId) {
        this.commissionId = aCommissionId;
    }

    public String getCommissionId() {
        return this.commissionId;
    }

    public String getCommissionName() {
        return this.commissionName;
    }


    public ProductInfo2 getJoinTableInfo() {
        return this.joinTableInfo;
    }

    public String getOpenerId() {
        return this.openerId;
    }

    public String getOpenerName() {
        return this.openerName;
    }


    public int getOrderCount() {
        return this.orderCount;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getWaiterId() {
        return this.waiterId;
    }

    public String getWaiterName() {
        return this.waiterName;
    }


    @Override
    public boolean read(DataReader aInput) {
        // flag stays true unless a read throws, and the catch takes any Throwable, including a
        // stream that ends early.
        boolean flag = true;
        try {
            this.startTime = aInput.readLong();
            this.openerId = aInput.readUTF();
            this.openerName = aInput.readUTF();
            this.reOpterId = aInput.readUTF();
            this.reOpterName = aInput.readUTF();
            this.waiterId = aInput.readUTF();
            this.waiterName = aInput.readUTF();
            this.commissionId = aInput.readUTF();
            this.commissionName = aInput.readUTF();
            this.orderCount = aInput.readInt();
            this.firstStartTime = aInput.readLong();
            // joinTableInfo is read last, after firstStartTime, in the same order write uses, and
            // the result replaces whatever value the field held.
            this.joinTableInfo = ProductInfo2.PROTOTYPE.readCheckObject(aInput);
        } catch (Throwable re) {
            // Fields assigned before the failing read keep their new values, so a false result can
            // leave the object partly overwritten.
            flag = false;
        }

        return flag;
    }

    public void setJoinTableInfo(ProductInfo2 aJoinTableInfo) {
        this.joinTableInfo = aJoinTableInfo;
    }


    public void setOrderCount(int aOrderCount) {
        this.orderCount = aOrderCount;
    }

    /**
     * Changes startTime alone: after setStartAndFirstTime(1000) then setStartTime(2000), startTime
     * is 2000 while firstStartTime stays 1000.
     */
    public void setStartTime(long aStartTime) {
        this.startTime = aStartTime;
    }

    public void setWaiterId(String aWaiterId) {
        this.waiterId = aWaiterId;
    }


    @Override
    public boolean write(DataWriter2 aOutput) {
        boolean flag = true;
        try {
            // Fields must go out in exactly the order read consumes them, since reordering either
            // side shifts every later field.
            aOutput.writeLong(this.startTime);
            aOutput.writeUTF(this.openerId);
            aOutput.writeUTF(this.openerName);
            aOutput.writeUTF(this.reOpterId);
            aOutput.writeUTF(this.reOpterName);
            aOutput.writeUTF(this.waiterId);
            aOutput.writeUTF(this.waiterName);
            aOutput.writeUTF(this.commissionId);
            aOutput.writeUTF(this.commissionName);
            aOutput.writeInt(this.orderCount);

            aOutput.writeLong(this.firstStartTime);
            // joinTableInfo starts null and is written through the static Saveable2.writeSaveable
            // helper.
            Saveable2.writeSaveable(aOutput, this.joinTableInfo);
        } catch (Throwable re) {
            flag = false;
        }

        return flag;
    }


    @Override
    public OrderRecord6[] newArray(int aLen) {

        // Only allocates the array, so every slot starts null.
        return new OrderRecord6[aLen];
    }

    public long startTime;
    public String openerId;
    public String openerName;
    public String reOpterId;
    public String reOpterName;
    public String waiterId;
    public String waiterName;
    public String commissionId;
    public String commissionName;
    public long firstStartTime;
    public ProductInfo2 joinTableInfo;
    public int orderCount;

    public long getFirstStartTime() {
        return firstStartTime;
    }

    // 同时设置开始时间与首次开始时间
    public void setStartAndFirstTime(long startAt) {
        this.startTime = startAt;
        this.firstStartTime = startAt;
    }

    public void setFirstStartTime(long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    @Override
    public boolean read(DataReader dataReader, int flags) {
        boolean ok = true;
        try {
            this.startTime = dataReader.readLong();
            this.openerId = dataReader.readUTF();
            this.openerName = dataReader.readUTF();
            this.reOpterId = dataReader.readUTF();
            this.reOpterName = dataReader.readUTF();
            this.waiterId = dataReader.readUTF();
            this.waiterName = dataReader.readUTF();
            this.commissionId = dataReader.readUTF();
            this.commissionName = dataReader.readUTF();
            this.orderCount = dataReader.readInt();

            // The flags value gates the optional fields: 64 or lower reads neither, 65 to 71 reads
            // firstStartTime only, and 72 or higher reads both. For example, flags 70 reads the
            // count, then one long, and stops. A skipped field keeps its prior value, so on a
            // fresh object firstStartTime stays 0 and joinTableInfo stays null.
            if (flags > 64) {
                this.firstStartTime = dataReader.readLong();
            }
            // The same flags value is passed to the nested read, so the join-table value is
            // decoded under the same gating.
            if (flags > 71) {
                this.joinTableInfo = ProductInfo2.PROTOTYPE.readCheckObject(dataReader, flags);
            }
        } catch (Throwable re) {
            ok = false;
        }
        return ok;

    }

    @Override
    public boolean write(DataWriter2 dataWriter, int flags) {
        boolean ok = true;
        try {
            dataWriter.writeLong(this.startTime);
            dataWriter.writeUTF(this.openerId);
            dataWriter.writeUTF(this.openerName);
            dataWriter.writeUTF(this.reOpterId);
            dataWriter.writeUTF(this.reOpterName);
            dataWriter.writeUTF(this.waiterId);
            dataWriter.writeUTF(this.waiterName);
            dataWriter.writeUTF(this.commissionId);
            dataWriter.writeUTF(this.commissionName);
            dataWriter.writeInt(this.orderCount);
            // The flags here must match the ones the reader uses: writing with 72 and reading with
            // 65 leaves the join-table bytes unread in the stream.
            if (flags > 64) {
                dataWriter.writeLong(this.firstStartTime);
            }
            if (flags > 71) {
                Saveable2.writeSaveable(dataWriter, this.joinTableInfo, flags);
            }
        } catch (Throwable re) {
            ok = false;
        }
        return ok;

    }

    @Override
    public JsonObject2 write(JsonObject2 j) {
        // r stays null unless every put succeeds, so a null result means a put threw, and keys put
        // before the failure remain in j.
        JsonObject2 r = null;
        try {
            j.putLong("startTime", this.startTime);
            j.putString("openerId", this.openerId);
            j.putString("openerName", this.openerName);
            j.putString("reOpterId", this.reOpterId);
            j.putString("reOpterName", this.reOpterName);
            j.putString("waiterId", this.waiterId);
            j.putString("waiterName", this.waiterName);
            j.putString("commissionId", this.commissionId);
            j.putString("commissionName", this.commissionName);
            j.putInt("orderCount", this.orderCount);
            j.putLong("firstStartTime", this.firstStartTime);
            j.putObject("joinTableInfo", this.joinTableInfo);
            r = j;
        } catch (Throwable re) {
        }
        return r;

    }


}
