/*
 * Carries a gift amount in money and in points, and converts it to and from a binary stream and a
 * JSON object under the keys giftMoney and giftPoints. Each conversion catches every Throwable and
 * signals failure only through its return value: false for the binary forms and null for the JSON
 * forms.
 */
package unnamed;

public class GiftInfo2 extends Saveable2<GiftInfo2> {
    public static final GiftInfo2 PROTOTYPE = new GiftInfo2();

    public double giftMoney = 0.0D;
    public long giftPoints = 0L;

    @Override
    public GiftInfo2 newObject() {
        return new GiftInfo2();
    }

    public void setRemark(String remark) {
    }

    public long getGiftPoints() {
        return this.giftPoints;
    }

    public void setEnabled(boolean enabled) {
    }

    public double getGiftMoney() {
        return this.giftMoney;
    }

    /**
     * Reads the money as a double and then the points as a long, the same order write uses; a
     * failure on the second read leaves giftMoney already changed.
     */
    @Override
    public boolean read(DataReader input) {
        try {
            this.giftMoney = input.readDouble();
            this.giftPoints = input.readLong();

            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public void setCode(int code) {
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeDouble(this.giftMoney);
            output.writeLong(this.giftPoints);

            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public GiftInfo2[] newArray(int len) {
        return new GiftInfo2[len];
    }

    /**
     * Returns the passed object on success; any Throwable raised while reading the two keys yields
     * null.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.giftMoney = json.getDouble("giftMoney");
            this.giftPoints = json.getLong("giftPoints");

            return json;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putDouble("giftMoney", this.giftMoney);
            json.putLong("giftPoints", this.giftPoints);

            return json;
        } catch (Throwable ignored) {

            return null;
        }
    }
}
