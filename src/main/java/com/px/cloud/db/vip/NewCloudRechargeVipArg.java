/*
 * Carries the arguments of a membership-card recharge: card, store, operator, payment method,
 * amounts, commission staff, member details and balances. The binary write and read methods, with
 * and without a version, handle the same twenty-one fields in one fixed order. The JSON pair
 * handles them under fixed keys, so a reader must consume exactly what a writer produced. opUuid,
 * print, isUser, userReason, privilegeId and privilegeName are held only in memory, because none
 * of the four formats carries them. Each serializer reports failure instead of throwing: false for
 * the binary forms and null for the JSON forms.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * <p>充值的参数</p>
 */
public class NewCloudRechargeVipArg extends Saveable<NewCloudRechargeVipArg>
{
    /**
     * Public value meant for opSource; the field itself starts at -1, which matches no constant
     * declared here, until a caller or a read sets it.
     */
    public static final int OP_SOURCE_POS        = 2;  // POS 操作来源
    /**
     * Kept only in memory: no write or read method touches it, so after a round trip through
     * either format it is whatever the receiving object already held, null on a fresh object.
     */
    private String          opUuid;
    /* 会员卡ID */
    private long            cardId               = 0;
    /* 附赠金额 */
    private double          giftMoney            = 0;

    /* 附赠积分 */
    private double          giftPointsNum        = 0;

    /* 门店ID */
    private long            hotelId;

    /* 操作来源 */
    private int             opSource             = -1;

    /* 操作员ID */
    private long            operatorId           = 0;

    /* 操作员姓名 */
    private String          operatorName         = "";

    /* 支付方式ID */
    private int             payMethodId          = -1;

    /* 支付方式名称 */
    private String          payMethodName        = "";

    /* 充值方式 */
    private int             payType              = 0;

    /* 充值金额 */
    private double          rechargeMoney        = 0;

    /**
     * Starts at -1 and is serialized as is, so a reader sees -1 when no commission staff was set.
     */
    private long            commissionId         = -1;                    // 提成员工ID
    private String          commissionName       = "";                    // 提成员工名称

    /**
     * Defaults to true and is not serialized, so an object built by newObject and then read keeps
     * true whatever the sender had set.
     */
    private boolean         print                = true;

    /**
     * Serialized last in both binary forms and in the JSON form; a field added after it must be
     * appended at the same point on every write and read side.
     */
    private String          authCode             = "";

    /**
     * isUser, userReason, privilegeId and privilegeName are not serialized by any method here, so
     * they survive only within the process that set them.
     */
    private boolean         isUser               = false;                 // 是否核账
    private String          userReason           = "";                    // 核账原因
    private String          privilegeId          = "";                    // 审批人ID
    private String          privilegeName        = "";                    // 审批人名称
    /**
     * Unlike the other string fields it has no initializer, so it stays null until setTxNo or a
     * read assigns it; it travels between rechargeMoney and commissionId.
     */
    private String          txNo;                                         // 交易流水号

    private int             invoiced             = 0;
    private String          vipName              = "";
    private String          cardNo               = "";
    private String          phone                = "";
    /**
     * mainBalance and giftBalance, like the money fields above, are doubles and travel as binary
     * floating point, so for example 0.1 + 0.2 reads back as 0.30000000000000004.
     */
    private double          mainBalance          = 0;
    private double          giftBalance          = 0;

    /**
     * @return the opUuid
     */
    public String getOpUuid() {
        return opUuid;
    }

    /**
     * @param opUuid the opUuid to set
     */
    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public int getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(int invoiced) {
        this.invoiced = invoiced;
    }

    /**
     * Returns a fresh object with all field defaults, which lets a shared instance such as READER
     * create the objects that reads then fill.
     */
    public NewCloudRechargeVipArg newObject() {
        return new NewCloudRechargeVipArg();
    }

    /**
     * Companion factory giving a typed array of the requested length with every element null.
     */
    public NewCloudRechargeVipArg[] newArray(int length) {
        return new NewCloudRechargeVipArg[length];
    }

