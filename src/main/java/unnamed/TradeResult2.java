/*
 * Carries the outcome of a trade: success flag, error code and message, transaction number, gift
 * and recharge consumption, balances and points. It can be filled from a payment response or from
 * a member card, copied from another instance, and saved or restored either in binary through
 * DataReader and DataWriter2 or as JSON. The binary read and write share one fixed field order,
 * and the two JSON methods share one set of keys. A field added to one side must therefore be
 * added to its partner in the same place.
 */
package unnamed;

public class TradeResult2 extends Saveable2<TradeResult2> {
    /**
     * The defaults describe a failed result with code 0, empty strings and zero amounts, so a
     * fresh instance writes no null strings.
     */
    public TradeResult2() {
        this.success = false;
        this.errorCode = 0;
        this.errorMsg = "";
        this.txNo = "";
        this.giftConsume = 0.0;
        this.rechargeConsume = 0.0;
        this.balance = 0.0;
        this.giftAmount = 0.0;
        this.rechargeAmount = 0.0;
        this.points = 0L;
    }

    /**
     * Copies all ten fields through the getters; other must be non-null.
     */
    public void copyFrom(final TradeResult2 other) {
        this.balance = other.getBalance();
        this.errorCode = other.getErrorCode();
        this.errorMsg = other.getErrorMsg();
        this.giftAmount = other.getGiftAmount();
        this.giftConsume = other.getGiftConsume();
        this.rechargeAmount = other.getRechargeAmount();
        this.rechargeConsume = other.getRechargeConsume();
        this.success = other.isSuccess();
        this.txNo = other.getTxNo();
        this.points = other.getPoints();
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public double getGiftConsume() {
        return this.giftConsume;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public boolean isSuccess() {
        return this.success;
    }

    /**
     * Fields are read in the same order write emits them. If any read throws, the method returns
     * false, but fields read before the failure keep their new values.
     */
    @Override
    public boolean read(final DataReader reader) {
        try {
            this.success = reader.readBoolean();
            this.errorCode = reader.readInt();
            this.errorMsg = reader.readUTF();
            this.txNo = reader.readUTF();
            this.giftConsume = reader.readDouble();
            this.rechargeConsume = reader.readDouble();
            this.balance = reader.readDouble();
            this.giftAmount = reader.readDouble();
            this.rechargeAmount = reader.readDouble();
            this.points = reader.readLong();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A false return can leave a partly written stream, because earlier fields have already been
     * written.
     */
    @Override
    public boolean write(final DataWriter2 writer) {
        try {
            writer.writeBoolean(this.success);
            writer.writeInt(this.errorCode);
            writer.writeUTF(this.errorMsg);
            writer.writeUTF(this.txNo);
            writer.writeDouble(this.giftConsume);
            writer.writeDouble(this.rechargeConsume);
            writer.writeDouble(this.balance);
            writer.writeDouble(this.giftAmount);
            writer.writeDouble(this.rechargeAmount);
            writer.writeLong(this.points);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void setTxNo(final String txNo) {
        this.txNo = txNo;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getTxNo() {
        return this.txNo;
    }

    public void setGiftConsume(final double giftConsume) {
        this.giftConsume = giftConsume;
    }

    public double getRechargeAmount() {
        return this.rechargeAmount;
    }

    public double getRechargeConsume() {
        return this.rechargeConsume;
    }

    public double getGiftAmount() {
        return this.giftAmount;
    }

    public long getPoints() {
        return this.points;
    }

    /**
     * Takes txNo from the caller and uses response with no null check, unlike the one-argument
     * overload.
     */
    public void fillFromStatus(final PaymentResponse response, final String txNo) {
        // balance is the sum of both parts: a main balance of 80.0 and a gift balance of 20.0 give
        // rechargeAmount 80.0, giftAmount 20.0 and balance 100.0.
        this.balance = response.getMainBalance() + response.getGiftBalance();
        this.errorCode = response.getCode();
        this.errorMsg = response.getMessage();
        this.giftAmount = response.getGiftBalance();
        this.giftConsume = response.getGiftConsumeMoney();
        this.rechargeAmount = response.getMainBalance();
        this.rechargeConsume = response.getMainConsumeMoney();
        this.success = response.isSuccess();
        this.txNo = txNo;
        this.points = response.getPointsNum();
    }

    /**
     * Returns json on success and null when any get throws; fields read before the failure keep
     * their new values.
     */
    @Override
    public JsonObject2 read(final JsonObject2 json) {
        try {
            this.success = json.getBoolean("success");
            this.errorCode = json.getInt("errorCode");
            this.errorMsg = json.getString("errorMsg");
            this.txNo = json.getString("txNo");
            this.giftConsume = json.getDouble("giftConsume");
            this.rechargeConsume = json.getDouble("rechargeConsume");
            this.balance = json.getDouble("balance");
            this.giftAmount = json.getDouble("giftAmount");
            this.rechargeAmount = json.getDouble("rechargeAmount");
            this.points = json.getLong("points");
            return json;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Uses the same keys that read expects. A null return means a put threw, and json may then
     * hold only some of the keys.
     */
    @Override
    public JsonObject2 write(final JsonObject2 json) {
        try {
            json.putBoolean("success", this.success);
            json.putInt("errorCode", this.errorCode);
            json.putString("errorMsg", this.errorMsg);
            json.putString("txNo", this.txNo);
            json.putDouble("giftConsume", this.giftConsume);
            json.putDouble("rechargeConsume", this.rechargeConsume);
            json.putDouble("balance", this.balance);
            json.putDouble("giftAmount", this.giftAmount);
            json.putDouble("rechargeAmount", this.rechargeAmount);
            json.putLong("points", this.points);
            return json;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A null response leaves every field unchanged. Otherwise txNo becomes the bill id as text, so
     * 1234 becomes "1234".
     */
    public void fillFromStatus(final PaymentResponse response) {
        if (response != null) {
            this.balance = response.getMainBalance() + response.getGiftBalance();
            this.errorCode = response.getCode();
            this.errorMsg = response.getMessage();
            this.giftAmount = response.getGiftBalance();
            this.giftConsume = response.getGiftConsumeMoney();
            this.rechargeAmount = response.getMainBalance();
            this.rechargeConsume = response.getMainConsumeMoney();
            this.success = response.isSuccess();
            this.txNo = String.valueOf(response.getBillId());
            this.points = response.getPointsNum();
        }
    }

    /**
     * Sets only the balances, points, txNo and success = true; errorCode, errorMsg and both
     * consume amounts keep their previous values. A null card changes nothing.
     */
    public void fillFromSettlement(final MemberCard3 crmInfo, final String txNo) {
        if (crmInfo != null) {
            this.balance = crmInfo.getMainBalance() + crmInfo.getGiftBalance();
            this.giftAmount = crmInfo.getGiftBalance();
            this.rechargeAmount = crmInfo.getMainBalance();
            this.success = true;
            this.txNo = txNo;
            this.points = crmInfo.getPointsNum();
        }
    }

    /**
     * Factory overrides for Saveable2: one returns a default instance, the other an array of the
     * given size filled with nulls.
     */
    @Override
    public TradeResult2 newObject() {
        return new TradeResult2();
    }

    @Override
    public TradeResult2[] newArray(final int size) {
        return new TradeResult2[size];
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }

    public void setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    static {
        new TradeResult2();
    }

    public double getBalance() {
        return this.balance;
    }

    public boolean success;
    public int errorCode;
    public String errorMsg;
    public String txNo;
    /**
     * rechargeConsume takes the response's main consume money, just as rechargeAmount takes its
     * main balance.
     */
    public double giftConsume;
    public double rechargeConsume;
    public double balance;
    public double giftAmount;
    public double rechargeAmount;
    public long points;
}
