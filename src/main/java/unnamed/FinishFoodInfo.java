/*
 * Holds an operator id, operator name and operation time, and saves and loads them through the
 * Saveable2 hooks. write emits two UTF strings then a long, and read consumes them in that same
 * order; newObject and newArray give the framework blank instances and arrays to load into.
 */
package unnamed;

/**
 * 沽清菜品信息
 */
public class FinishFoodInfo extends Saveable2<FinishFoodInfo> {
    public String opId;
    public String opName;
    public long opTime;

    /**
     * Shared instance whose public fields are mutable, so a change made through EMPTY is seen
     * wherever EMPTY is used.
     */
    public static final FinishFoodInfo EMPTY = new FinishFoodInfo();

    public FinishFoodInfo() {
        this.opId = "";
        this.opName = "";
        this.opTime = 0;
    }

    public FinishFoodInfo(String opId, String opName, long opTime) {
        this.opId = opId;
        this.opName = opName;
        this.opTime = opTime;
    }

    @Override
    public FinishFoodInfo[] newArray(int size) {
        return new FinishFoodInfo[size];
    }

    @Override
    public FinishFoodInfo newObject() {
        return new FinishFoodInfo();
    }

    public String getOpName() {
        return opName;
    }

    public long getOpTime() {
        return opTime;
    }

    /**
     * Any failure, such as a truncated stream, yields false; fields read before the failure keep
     * their new values.
     */
    @Override
    public boolean read(DataReader input) {
        try {
            opId = input.readUTF();
            opName = input.readUTF();
            opTime = input.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    @Override
    public String toString() {
        return "FinishFoodInfo{" + "opId=" + opId + ", opName=" + opName + ", opTime=" + Clock.format(opTime) + '}';
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeUTF(opId);
            output.writeUTF(opName);
            output.writeLong(opTime);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
