/*
 * Carries the arguments of a membership-card consumption: bill, card, amounts, points, operator,
 * card password and the list of payment records. Binary write and read and JSON write and read
 * handle the same sixteen values in one fixed order or under fixed keys, including the nested
 * NewPay array. That array is written by Saveable.writeSaveableArray and rebuilt through
 * NewPay.READER. The option flag is held only in memory, and setPays(Pay[]) converts Pay records
 * into NewPay so either kind can fill the same field.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.NewPay;
import com.px.order.Pay;

/**
 * <p>
 * 会员卡消费的参数
 * </p>
 */
public class NewCloudUseVipMoneyArg extends Saveable<NewCloudUseVipMoneyArg> {
    /**
     * 开始消费的时间
     */
    private long beginTime;
    /**
     * 开台ID
     */
    private String billId;
    /**
     * 会员卡ID
     */
    private String cardId = "";
    /**
     * 消费金额
     */
    private double consumeMoney = 0;
    /**
     * 酒店ID
     */
    private long hotelId;
    /**
     * 操作来源
     */
    private int opSource = 0;
    /**
     * 操作员ID
     */
    private long operatorId;
    /**
     * 操作员名字
     */
    private String operatorName = "";
    /**
     * 会员卡密码
     */
    private String password = "";
    /**
     * 使用积分做活动的方案总金额
     */
    private int pointsActMoney = 0;
    /**
     * 折扣后的应收金额
     */
    private double receivableMoney = 0;
    /**
     * 实收金额
     */
    private double receiveMoney = 0;
    /**
     * 交易流水号
     */
    private String txNo;

    /**
     * 抵用积分
     */
    private int usePointsNum = 0;

    /**
     * 满赠金额
     */
    private long fullGiftSill = 0;
    private boolean option = false;

    public boolean isOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    /**
     * Fresh object with all defaults, used through READER when instances or arrays of this type
     * must be created.
     */
    public NewCloudUseVipMoneyArg newObject() {
        return new NewCloudUseVipMoneyArg();
    }

    public NewCloudUseVipMoneyArg[] newArray(int length) {
        return new NewCloudUseVipMoneyArg[length];
    }

