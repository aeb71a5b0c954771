/*
 * Keeps a count and a running sum of amounts for one type, and saves or restores them through the
 * Saveable2 contract in binary and JSON form. Binary read and write use the same field order:
 * type, count, money. Each persistence method catches any Throwable and reports failure as false
 * or null.
 */
package unnamed;

/**
 * A running tally for one type: how many amounts were added and their sum.
 */
public class MoneyStat extends Saveable2<MoneyStat> {
    public static final MoneyStat PROTOTYPE = new MoneyStat();

    public int type = 0;
    public int count = 0;
    public double money = 0;

    @Override
    public MoneyStat newObject() {
        return new MoneyStat();
    }

    @Override
    public MoneyStat[] newArray(int size) {
        return new MoneyStat[size];
    }

    public int getCount() {
        return count;
    }

    public double getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    /**
     * Count goes up by one on every call, whatever the amount, including zero or negative amounts.
     */
    public void addMoney(double money) {
        this.money += money;
        ++count;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            // Fields are read in the order write emits them. If a later read throws, the result is
            // false, but type or count may already hold new values.
            type = dr.readInt();
            count = dr.readInt();
            money = dr.readDouble();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeInt(type);
            dw.writeInt(count);
            dw.writeDouble(money);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // When any put throws, null is returned instead of the json object, so callers must check
        // for it.
        try {
            json.putInt("type", type);
            json.putInt("count", count);
            json.putDouble("money", money);
            return json;
        } catch (Throwable e) {
        }
        return null;
    }
}
