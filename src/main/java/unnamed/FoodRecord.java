package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * The sold-out state of one dish or addition as it is sent in the sold-out events: the sold
 * count, the limit set for it, the time of the change and the sold-out flag (1 sold out).
 */
public class FoodRecord extends Saveable2<FoodRecord> {
    public static final FoodRecord DEFAULT = new FoodRecord();

    public String foodId = "";
    public String name = "";
    public String soldOutName = "";
    public int soldCount;
    public int limitCount;
    public long updateTime;
    public int soldOutFlag;
    public boolean addition;

    public FoodRecord() {
    }

    public FoodRecord(String foodId, String name, String soldOutName, int soldCount, int limitCount, long updateTime,
            int soldOutFlag) {
        this(foodId, name, soldOutName, soldCount, limitCount, updateTime, soldOutFlag, false);
    }

    public FoodRecord(String foodId, String name, String soldOutName, int soldCount, int limitCount, long updateTime,
            int soldOutFlag, boolean addition) {
        this.foodId = foodId;
        this.name = name;
        this.soldOutName = soldOutName;
        this.soldCount = soldCount;
        this.limitCount = limitCount;
        this.updateTime = updateTime;
        this.soldOutFlag = soldOutFlag;
        this.addition = addition;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getName() {
        return name;
    }

    public String getSoldOutName() {
        return soldOutName;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    /** What is left of the limit after the sold count, never below 0. */
    public int getRemainCount() {
        return Math.max(0, limitCount - soldCount);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getSoldOutFlag() {
        return soldOutFlag;
    }

    public boolean isAddition() {
        return addition;
    }

    @Override
    public FoodRecord newObject() {
        return new FoodRecord();
    }

    @Override
    public FoodRecord[] newArray(int size) {
        return new FoodRecord[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        foodId = in.readUTF();
        name = in.readUTF();
        soldOutName = in.readUTF();
        soldCount = in.readInt();
        limitCount = in.readInt();
        updateTime = in.readLong();
        soldOutFlag = in.readInt();
        addition = in.readBoolean();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeUTF(foodId);
        out.writeUTF(name);
        out.writeUTF(soldOutName);
        out.writeInt(soldCount);
        out.writeInt(limitCount);
        out.writeLong(updateTime);
        out.writeInt(soldOutFlag);
        out.writeBoolean(addition);
    }

    @Override
    public void doRead(JsonObject2 in) {
        foodId = in.getString("foodId");
        name = in.getString("name");
        soldOutName = in.getString("soldOutName");
        soldCount = in.getInt("soldCount");
        limitCount = in.getInt("limitCount");
        updateTime = in.getLong("updateTime");
        soldOutFlag = in.getInt("soldOutFlag");
        addition = in.getBoolean("addition");
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.putString("foodId", foodId);
        out.putString("name", name);
        out.putString("soldOutName", soldOutName);
        out.putInt("soldCount", soldCount);
        out.putInt("limitCount", limitCount);
        out.putLong("updateTime", updateTime);
        out.putInt("soldOutFlag", soldOutFlag);
        out.putBoolean("addition", addition);
    }

    @Override
    public String toString() {
        return "FoodRecord{foodId=" + foodId + ", name=" + name + ", soldCount=" + soldCount + ", limitCount="
                + limitCount + ", soldOutFlag=" + soldOutFlag + "}";
    }
}
