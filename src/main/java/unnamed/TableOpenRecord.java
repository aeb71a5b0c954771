/*
 * A saveable record of one table opening: when it opened and first opened, who opened, reopened,
 * served and earned commission on it, an order count and an optional linked-table set. It is
 * serialised three ways: an unversioned binary form with every field, a versioned binary form that
 * adds fields by data version, and a JSON object. Each read must consume fields in exactly the
 * order its write counterpart produces them, so a new field has to be added at the same place in
 * both.
 */
package unnamed;

public class TableOpenRecord extends Saveable2<TableOpenRecord> {

    static {
        // Creates one instance when the class is initialised, so whatever the Saveable2
        // constructor does runs at that point.
        new TableOpenRecord();
    }

    public long startTime = 0L; // 开台时间
    public String openerId = ""; // 开台的人员ID
    public String openerName = ""; // 开台的人员姓名
    public String reOpterId = ""; // 复台的人员ID
    public String reOpterName = ""; // 复台的人员姓名
    public String waiterId = ""; // 服务员ID
    public String waiterName = ""; // 服务员姓名
    public String commissionId = ""; // 提成人员ID
    public String commissionName = ""; // 提成人员姓名
    public int orderCount = 0;

    public TableSetInfo joinTableInfo; // 可以为null

    public long firstStartTime = 0L; // 第一次开台时间

    @Override
    public TableOpenRecord newObject() {
        return new TableOpenRecord();
    }

    /**
     * Unversioned form: every field is read, with joinTableInfo last through TableSetInfo.EMPTY
     * even though it is declared before firstStartTime. Any failure returns false and can leave
     * the fields already read overwritten.
     */
    @Override
    public boolean read(DataReader input) {
        try {
            this.startTime = input.readLong();
            this.openerId = input.readUTF();
            this.openerName = input.readUTF();
            this.reOpterId = input.readUTF();
            this.reOpterName = input.readUTF();
            this.waiterId = input.readUTF();
            this.waiterName = input.readUTF();
            this.commissionId = input.readUTF();
            this.commissionName = input.readUTF();
            this.orderCount = input.readInt();
            this.firstStartTime = input.readLong();
            this.joinTableInfo = TableSetInfo.EMPTY.readCheckObject(input);

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    /**
     * Writes in the order read expects; joinTableInfo goes through Saveable2.writeSaveable, which
     * receives null when there is no linked set.
     */
    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeLong(this.startTime);
            output.writeUTF(this.openerId);
            output.writeUTF(this.openerName);
            output.writeUTF(this.reOpterId);
            output.writeUTF(this.reOpterName);
            output.writeUTF(this.waiterId);
            output.writeUTF(this.waiterName);
            output.writeUTF(this.commissionId);
            output.writeUTF(this.commissionName);
            output.writeInt(this.orderCount);
            output.writeLong(this.firstStartTime);
            Saveable2.writeSaveable(output, this.joinTableInfo);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public TableOpenRecord[] newArray(int size) {
        return new TableOpenRecord[size];
    }

    /**
     * Later fields are gated by version: firstStartTime only when dataVer is above 64, and
     * joinTableInfo only above 71. At version 70 the long is read but the set is not, so
     * joinTableInfo keeps its prior value, which is null on a new object.
     */
    @Override
    public boolean read(DataReader input, int dataVer) {
        try {
            this.startTime = input.readLong();
            this.openerId = input.readUTF();
            this.openerName = input.readUTF();
            this.reOpterId = input.readUTF();
            this.reOpterName = input.readUTF();
            this.waiterId = input.readUTF();
            this.waiterName = input.readUTF();
            this.commissionId = input.readUTF();
            this.commissionName = input.readUTF();
            this.orderCount = input.readInt();
            if (dataVer > 64) {
                this.firstStartTime = input.readLong();
            }

            if (dataVer > 71) {
                this.joinTableInfo = TableSetInfo.EMPTY.readCheckObject(input, dataVer);
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 output, int dataVer) {
        try {
            output.writeLong(this.startTime);
            output.writeUTF(this.openerId);
            output.writeUTF(this.openerName);
            output.writeUTF(this.reOpterId);
            output.writeUTF(this.reOpterName);
            output.writeUTF(this.waiterId);
            output.writeUTF(this.waiterName);
            output.writeUTF(this.commissionId);
            output.writeUTF(this.commissionName);
            output.writeInt(this.orderCount);
            // Uses the same thresholds as the versioned read; a mismatch would make the reader
            // take the next field's bytes for this one.
            if (dataVer > 64) {
                output.writeLong(this.firstStartTime);
            }

            if (dataVer > 71) {
                Saveable2.writeSaveable(output, this.joinTableInfo, dataVer);
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        // Keys match the field names, and joinTableInfo is stored as an object, possibly null. On
        // any failure null is returned instead of the partly filled object.
        try {
            jo.putLong("startTime", this.startTime);
            jo.putString("openerId", this.openerId);
            jo.putString("openerName", this.openerName);
            jo.putString("reOpterId", this.reOpterId);
            jo.putString("reOpterName", this.reOpterName);
            jo.putString("waiterId", this.waiterId);
            jo.putString("waiterName", this.waiterName);
            jo.putString("commissionId", this.commissionId);
            jo.putString("commissionName", this.commissionName);
            jo.putInt("orderCount", this.orderCount);
            jo.putLong("firstStartTime", this.firstStartTime);
            jo.putObject("joinTableInfo", this.joinTableInfo);
        } catch (Throwable e) {
            return null;
        }
        return jo;
    }
}
