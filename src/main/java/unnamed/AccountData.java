/*
 * Holds an account's member card, balance and score, and serializes them as binary through
 * DataReader and DataWriter2, and as JSON through JsonObject2. Every binary read and write uses
 * the same order: vip first, then money as a double, then score as an int. The plain and versioned
 * pairs must therefore stay in step, or stored data will not read back. PROTOTYPE is one shared
 * instance, and its newObject and newArray create fresh objects and arrays.
 */
package unnamed;

public class AccountData extends Saveable2<AccountData> {

    public static final AccountData PROTOTYPE = new AccountData();

    /**
     * The card is final, so setVip copies data into it rather than replacing it, and a reference
     * from getVip keeps seeing later changes.
     */
    public final MemberCard4 vip = new MemberCard4();
    public double money = 0.0;
    public int score = 0;

    @Override
    public AccountData newObject() {
        return new AccountData();
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    @Override
    public boolean read(DataReader out) {
        // Any Throwable, such as a short read, ends as false, but fields read before the failure
        // keep their new values: money can already be updated while score is not.
        try {
            if (!vip.read(out))
                return false;
            money = out.readDouble();
            score = out.readInt();
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 in) {
        try {
            // A failed vip.write or an exception makes this method return
            // false.
            if (!vip.write(in))
                return false;
            in.writeDouble(money);
            in.writeInt(score);
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public AccountData[] newArray(int n) {
        return new AccountData[n];
    }

    public MemberCard4 getVip() {
        return vip;
    }

    public void setVip(MemberCard4 mcard) {
        // A null card is ignored and the current card data stays as it is.
        if (mcard != null)
            this.vip.copyData(mcard);
    }

    @Override
    public boolean read(DataReader out, int version) {
        try {
            // Only vip receives the version; money and score have the same layout whatever the
            // version.
            if (!vip.read(out, version))
                return false;
            money = out.readDouble();
            score = out.readInt();
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 in, int version) {
        try {
            if (!vip.write(in, version))
                return false;
            in.writeDouble(money);
            in.writeInt(score);
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double v) {
        money = v;
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        // Writes the keys vip, money and score into the given object and returns that same object,
        // or null if any put throws, so callers must check for null.
        try {
            jsonObject.putObject("vip", vip);
            jsonObject.putDouble("money", money);
            jsonObject.putInt("score", score);
            return jsonObject;
        } catch (Throwable e) {

        }
        return null;
    }
}
