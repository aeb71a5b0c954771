package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A new chain member and card: the member's data, the card type, number and password, the first recharge and gift, the deposit, and the operator. The fields, their order and keys are those of unnamed.MemberInfo3, its form in the program's version.
 */
public class CloudAddVipArg extends Saveable<CloudAddVipArg> {

	public static final CloudAddVipArg READER = new CloudAddVipArg();

	/** The ways to pay the first recharge; rechargeType is the index here plus 1. */
	public static final String[] TYPES = {"现金", "刷卡", "其他", "扫码", "微信支付", "支付宝支付"};

	private String memberName = "";
	private String telephone = "";
	private String identity = "";
	private boolean sex;
	private String birthday = "";
	private int memberStatus;
	private int addType;
	private int memberCardId;
	private double rechargeAmount;
	private double giftAmount;
	private double giftPoints;
	private String startTime = "";
	private String finishTime = "";
	private int cardTypeId;
	private int rechargeType;
	private String cardNum = "";
	private double deposit;
	private boolean print;
	private String pwd = "";
	private String opUuid = "";
	private int lunar;
	private long operatorId;

	@Override
	public CloudAddVipArg newObject() {
		return new CloudAddVipArg();
	}

	@Override
	public CloudAddVipArg[] newArray(int size) {
		return new CloudAddVipArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(memberName);
			dout.writeUTF(telephone);
			dout.writeUTF(identity);
			dout.writeBoolean(sex);
			dout.writeUTF(birthday);
			dout.writeInt(memberStatus);
			dout.writeInt(addType);
			dout.writeInt(memberCardId);
			dout.writeDouble(rechargeAmount);
			dout.writeDouble(giftAmount);
			dout.writeDouble(giftPoints);
			dout.writeUTF(startTime);
			dout.writeUTF(finishTime);
			dout.writeInt(cardTypeId);
			dout.writeInt(rechargeType);
			dout.writeUTF(cardNum);
			dout.writeDouble(deposit);
			dout.writeBoolean(print);
			dout.writeUTF(pwd);
			dout.writeUTF(opUuid);
			dout.writeInt(lunar);
			dout.writeLong(operatorId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			memberName = din.readUTF();
			telephone = din.readUTF();
			identity = din.readUTF();
			sex = din.readBoolean();
			birthday = din.readUTF();
			memberStatus = din.readInt();
			addType = din.readInt();
			memberCardId = din.readInt();
			rechargeAmount = din.readDouble();
			giftAmount = din.readDouble();
			giftPoints = din.readDouble();
			startTime = din.readUTF();
			finishTime = din.readUTF();
			cardTypeId = din.readInt();
			rechargeType = din.readInt();
			cardNum = din.readUTF();
			deposit = din.readDouble();
			print = din.readBoolean();
			pwd = din.readUTF();
			opUuid = din.readUTF();
			lunar = din.readInt();
			operatorId = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			memberName = din.readUTF("memberName");
			telephone = din.readUTF("telephone");
			identity = din.readUTF("identity");
			sex = din.readBoolean("sex");
			birthday = din.readUTF("birthday");
			memberStatus = din.readInt("memberStatus");
			addType = din.readInt("addType");
			memberCardId = din.readInt("memberCardId");
			rechargeAmount = din.readDouble("rechargeAmount");
			giftAmount = din.readDouble("giftAmount");
			giftPoints = din.readDouble("giftPoints");
			startTime = din.readUTF("startTime");
			finishTime = din.readUTF("finishTime");
			cardTypeId = din.readInt("cardTypeId");
			rechargeType = din.readInt("rechargeType");
			cardNum = din.readUTF("cardNum");
			deposit = din.readDouble("deposit");
			print = din.readBoolean("print");
			pwd = din.readUTF("pwd");
			opUuid = din.readUTF("opUuid");
			lunar = din.readInt("lunar");
			operatorId = din.readLong("operatorId");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("memberName", memberName);
			dout.put("telephone", telephone);
			dout.put("identity", identity);
			dout.put("sex", sex);
			dout.put("birthday", birthday);
			dout.put("memberStatus", memberStatus);
			dout.put("addType", addType);
			dout.put("memberCardId", memberCardId);
			dout.put("rechargeAmount", rechargeAmount);
			dout.put("giftAmount", giftAmount);
			dout.put("giftPoints", giftPoints);
			dout.put("startTime", startTime);
			dout.put("finishTime", finishTime);
			dout.put("cardTypeId", cardTypeId);
			dout.put("rechargeType", rechargeType);
			dout.put("cardNum", cardNum);
			dout.put("deposit", deposit);
			dout.put("print", print);
			dout.put("pwd", pwd);
			dout.put("opUuid", opUuid);
			dout.put("lunar", lunar);
			dout.put("operatorId", operatorId);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setAddType(int addType) {
		this.addType = addType;
	}

	public int getMemberCardId() {
		return memberCardId;
	}

	public void setMemberCardId(int memberCardId) {
		this.memberCardId = memberCardId;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public double getGiftAmount() {
		return giftAmount;
	}

	public double getGiftPoints() {
		return giftPoints;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setCardTypeId(int cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public int getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(int rechargeType) {
		this.rechargeType = rechargeType;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public double getDeposit() {
		return deposit;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getOpUuid() {
		return opUuid;
	}

	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}

	public void setLunar(int lunar) {
		this.lunar = lunar;
	}

	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}
}
