package unnamed;

/**
 * The opening summary of one bill that OrderHandler answers (161, reply 22): open id, bill id,
 * cashier time, start time, opener, duty name, people and area.
 */
public class BillSummary2 extends Saveable2<BillSummary2> {
    public String openId = "";
    public String billId = "";
    public long time = 0L;
    public long startTime = 0L;
    public String openerId = "";
    public String openerName = "";
    public String dutyName = "";
    public int personNum = 0;
    public String areaName = "";

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setOpenerId(String openerId) {
        this.openerId = openerId;
    }

    public void setOpenerName(String openerName) {
        this.openerName = openerName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * The field order must match write. Any failure returns false.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            this.openId = r.readUTF();
            this.billId = r.readUTF();
            this.time = r.readLong();
            this.startTime = r.readLong();
            this.openerId = r.readUTF();
            this.openerName = r.readUTF();
            this.dutyName = r.readUTF();
            this.personNum = r.readInt();
            this.areaName = r.readUTF();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeUTF(this.openId);
            w.writeUTF(this.billId);
            w.writeLong(this.time);
            w.writeLong(this.startTime);
            w.writeUTF(this.openerId);
            w.writeUTF(this.openerName);
            w.writeUTF(this.dutyName);
            w.writeInt(this.personNum);
            w.writeUTF(this.areaName);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public BillSummary2 newObject() {
        return new BillSummary2();
    }

    @Override
    public BillSummary2[] newArray(int length) {
        return new BillSummary2[length];
    }
}
