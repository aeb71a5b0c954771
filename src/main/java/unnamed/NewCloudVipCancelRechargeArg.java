/*
 * Describes the cancelling of one recharge: card, hotel, operator, recharge id, and the money,
 * gift points and gift money to reverse, plus a pay type, kind code and pay method id. Values go
 * to and from a JsonObject2 under keys named like the fields, and to and from a binary stream as a
 * plain sequence with no version tag. The JSON pair catch any Throwable, log it through AppLog and
 * return null; the binary pair log and return false.
 */
package unnamed;

import java.io.IOException;

/**
 * Request to cancel a recharge. The four serializers use one field order, so a new field must be
 * added to all four at the same position.
 */
public class NewCloudVipCancelRechargeArg extends Saveable2<NewCloudVipCancelRechargeArg> {
    /**
     * The only string with no default; it stays null until set or read.
     */
    public String cancelReason;
    public long cardId = 0;
    public long hotelId = 0;
    public int opSource = 0;
    public long operatorId = 0;
    public String operatorName = "";
    /**
     * rechargeId and the three cancel amounts below have no initializer, so they start at 0 by
     * Java default, the same as the fields zeroed explicitly above.
     */
    public long rechargeId;
    public double cancelRechargeMoney;
    public long cancelGiftPointsNum;
    public double cancelGiftMoney;
    public int payType;
    /**
     * Starts at 1 while the other numeric fields start at 0, so an unset request carries kind code
     * 1.
     */
    public int kindCode = 1;

    public String payMethodId = "";

    /**
     * Shared instance built when the class loads; like any new instance, it starts with kindCode 1
     * and a null cancelReason.
     */
    public static final NewCloudVipCancelRechargeArg instance = new NewCloudVipCancelRechargeArg();


    /**
     * Assigns fields one key at a time. If a lookup throws partway through, earlier fields keep
     * their new values, later ones keep their old values, and null is returned after logging.
     */
    @Override
    public JsonObject2 read(JsonObject2 path) {
        try {
            this.cancelReason = path.getString("cancelReason");
            this.cardId = path.getLong("cardId");
            this.hotelId = path.getLong("hotelId");
            this.opSource = path.getInt("opSource");
            this.operatorId = path.getLong("operatorId");
            this.operatorName = path.getString("operatorName");
            this.rechargeId = path.getLong("rechargeId");
            this.cancelRechargeMoney = path.getDouble("cancelRechargeMoney");
            this.cancelGiftPointsNum = path.getLong("cancelGiftPointsNum");
            this.cancelGiftMoney = path.getDouble("cancelGiftMoney");
            this.payType = path.getInt("payType");
            // The default of 1 survives only if this object is never read, or if the read fails
            // before this line.
            this.kindCode = path.getInt("kindCode");
            this.payMethodId = path.getString("payMethodId");
            return path;
        } catch (Throwable ex) {
            AppLog.error("NewCloudVipCancelRechargeArg", ex);
            return null;
        }
    }

    /**
     * Puts each field under its own name into the given object and returns that same object, or
     * logs any Throwable and returns null.
     */
    @Override
    public JsonObject2 write(JsonObject2 read) {
        try {
            read.putString("cancelReason", this.cancelReason);
            read.putLong("cardId", this.cardId);
            read.putLong("hotelId", this.hotelId);
            read.putInt("opSource", this.opSource);
            read.putLong("operatorId", this.operatorId);
            read.putString("operatorName", this.operatorName);
            read.putLong("rechargeId", this.rechargeId);
            read.putDouble("cancelRechargeMoney", this.cancelRechargeMoney);
            read.putLong("cancelGiftPointsNum", this.cancelGiftPointsNum);
            read.putDouble("cancelGiftMoney", this.cancelGiftMoney);
            read.putInt("payType", this.payType);
            read.putInt("kindCode", this.kindCode);
            read.putString("payMethodId", this.payMethodId);
            return read;
        } catch (Throwable ex) {
            AppLog.error("NewCloudVipCancelRechargeArg", ex);
            return null;
        }
    }

    /**
     * Only IOException is caught, so any other exception from the reader reaches the caller
     * instead of producing false. Fields read before a failure are already overwritten.
     */
    @Override
    public boolean read(DataReader path) {
        try {
            this.cancelReason = path.readUTF();
            this.cardId = path.readLong();
            this.hotelId = path.readLong();
            this.opSource = path.readInt();
            this.operatorId = path.readLong();
            this.operatorName = path.readUTF();
            this.rechargeId = path.readLong();
            this.cancelRechargeMoney = path.readDouble();
            this.cancelGiftPointsNum = path.readLong();
            this.cancelGiftMoney = path.readDouble();
            this.payType = path.readInt();
            // The binary read always replaces kindCode, so the default of 1 never applies to data
            // read this way.
            this.kindCode = path.readInt();
            this.payMethodId = path.readUTF();
            return true;
        } catch (IOException ex) {
            AppLog.error("NewCloudVipCancelRechargeArg", ex);
            return false;
        }
    }

    /**
     * Same field order as read(DataReader). Only IOException is caught.
     */
    @Override
    public boolean write(DataWriter2 read) {
        try {
            read.writeUTF(this.cancelReason);
            read.writeLong(this.cardId);
            read.writeLong(this.hotelId);
            read.writeInt(this.opSource);
            read.writeLong(this.operatorId);
            read.writeUTF(this.operatorName);
            read.writeLong(this.rechargeId);
            read.writeDouble(this.cancelRechargeMoney);
            read.writeLong(this.cancelGiftPointsNum);
            read.writeDouble(this.cancelGiftMoney);
            read.writeInt(this.payType);
            read.writeInt(this.kindCode);
            read.writeUTF(this.payMethodId);
            return true;
        } catch (IOException ex) {
            AppLog.error("NewCloudVipCancelRechargeArg", ex);
            return false;
        }
    }

    /**
     * New instance with defaults, including kindCode 1 and a null cancelReason.
     */
    @Override
    public NewCloudVipCancelRechargeArg newObject() {
        return new NewCloudVipCancelRechargeArg();
    }

    /**
     * Array of the given length with every element null.
     */
    @Override
    public NewCloudVipCancelRechargeArg[] newArray(int length) {
        return new NewCloudVipCancelRechargeArg[length];
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setOpSource(int opSource) {
        this.opSource = opSource;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setRechargeId(long rechargeId) {
        this.rechargeId = rechargeId;
    }

    public void setCancelRechargeMoney(double cancelRechargeMoney) {
        this.cancelRechargeMoney = cancelRechargeMoney;
    }

    public void setCancelGiftPointsNum(long cancelGiftPointsNum) {
        this.cancelGiftPointsNum = cancelGiftPointsNum;
    }

    public long getCancelGiftPointsNum() {
        return cancelGiftPointsNum;
    }

    public void setCancelGiftMoney(double cancelGiftMoney) {
        this.cancelGiftMoney = cancelGiftMoney;
    }

    public double getCancelGiftMoney() {
        return cancelGiftMoney;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }


    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setKindCode(int kindCode) {
        this.kindCode = kindCode;
    }

    public int getKindCode() {
        return this.kindCode;
    }

    public long getCardId() {
        return this.cardId;
    }

    public double getCancelRechargeMoney() {
        return this.cancelRechargeMoney;
    }

    public long getHotelId() {
        return this.hotelId;
    }

    /**
     * Returns the same field as getCancelGiftMoney().
     */
    public double getCancelGiftMoneyValue() {
        return this.cancelGiftMoney;
    }
}
