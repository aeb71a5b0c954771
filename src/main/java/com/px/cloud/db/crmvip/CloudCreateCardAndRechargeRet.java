/*
 * Holds the result of a combined card-creation and recharge call: card and member identifiers,
 * several long amounts, point count, and a code/message/success status triple. The same thirteen
 * fields move through two paths, a positional binary stream and a keyed JSON object, and each
 * path's read mirrors its own write. Every conversion swallows any Throwable and signals failure
 * by its return value, false for the stream methods and null for the JSON ones. The static READER
 * instance and newObject/newArray give a way to produce fresh instances and arrays of this type.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudCreateCardAndRechargeRet extends Saveable<CloudCreateCardAndRechargeRet> {
    public static final CloudCreateCardAndRechargeRet READER = new CloudCreateCardAndRechargeRet();

    /**
     * Strings start as "" and numbers as 0 so that a freshly built object carries no null strings
     * into either write path.
     */
    private String cardNo = "";
    private long deposit = 0L;
    private long giftBalance = 0L;
    private long id = 0L;
    private long mainBalance = 0L;
    private long memberId = 0L;
    private String memberName = "";
    private String mobile = "";
    private long pointsNum = 0L;
    private long rechargeMoney = 0L;
    private int code = 0;
    private String message = "";
    /**
     * success is stored independently of code and message; nothing in this class keeps them
     * consistent with each other.
     */
    private boolean success = false;


    @Override
    public boolean write(DataOutput dout) {
        // Binary layout, in order: cardNo, five longs (deposit through memberId), memberName,
        // mobile, two longs (pointsNum, rechargeMoney), code as int, message, and success as
        // boolean. read depends on exactly this sequence.
        try {
            dout.writeUTF(cardNo);
            dout.writeLong(deposit);
            dout.writeLong(giftBalance);
            dout.writeLong(id);
            dout.writeLong(mainBalance);
            dout.writeLong(memberId);
            dout.writeUTF(memberName);
            dout.writeUTF(mobile);
            dout.writeLong(pointsNum);
            dout.writeLong(rechargeMoney);
            dout.writeInt(code);
            dout.writeUTF(message);
            dout.writeBoolean(success);
        } catch (Throwable thr) {
            // Returning false after a partial write means the stream may already hold the leading
            // fields of an incomplete record.
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        // Each assignment replaces the field immediately, so if, say, readLong for rechargeMoney
        // fails, cardNo through pointsNum already hold the new values and the remaining four keep
        // their old ones.
        try {
            cardNo = din.readUTF();
            deposit = din.readLong();
            giftBalance = din.readLong();
            id = din.readLong();
            mainBalance = din.readLong();
            memberId = din.readLong();
            memberName = din.readUTF();
            mobile = din.readUTF();
            pointsNum = din.readLong();
            rechargeMoney = din.readLong();
            code = din.readInt();
            message = din.readUTF();
            success = din.readBoolean();
        } catch (Throwable thr) {
            return false;
        }
        return true;
    }

    @Override
    public CloudCreateCardAndRechargeRet newObject() {
        return new CloudCreateCardAndRechargeRet();
    }

    @Override
    public CloudCreateCardAndRechargeRet[] newArray(int size) {
        return new CloudCreateCardAndRechargeRet[size];
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Keys match the field names and the keys used by the JSON write below, so an object
        // written there can be read back here.
        try {
            cardNo = din.readUTF("cardNo");
            deposit = din.readLong("deposit");
            giftBalance = din.readLong("giftBalance");
            id = din.readLong("id");
            mainBalance = din.readLong("mainBalance");
            memberId = din.readLong("memberId");
            memberName = din.readUTF("memberName");
            mobile = din.readUTF("mobile");
            pointsNum = din.readLong("pointsNum");
            rechargeMoney = din.readLong("rechargeMoney");
            code = din.readInt("code");
            message = din.readUTF("message");
            success = din.readBoolean("success");
        } catch (Throwable thr) {
            // Null rather than the input object tells the caller the parse failed partway.
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject map) {
        // Puts into the caller's map and returns that same map on success, so existing entries
        // with other keys are kept.
        try {
            map.put("cardNo", cardNo);
            map.put("deposit", deposit);
            map.put("giftBalance", giftBalance);
            map.put("id", id);
            map.put("mainBalance", mainBalance);
            map.put("memberId", memberId);
            map.put("memberName", memberName);
            map.put("mobile", mobile);
            map.put("pointsNum", pointsNum);
            map.put("rechargeMoney", rechargeMoney);
            map.put("code", code);
            map.put("message", message);
            map.put("success", success);
        } catch (Throwable thr) {
            return null;
        }
        return map;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public long getDeposit() {
        return deposit;
    }

    public void setDeposit(long deposit) {
        this.deposit = deposit;
    }

    public long getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(long giftBalance) {
        this.giftBalance = giftBalance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMainBalance() {
        return mainBalance;
    }

    public void setMainBalance(long mainBalance) {
        this.mainBalance = mainBalance;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(long pointsNum) {
        this.pointsNum = pointsNum;
    }

    public long getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(long rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The boolean getter uses the "is" prefix, unlike the other accessors in this class.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
