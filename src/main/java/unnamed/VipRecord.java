package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * One member card operation of a duty, kept by VipOrderManager: its type (1 recharge, 2 gift,
 * 3 refund, 4 transfer, 5 open-table deposit, 6 cancelled recharge, 7 deposit), the operator
 * (numberId, name) and duty, the card, and the money amounts in yuan.
 */
public class VipRecord extends Saveable2<VipRecord> {
    public static final VipRecord PROTOTYPE = new VipRecord();

    public long id;
    public long time;
    public String dutyId = "";
    public String numberId = "";
    public String name = "";
    public int type;
    public long card;
    /** The card that received the money of a balance transfer (type 4). */
    public long card2;
    public String cardNo = "";
    public String txNo = "";
    public String remark = "";
    public double vipDeposit;
    public double vipWithdrawal;
    public double vipRechargeCount;
    public double vipRechargeGiftMoney;
    public long vipRechargeGiftScore;
    public int vipRechargePayMethod;
    /** Id of the pay method the recharge was paid with; empty when only its type is known. */
    public String rechargePayMethod = "";

    @Override
    public VipRecord newObject() {
        return new VipRecord();
    }

    @Override
    public VipRecord[] newArray(int size) {
        return new VipRecord[size];
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        this.id = in.readLong();
        this.time = in.readLong();
        this.dutyId = in.readUTF();
        this.numberId = in.readUTF();
        this.name = in.readUTF();
        this.type = in.readInt();
        this.card = in.readLong();
        this.cardNo = in.readUTF();
        this.txNo = in.readUTF();
        this.remark = in.readUTF();
        this.vipDeposit = in.readDouble();
        this.vipWithdrawal = in.readDouble();
        this.vipRechargeCount = in.readDouble();
        this.vipRechargeGiftMoney = in.readDouble();
        this.vipRechargeGiftScore = in.readLong();
        this.vipRechargePayMethod = in.readInt();
        this.rechargePayMethod = in.readUTF();
        this.card2 = in.readLong();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        out.writeLong(this.id);
        out.writeLong(this.time);
        out.writeUTF(this.dutyId);
        out.writeUTF(this.numberId);
        out.writeUTF(this.name);
        out.writeInt(this.type);
        out.writeLong(this.card);
        out.writeUTF(this.cardNo);
        out.writeUTF(this.txNo);
        out.writeUTF(this.remark);
        out.writeDouble(this.vipDeposit);
        out.writeDouble(this.vipWithdrawal);
        out.writeDouble(this.vipRechargeCount);
        out.writeDouble(this.vipRechargeGiftMoney);
        out.writeLong(this.vipRechargeGiftScore);
        out.writeInt(this.vipRechargePayMethod);
        out.writeUTF(this.rechargePayMethod);
        out.writeLong(this.card2);
    }

    @Override
    public void doRead(JsonObject2 json) {
        this.id = json.getLong("id");
        this.time = json.getLong("time");
        this.dutyId = json.getString("dutyId");
        this.numberId = json.getString("numberId");
        this.name = json.getString("name");
        this.type = json.getInt("type");
        this.card = json.getLong("card");
        this.cardNo = json.getString("cardNo");
        this.txNo = json.getString("txNo");
        this.remark = json.getString("remark");
        this.vipDeposit = json.getDouble("vipDeposit");
        this.vipWithdrawal = json.getDouble("vipWithdrawal");
        this.vipRechargeCount = json.getDouble("vipRechargeCount");
        this.vipRechargeGiftMoney = json.getDouble("vipRechargeGiftMoney");
        this.vipRechargeGiftScore = json.getLong("vipRechargeGiftScore");
        this.vipRechargePayMethod = json.getInt("vipRechargePayMethod");
        this.rechargePayMethod = json.getString("rechargePayMethod");
        this.card2 = json.getLong("card2");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        json.putLong("id", this.id);
        json.putLong("time", this.time);
        json.putString("dutyId", this.dutyId);
        json.putString("numberId", this.numberId);
        json.putString("name", this.name);
        json.putInt("type", this.type);
        json.putLong("card", this.card);
        json.putString("cardNo", this.cardNo);
        json.putString("txNo", this.txNo);
        json.putString("remark", this.remark);
        json.putDouble("vipDeposit", this.vipDeposit);
        json.putDouble("vipWithdrawal", this.vipWithdrawal);
        json.putDouble("vipRechargeCount", this.vipRechargeCount);
        json.putDouble("vipRechargeGiftMoney", this.vipRechargeGiftMoney);
        json.putLong("vipRechargeGiftScore", this.vipRechargeGiftScore);
        json.putInt("vipRechargePayMethod", this.vipRechargePayMethod);
        json.putString("rechargePayMethod", this.rechargePayMethod);
        json.putLong("card2", this.card2);
    }

    public long getId() { return this.id; }
    public void setId(long id) { this.id = id; }
    public long getTime() { return this.time; }
    public void setTime(long time) { this.time = time; }
    public String getDutyId() { return this.dutyId; }
    public void setDutyId(String dutyId) { this.dutyId = dutyId; }
    public String getNumberId() { return this.numberId; }
    public void setNumberId(String numberId) { this.numberId = numberId; }
    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return this.type; }
    public void setType(int type) { this.type = type; }
    public long getCard() { return this.card; }
    public void setCard(long card) { this.card = card; }
    public long getCard2() { return this.card2; }
    public void setCard2(long card2) { this.card2 = card2; }
    public String getCardNo() { return this.cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public String getTxNo() { return this.txNo; }
    public void setTxNo(String txNo) { this.txNo = txNo; }
    public void setRemark(String remark) { this.remark = remark; }
    public double getVipDeposit() { return this.vipDeposit; }
    public void setVipDeposit(double vipDeposit) { this.vipDeposit = vipDeposit; }
    public double getVipWithdrawal() { return this.vipWithdrawal; }
    public void setVipWithdrawal(double vipWithdrawal) { this.vipWithdrawal = vipWithdrawal; }
    public double getVipRechargeCount() { return this.vipRechargeCount; }
    public void setVipRechargeCount(double vipRechargeCount) { this.vipRechargeCount = vipRechargeCount; }
    public double getVipRechargeGiftMoney() { return this.vipRechargeGiftMoney; }
    public void setVipRechargeGiftMoney(double vipRechargeGiftMoney) { this.vipRechargeGiftMoney = vipRechargeGiftMoney; }
    public long getVipRechargeGiftScore() { return this.vipRechargeGiftScore; }
    public void setVipRechargeGiftScore(long vipRechargeGiftScore) { this.vipRechargeGiftScore = vipRechargeGiftScore; }
    public int getVipRechargePayMethod() { return this.vipRechargePayMethod; }
    public void setVipRechargePayMethod(int vipRechargePayMethod) { this.vipRechargePayMethod = vipRechargePayMethod; }
    public String getRechargePayMethod() { return this.rechargePayMethod; }
    public void setRechargePayMethod(String rechargePayMethod) { this.rechargePayMethod = rechargePayMethod; }
}
