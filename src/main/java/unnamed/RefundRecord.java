/*
 * Holds one manual refund request and converts it to and from a binary stream and a JSON object.
 * All four binary methods read or write the same thirteen fields in the same order, cardId through
 * kindCode, so a change to one must be matched in the other three. The JSON form keys each field
 * by its own name. Every conversion catches anything thrown and reports failure by returning false
 * or null.
 */
package unnamed;

/**
 * 手动退款Obj
 */

public class RefundRecord extends Saveable2<RefundRecord> {

    /**
     * A shared instance with the declared defaults, built once when the class loads.
     */
    public static final RefundRecord EMPTY = new RefundRecord();

    //会员ID
    public long cardId;

    //门店编号
    public long hotelId;

    //本金退款金额
    public double mainRefundMoney;

    //操作来源
    public int opSource;

    //操作人id
    public long operatorId;

    //操作人姓名
    public String operatorName;

    //退款押金
    public double refundDeposit;

    //退款原因
    public String refundReason;

    //是否打印退单
    public boolean print = true;

    //幂等uuid
    public String opUuid = "";

    //会员卡号
    public String cardNo = "";

    //会员姓名
    public String vipName = "";

    //套餐退款标识
    public int kindCode = 1;

    public long getCardId() {
        return cardId;
    }

    public void setOpSource(int opSource) {
        this.opSource = opSource;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getOpUuid() {
        return opUuid;
    }

    public String getVipName() {
        return vipName;
    }

    @Override
    public RefundRecord newObject() {
        return new RefundRecord();
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.cardId = reader.readLong();
            this.hotelId = reader.readLong();
            this.mainRefundMoney = reader.readDouble();
            this.opSource = reader.readInt();
            this.operatorId = reader.readLong();
            this.operatorName = reader.readUTF();
            this.refundDeposit = reader.readDouble();
            this.refundReason = reader.readUTF();
            this.print = reader.readBoolean();
            this.opUuid = reader.readUTF();
            this.cardNo = reader.readUTF();
            this.vipName = reader.readUTF();
            this.kindCode = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.cardId);
            writer.writeLong(this.hotelId);
            writer.writeDouble(this.mainRefundMoney);
            writer.writeInt(this.opSource);
            writer.writeLong(this.operatorId);
            writer.writeUTF(this.operatorName);
            writer.writeDouble(this.refundDeposit);
            writer.writeUTF(this.refundReason);
            writer.writeBoolean(this.print);
            writer.writeUTF(this.opUuid);
            writer.writeUTF(this.cardNo);
            writer.writeUTF(this.vipName);
            writer.writeInt(this.kindCode);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public RefundRecord[] newArray(int length) {
        return new RefundRecord[length];
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setMainRefundMoney(double mainRefundMoney) {
        this.mainRefundMoney = mainRefundMoney;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getKindCode() {
        return kindCode;
    }

    public double getMainRefundMoney() {
        return mainRefundMoney;
    }

    public double getRefundDeposit() {
        return refundDeposit;
    }

    public void setRefundDeposit(double refundDeposit) {
        this.refundDeposit = refundDeposit;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setOpUuid(String opUuid) {
        this.opUuid = opUuid;
    }

    public void setKindCode(int kindCode) {
        this.kindCode = kindCode;
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.cardId = reader.readLong();
            this.hotelId = reader.readLong();
            this.mainRefundMoney = reader.readDouble();
            this.opSource = reader.readInt();
            this.operatorId = reader.readLong();
            this.operatorName = reader.readUTF();
            this.refundDeposit = reader.readDouble();
            this.refundReason = reader.readUTF();
            this.print = reader.readBoolean();
            this.opUuid = reader.readUTF();
            this.cardNo = reader.readUTF();
            this.vipName = reader.readUTF();
            this.kindCode = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(this.cardId);
            writer.writeLong(this.hotelId);
            writer.writeDouble(this.mainRefundMoney);
            writer.writeInt(this.opSource);
            writer.writeLong(this.operatorId);
            writer.writeUTF(this.operatorName);
            writer.writeDouble(this.refundDeposit);
            writer.writeUTF(this.refundReason);
            writer.writeBoolean(this.print);
            writer.writeUTF(this.opUuid);
            writer.writeUTF(this.cardNo);
            writer.writeUTF(this.vipName);
            writer.writeInt(this.kindCode);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try {
            this.cardId = obj.getLong("cardId");
            this.hotelId = obj.getLong("hotelId");
            this.mainRefundMoney = obj.getDouble("mainRefundMoney");
            this.opSource = obj.getInt("opSource");
            this.operatorId = obj.getLong("operatorId");
            this.operatorName = obj.getString("operatorName");
            this.refundDeposit = obj.getDouble("refundDeposit");
            this.refundReason = obj.getString("refundReason");
            this.print = obj.getBoolean("print");
            this.opUuid = obj.getString("opUuid");
            this.cardNo = obj.getString("cardNo");
            this.vipName = obj.getString("vipName");
            this.kindCode = obj.getInt("kindCode");
            return obj;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putLong("cardId", this.cardId);
            obj.putLong("hotelId", this.hotelId);
            obj.putDouble("mainRefundMoney", this.mainRefundMoney);
            obj.putInt("opSource", this.opSource);
            obj.putLong("operatorId", this.operatorId);
            obj.putString("operatorName", this.operatorName);
            obj.putDouble("refundDeposit", this.refundDeposit);
            obj.putString("refundReason", this.refundReason);
            obj.putBoolean("print", this.print);
            obj.putString("opUuid", this.opUuid);
            obj.putString("cardNo", this.cardNo);
            obj.putString("vipName", this.vipName);
            obj.putInt("kindCode", this.kindCode);
            return obj;
        } catch (Throwable e) {
            return null;
        }
    }
}