    /**
     * Writes the 21 serialized fields with no tags or count: cardId, giftMoney, giftPointsNum,
     * hotelId, opSource, operatorId, operatorName, payMethodId, payMethodName, payType,
     * rechargeMoney, txNo, commissionId, commissionName, vipName, cardNo, phone, mainBalance,
     * giftBalance, invoiced, authCode. Both read methods must mirror this order and these types
     * exactly; swapping two fields of the same type would silently misassign them. Any Throwable
     * is swallowed and reported as false, and bytes written before it stay in dout.
     */
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(this.cardId);
            dout.writeDouble(this.giftMoney);
            dout.writeDouble(this.giftPointsNum);
            dout.writeLong(this.hotelId);
            dout.writeInt(this.opSource);
            dout.writeLong(this.operatorId);
            dout.writeUTF(this.operatorName);
            dout.writeInt(this.payMethodId);
            dout.writeUTF(this.payMethodName);
            dout.writeInt(this.payType);
            dout.writeDouble(this.rechargeMoney);
            dout.writeUTF(this.txNo);
            dout.writeLong(this.commissionId);
            dout.writeUTF(this.commissionName);
            dout.writeUTF(this.vipName);
            dout.writeUTF(this.cardNo);
            dout.writeUTF(this.phone);
            dout.writeDouble(this.mainBalance);
            dout.writeDouble(this.giftBalance);
            dout.writeInt(this.invoiced);
            dout.writeUTF(this.authCode);
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * The version argument is not consulted; the byte layout is identical to write(DataOutput), so
     * every version produces the same 21 fields.
     */
    public boolean write(DataOutput dout, int version) {

        try {
            dout.writeLong(this.cardId);
            dout.writeDouble(this.giftMoney);
            dout.writeDouble(this.giftPointsNum);
            dout.writeLong(this.hotelId);
            dout.writeInt(this.opSource);
            dout.writeLong(this.operatorId);
            dout.writeUTF(this.operatorName);
            dout.writeInt(this.payMethodId);
            dout.writeUTF(this.payMethodName);
            dout.writeInt(this.payType);
            dout.writeDouble(this.rechargeMoney);
            dout.writeUTF(this.txNo);
            dout.writeLong(this.commissionId);
            dout.writeUTF(this.commissionName);
            dout.writeUTF(this.vipName);
            dout.writeUTF(this.cardNo);
            dout.writeUTF(this.phone);
            dout.writeDouble(this.mainBalance);
            dout.writeDouble(this.giftBalance);
            dout.writeInt(this.invoiced);
            dout.writeUTF(this.authCode);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Assigns fields in the order write emits them. If the stream fails midway, for example by
     * ending after phone, the fields read so far keep their new values and later ones keep their
     * old ones, and false is returned.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            this.cardId = din.readLong();
            this.giftMoney = din.readDouble();
            this.giftPointsNum = din.readDouble();
            this.hotelId = din.readLong();
            this.opSource = din.readInt();
            this.operatorId = din.readLong();
            this.operatorName = din.readUTF();
            this.payMethodId = din.readInt();
            this.payMethodName = din.readUTF();
            this.payType = din.readInt();
            this.rechargeMoney = din.readDouble();
            this.txNo = din.readUTF();
            this.commissionId = din.readLong();
            this.commissionName = din.readUTF();
            this.vipName = din.readUTF();
            this.cardNo = din.readUTF();
            this.phone = din.readUTF();
            this.mainBalance = din.readDouble();
            this.giftBalance = din.readDouble();
            this.invoiced = din.readInt();
            this.authCode = din.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Ignores version like write(DataOutput, int) and reads the same fixed layout, so any change
     * to one of the four binary methods must be repeated in the other three.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            this.cardId = din.readLong();
            this.giftMoney = din.readDouble();
            this.giftPointsNum = din.readDouble();
            this.hotelId = din.readLong();
            this.opSource = din.readInt();
            this.operatorId = din.readLong();
            this.operatorName = din.readUTF();
            this.payMethodId = din.readInt();
            this.payMethodName = din.readUTF();
            this.payType = din.readInt();
            this.rechargeMoney = din.readDouble();
            this.txNo = din.readUTF();
            this.commissionId = din.readLong();
            this.commissionName = din.readUTF();
            this.vipName = din.readUTF();
            this.cardNo = din.readUTF();
            this.phone = din.readUTF();
            this.mainBalance = din.readDouble();
            this.giftBalance = din.readDouble();
            this.invoiced = din.readInt();
            this.authCode = din.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * Looks each field up under the key that write(JsonObject) uses. On any Throwable it returns
     * null instead of the input object, which is how a caller learns of the failure; fields
     * assigned before the failure are kept.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            this.cardId = din.readLong("cardId");
            this.giftMoney = din.readDouble("giftMoney");
            this.giftPointsNum = din.readDouble("giftPointsNum");
            this.hotelId = din.readLong("hotelId");
            this.opSource = din.readInt("opSource");
            this.operatorId = din.readLong("operatorId");
            this.operatorName = din.readUTF("operatorName");
            this.payMethodId = din.readInt("payMethodId");
            this.payMethodName = din.readUTF("payMethodName");
            this.payType = din.readInt("payType");
            this.rechargeMoney = din.readDouble("rechargeMoney");
            this.txNo = din.readUTF("txNo");
            this.commissionId = din.readLong("commissionId");
            this.commissionName = din.readUTF("commissionName");
            this.vipName = din.readUTF("vipName");
            this.cardNo = din.readUTF("cardNo");
            this.phone = din.readUTF("phone");
            this.mainBalance = din.readDouble("mainBalance");
            this.giftBalance = din.readDouble("giftBalance");
            this.invoiced = din.readInt("invoiced");
            this.authCode = din.readUTF("authCode");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    /**
     * Puts the same 21 keys that read(JsonObject) looks up and returns the same object. Null
     * signals that a put threw, and the keys already put remain in the object.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("cardId", this.cardId);
            dout.put("giftMoney", this.giftMoney);
            dout.put("giftPointsNum", this.giftPointsNum);
            dout.put("hotelId", this.hotelId);
            dout.put("opSource", this.opSource);
            dout.put("operatorId", this.operatorId);
            dout.put("operatorName", this.operatorName);
            dout.put("payMethodId", this.payMethodId);
            dout.put("payMethodName", this.payMethodName);
            dout.put("payType", this.payType);
            dout.put("rechargeMoney", this.rechargeMoney);
            dout.put("txNo", this.txNo);
            dout.put("commissionId", this.commissionId);
            dout.put("commissionName", this.commissionName);
            dout.put("vipName", this.vipName);
            dout.put("cardNo", this.cardNo);
            dout.put("phone", this.phone);
            dout.put("mainBalance", this.mainBalance);
            dout.put("giftBalance", this.giftBalance);
            dout.put("invoiced", this.invoiced);
            dout.put("authCode", this.authCode);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public double getGiftMoney() {
        return giftMoney;
    }

    public void setGiftMoney(double giftMoney) {
        this.giftMoney = giftMoney;
    }

    public double getGiftPointsNum() {
        return giftPointsNum;
    }

    public void setGiftPointsNum(double giftPointsNum) {
        this.giftPointsNum = giftPointsNum;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public int getOpSource() {
        return opSource;
    }

    public void setOpSource(int opSource) {
        this.opSource = opSource;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(int payMethodId) {
        this.payMethodId = payMethodId;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public double getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(double rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isIsUser() {
        return isUser;
    }

    public void setIsUser(boolean isUser) {
        this.isUser = isUser;
    }

    public String getUserReason() {
        return userReason;
    }

    public void setUserReason(String userReason) {
        this.userReason = userReason;
    }

    public String getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(String privilegeId) {
        this.privilegeId = privilegeId;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    /**
     * Shared instance whose newObject and newArray create new objects, in the same way
     * NewPay.READER is passed to readArray and readSaveableArray in the consume argument; its own
     * fields are not meant to hold data.
     */
    public static final NewCloudRechargeVipArg READER = new NewCloudRechargeVipArg();

    public String getTxNo() {
        return txNo;
    }

    public void setTxNo(String txNo) {
        this.txNo = txNo;
    }

    public long getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(long commissionId) {
        this.commissionId = commissionId;
    }

    public String getCommissionName() {
        return commissionName;
    }

    public void setCommissionName(String commissionName) {
        this.commissionName = commissionName;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getMainBalance() {
        return mainBalance;
    }

    public void setMainBalance(double mainBalance) {
        this.mainBalance = mainBalance;
    }

    public double getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(double giftBalance) {
        this.giftBalance = giftBalance;
    }

}
