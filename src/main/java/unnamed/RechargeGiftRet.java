/*
 * Holds the two gift amounts of a recharge rule. It serializes them as two longs in binary form,
 * or as a JSON object with the keys giftMoney and giftPoints. Each reader and writer catches any
 * Throwable and signals failure by returning false or null instead of throwing.
 */
package unnamed;

public class RechargeGiftRet extends Saveable2<RechargeGiftRet> {

    /**
     * Shared instance with zero amounts; its fields are public and can be changed.
     */
    public static final RechargeGiftRet EMPTY = new RechargeGiftRet();
    public long giftMoney = 0;
    public long giftPoints = 0;

    @Override
    public RechargeGiftRet newObject() {
        return new RechargeGiftRet();
    }

    public long getGiftMoney() {
        return giftMoney;
    }

    public long getGiftPoints() {
        return giftPoints;
    }

    @Override
    public boolean read(DataReader input) {
        try {
            // Values are read in the order write emits them; a failure on the second leaves
            // giftMoney already overwritten.
            this.giftMoney = input.readLong();
            this.giftPoints = input.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudRechargeRuleGiftRet{" +
                "giftMoney=" + giftMoney +
                ", giftPoints=" + giftPoints +
                '}';
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeLong(this.giftMoney);
            output.writeLong(this.giftPoints);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public RechargeGiftRet[] newArray(int size) {
        return new RechargeGiftRet[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // Returns the same JSON object on success, and null when either key cannot be read.
            this.giftMoney = json.getLong("giftMoney");
            this.giftPoints = json.getLong("giftPoints");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("giftMoney", this.giftMoney);
            json.putLong("giftPoints", this.giftPoints);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

}
