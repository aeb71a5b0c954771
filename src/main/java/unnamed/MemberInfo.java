/*
 * Value object for a member account's card, balances and points, plus a result code, message and
 * success flag. It can be saved to and loaded from both a binary stream and a JSON object. The
 * binary read and write handle the same thirteen fields in the same order. A field added to or
 * moved in one of them must change in the other too, or every later field is read from the wrong
 * bytes. The JSON pair uses one key per field, named after the field.
 */
package unnamed;

public class MemberInfo extends Saveable2<MemberInfo> {
    /**
     * Shared instance holding the default values; its fields are public and mutable, so a write
     * through this reference is seen by every holder of EMPTY.
     */
    public static final MemberInfo EMPTY = new MemberInfo();

    public String cardNo;// 会员卡号
    public long deposit;// 定金余额
    public long giftBalance;// 赠送余额
    public long id;
    public long mainBalance;// 主余额
    public long memberId;// 会员id
    public String memberName;// 会员名称
    public String mobile;// 会员电话
    public long pointsNum;// 积分余额
    public long rechargeMoney;// 累计储值
    public int code;
    public String message;
    public boolean success;

    /**
     * Strings start empty rather than null, so a fresh object yields no null text unless a read or
     * a setter stores one.
     */
    public MemberInfo() {
        cardNo = "";
        deposit = 0;
        giftBalance = 0;
        id = 0;
        mainBalance = 0;
        memberId = 0;
        memberName = "";
        mobile = "";
        pointsNum = 0;
        rechargeMoney = 0;
        code = 0;
        message = "";
        success = false;
    }

    public long getDeposit() {
        return deposit;
    }

    public long getGiftBalance() {
        return giftBalance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public long getRechargeMoney() {
        return rechargeMoney;
    }

    public String getMobile() {
        return mobile;
    }

    public int getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    /**
     * Fields are assigned as they are read, so a failure part way through returns false but leaves
     * every field read before the failure already overwritten.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            cardNo = reader.readUTF();
            deposit = reader.readLong();
            giftBalance = reader.readLong();
            id = reader.readLong();
            mainBalance = reader.readLong();
            memberId = reader.readLong();
            memberName = reader.readUTF();
            mobile = reader.readUTF();
            pointsNum = reader.readLong();
            rechargeMoney = reader.readLong();
            code = reader.readInt();
            message = reader.readUTF();
            success = reader.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Writes in exactly the order read expects. Any exception is caught and reported as false, and
     * the writer may already hold the fields written before the failure.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(cardNo);
            writer.writeLong(deposit);
            writer.writeLong(giftBalance);
            writer.writeLong(id);
            writer.writeLong(mainBalance);
            writer.writeLong(memberId);
            writer.writeUTF(memberName);
            writer.writeUTF(mobile);
            writer.writeLong(pointsNum);
            writer.writeLong(rechargeMoney);
            writer.writeInt(code);
            writer.writeUTF(message);
            writer.writeBoolean(success);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Factory hooks from Saveable2 that return a fresh default instance and an array of the
     * requested length.
     */
    @Override
    public MemberInfo newObject() {
        return new MemberInfo();
    }

    @Override
    public MemberInfo[] newArray(int length) {
        return new MemberInfo[length];
    }

    public long getMainBalance() {
        return mainBalance;
    }

    public long getPointsNum() {
        return pointsNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean sc) {
        success = sc;
    }

    /**
     * Returns the same JsonObject2 on success and null if any lookup throws. As with the binary
     * read, fields set before the failure keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 reader) {
        try {
            cardNo = reader.getString("cardNo");
            deposit = reader.getLong("deposit");
            giftBalance = reader.getLong("giftBalance");
            id = reader.getLong("id");
            mainBalance = reader.getLong("mainBalance");
            memberId = reader.getLong("memberId");
            memberName = reader.getString("memberName");
            mobile = reader.getString("mobile");
            pointsNum = reader.getLong("pointsNum");
            rechargeMoney = reader.getLong("rechargeMoney");
            code = reader.getInt("code");
            message = reader.getString("message");
            success = reader.getBoolean("success");
            return reader;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns the passed object filled in, or null if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObj) {
        try {
            jsonObj.putString("cardNo", cardNo);
            jsonObj.putLong("deposit", deposit);
            jsonObj.putLong("giftBalance", giftBalance);
            jsonObj.putLong("id", id);
            jsonObj.putLong("mainBalance", mainBalance);
            jsonObj.putLong("memberId", memberId);
            jsonObj.putString("memberName", memberName);
            jsonObj.putString("mobile", mobile);
            jsonObj.putLong("pointsNum", pointsNum);
            jsonObj.putLong("rechargeMoney", rechargeMoney);
            jsonObj.putInt("code", code);
            jsonObj.putString("message", message);
            jsonObj.putBoolean("success", success);
            return jsonObj;
        } catch (Throwable e) {
            return null;
        }
    }
}
