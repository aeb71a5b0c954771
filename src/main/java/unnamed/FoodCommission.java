package unnamed;

/**
 * One row of the food commission detail sheet: a commissioned food line and the staff member
 * (numberId, name) who earns its commission. Binary fields are read and written in one fixed
 * order: long, three floats, two ints, four UTF strings.
 */
public class FoodCommission extends Saveable2<FoodCommission> {
    public static final FoodCommission INSTANCE = new FoodCommission();
    public long time;
    public float unitNeed;
    public float num;
    public float money;
    public int rate;
    public int type;
    public String foodName = "";
    public String foodId = "";
    public String numberId = "";
    public String name = "";

    @Override
    public FoodCommission newObject() {
        return new FoodCommission();
    }

    @Override
    public FoodCommission[] newArray(int size) {
        return new FoodCommission[size];
    }

    @Override
    public boolean read(DataReader in) {
        try {
            time = in.readLong();
            unitNeed = in.readFloat();
            num = in.readFloat();
            money = in.readFloat();
            rate = in.readInt();
            type = in.readInt();
            foodName = in.readUTF();
            foodId = in.readUTF();
            numberId = in.readUTF();
            name = in.readUTF();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(time);
            out.writeFloat(unitNeed);
            out.writeFloat(num);
            out.writeFloat(money);
            out.writeInt(rate);
            out.writeInt(type);
            out.writeUTF(foodName);
            out.writeUTF(foodId);
            out.writeUTF(numberId);
            out.writeUTF(name);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnitNeed(float unitNeed) {
        this.unitNeed = unitNeed;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