    /**
     * Writes sixteen values with no tags: beginTime, billId, cardId, consumeMoney, hotelId,
     * opSource, operatorId, operatorName, password, pointsActMoney, pays, receivableMoney,
     * receiveMoney, txNo, usePointsNum, fullGiftSill. The payment array sits between
     * pointsActMoney and receivableMoney, so read must rebuild it at exactly that point. A
     * Throwable anywhere yields false, with earlier bytes already in dout.
     */
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(this.beginTime);
            dout.writeUTF(this.billId);
            dout.writeUTF(this.cardId);
            dout.writeDouble(this.consumeMoney);
            dout.writeLong(this.hotelId);
            dout.writeInt(this.opSource);
            dout.writeLong(this.operatorId);
            dout.writeUTF(this.operatorName);
            dout.writeUTF(this.password);
            dout.writeInt(this.pointsActMoney);
            Saveable.writeSaveableArray(dout, this.pays);
            dout.writeDouble(this.receivableMoney);
            dout.writeDouble(this.receiveMoney);
            dout.writeUTF(this.txNo);
            dout.writeInt(this.usePointsNum);
            dout.writeLong(this.fullGiftSill);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Mirrors write field for field. A failure leaves earlier fields overwritten and later ones
     * untouched, then returns false.
     */
    public boolean read(DataInput din) {
        try {
            this.beginTime = din.readLong();
            this.billId = din.readUTF();
            this.cardId = din.readUTF();
            this.consumeMoney = din.readDouble();
            this.hotelId = din.readLong();
            this.opSource = din.readInt();
            this.operatorId = din.readLong();
            this.operatorName = din.readUTF();
            this.password = din.readUTF();
            this.pointsActMoney = din.readInt();
            // pays is replaced by a newly read array built through the shared NewPay.READER
            // instance; this call must stay at the same position as writeSaveableArray in write.
            this.pays = NewPay.READER.readArray(din);
            this.receivableMoney = din.readDouble();
            this.receiveMoney = din.readDouble();
            this.txNo = din.readUTF();
            this.usePointsNum = din.readInt();
            this.fullGiftSill = din.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Uses the keys of write(JsonObject), rebuilding pays from the "pays" entry with
     * readSaveableArray and NewPay.READER. It returns null on any Throwable, keeping whatever
     * fields were assigned before it.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            this.beginTime = din.readLong("beginTime");
            this.billId = din.readUTF("billId");
            this.cardId = din.readUTF("cardId");
            this.consumeMoney = din.readDouble("consumeMoney");
            this.hotelId = din.readLong("hotelId");
            this.opSource = din.readInt("opSource");
            this.operatorId = din.readLong("operatorId");
            this.operatorName = din.readUTF("operatorName");
            this.password = din.readUTF("password");
            this.pointsActMoney = din.readInt("pointsActMoney");
            this.pays = din.readSaveableArray("pays", NewPay.READER);
            this.receivableMoney = din.readDouble("receivableMoney");
            this.receiveMoney = din.readDouble("receiveMoney");
            this.txNo = din.readUTF("txNo");
            this.usePointsNum = din.readInt("usePointsNum");
            this.fullGiftSill = din.readLong("fullGiftSill");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    /**
     * Stores pays under "pays" as the NewPay array itself. Returns dout, or null if a put threw,
     * with keys already put left in place.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("beginTime", this.beginTime);
            dout.put("billId", this.billId);
            dout.put("cardId", this.cardId);
            dout.put("consumeMoney", this.consumeMoney);
            dout.put("hotelId", this.hotelId);
            dout.put("opSource", this.opSource);
            dout.put("operatorId", this.operatorId);
            dout.put("operatorName", this.operatorName);
            dout.put("password", this.password);
            dout.put("pointsActMoney", this.pointsActMoney);
            dout.put("pays", this.pays);
            dout.put("receivableMoney", this.receivableMoney);
            dout.put("receiveMoney", this.receiveMoney);
            dout.put("txNo", this.txNo);
            dout.put("usePointsNum", this.usePointsNum);
            dout.put("fullGiftSill", this.fullGiftSill);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public double getConsumeMoney() {
        return consumeMoney;
    }

    public void setConsumeMoney(double consumeMoney) {
        this.consumeMoney = consumeMoney;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPointsActMoney() {
        return pointsActMoney;
    }

    public void setPointsActMoney(int pointsActMoney) {
        this.pointsActMoney = pointsActMoney;
    }

    public double getReceivableMoney() {
        return receivableMoney;
    }

    public void setReceivableMoney(double receivableMoney) {
        this.receivableMoney = receivableMoney;
    }

    public double getReceiveMoney() {
        return receiveMoney;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public long getFullGiftSill() {
        return fullGiftSill;
    }

    public void setFullGiftSill(long fullGiftSill) {
        this.fullGiftSill = fullGiftSill;
    }

    /**
     * Shared instance used for its newObject and newArray factories rather than to hold data.
     */
    public static final NewCloudUseVipMoneyArg READER = new NewCloudUseVipMoneyArg();

    public String getTxNo() {
        return txNo;
    }

    public void setTxNo(String txNo) {
        this.txNo = txNo;
    }

    public int getUsePointsNum() {
        return usePointsNum;
    }

    public void setUsePointsNum(int usePointsNum) {
        this.usePointsNum = usePointsNum;
    }

    /**
     * Returns the stored array reference, not a copy, so changes to its elements are seen by this
     * object and by later writes.
     */
    public NewPay[] getPays() {
        return pays;
    }

    public void setPays(NewPay[] pays) {
        this.pays = pays;
    }

    /**
     * Builds a new NewPay array of the same length and wraps each Pay with the NewPay(Pay)
     * constructor, keeping the order, so three Pay records become a NewPay[3]. A null argument
     * leaves the current pays unchanged rather than clearing it.
     */
    public void setPays(Pay[] pays) {
        if (pays != null) {
            this.pays = new NewPay[pays.length];
            for (int i = 0; i < pays.length; i++) {
                Pay pay = pays[i];
                this.pays[i] = new NewPay(pay);
            }
        }
    }

    /**
     * 支付的流水信息
     */
    private NewPay[] pays;
}
