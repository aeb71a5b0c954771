/*
 * Serializes a VipMember together with a double balance and an int score. Every binary read and
 * write handles vip first, then money, then score, with or without an extra int that is passed
 * only to vip. A false result from vip stops the rest at once. The JSON write puts the three
 * values under the keys vip, money and score.
 */
package unnamed;

public class VipAccount extends Saveable2<VipAccount> {
    public static final VipAccount prototype = new VipAccount();
    public final VipMember vip = new VipMember();

    public double money = 0;
    public int score = 0;

    @Override
    public VipAccount newObject() {
        return new VipAccount();
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            // Returning here leaves money and score unchanged when the vip part fails.
            if (this.vip.read(dr) == false) {
                return false;
            }
            this.money = dr.readDouble();
            this.score = dr.readInt();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            if (this.vip.write(dw) == false) {
                return false;
            }
            dw.writeDouble(this.money);
            dw.writeInt(this.score);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public VipAccount[] newArray(int len) {
        return new VipAccount[len];
    }

    @Override
    public boolean read(DataReader dr, int e) {
        try {
            if (this.vip.read(dr, e) == false) {
                return false;
            }
            this.money = dr.readDouble();
            this.score = dr.readInt();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int b) {
        try {
            if (this.vip.write(dw, b) == false) {
                return false;
            }
            dw.writeDouble(this.money);
            dw.writeInt(this.score);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 xb) {
        // Any exception returns null instead of a partly filled xb.
        try {
            xb.putObject("vip", this.vip);
            xb.putDouble("money", money);
            xb.putInt("score", score);
            return xb;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
