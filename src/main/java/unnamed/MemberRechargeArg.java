/*
 * Carries a member card id and a recharge amount and copies them to and from a JsonObject2 and a
 * binary stream; the binary pair handles a long and then a double.
 */
package unnamed;

/**
 * Recharge request carrying a card id and an amount, in the same order in JSON and binary.
 */
public class MemberRechargeArg extends Saveable2<MemberRechargeArg> {
    public long memberCardId = 0;
    /**
     * Kept as a double in both forms, with no rounding or scale applied here.
     */
    public double rechargeAmount = 0;

    public static final MemberRechargeArg instance = new MemberRechargeArg();

    public void setMemberCardId(long memberCardId) {
        this.memberCardId = memberCardId;
    }


    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    /**
     * Catches any Throwable and returns null. If the amount lookup fails, memberCardId has already
     * been overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 path) {
        try {
            this.memberCardId = path.getLong("memberCardId");
            this.rechargeAmount = path.getDouble("rechargeAmount");
            return path;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 read) {
        try {
            read.putLong("memberCardId", this.memberCardId);
            read.putDouble("rechargeAmount", this.rechargeAmount);
            return read;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Must read in the order write(DataWriter2) writes. A failure after the id leaves the new id
     * paired with the old amount.
     */
    @Override
    public boolean read(DataReader path) {
        try {
            this.memberCardId = path.readLong();
            this.rechargeAmount = path.readDouble();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 read) {
        try {
            read.writeLong(this.memberCardId);
            read.writeDouble(this.rechargeAmount);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public MemberRechargeArg newObject() {
        return new MemberRechargeArg();
    }

    @Override
    public MemberRechargeArg[] newArray(int length) {
        return new MemberRechargeArg[length];
    }
}
