/*
 * Carries the fields of a card report-loss reapply request and converts them to and from a binary
 * stream and a JSON object. The binary writers and readers walk the same fifteen fields in the
 * same order: one double, longs, one int and UTF strings. Each read must therefore mirror a write
 * exactly. The JSON pair instead stores each field under a key equal to its field name. Every
 * conversion catches any Throwable and reports failure through its return value rather than
 * throwing. Callers fill an instance through its setters or a read method, then pass it to a write
 * method.
 */
package com.px.cloud.db.crmvip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Argument for the card report-loss reapply call. Its fields move in a fixed binary order and
 * under fixed JSON keys, so reordering or renaming a field breaks any peer reading the other form.
 */
public class CloudReportLossReapplyArg extends Saveable<CloudReportLossReapplyArg>{
	/**
	 * Shared instance used as a factory through newObject and newArray; it should not hold request
	 * data.
	 */
	public static final CloudReportLossReapplyArg READER = new CloudReportLossReapplyArg();
	
	/**
	 * The only double field; it is written first with writeDouble, ahead of every string and long.
	 */
	private double balance = 0;
	private String cardNo = "";
	private long deposit = 0;
	private long memberId = 0;
	private long cardId = 0;
	private long mobile = 0;
	/**
	 * Starts as null, unlike the other strings, which start as "".
	 */
	private String newCardNo;
	private String password = "";
	private long payType = 0;
	private String opUuid = "";
	/**
	 * These three have no initializer, so hotelId and operatorId start at 0 and operator starts as
	 * null.
	 */
	private long hotelId;
    private long operatorId;
    private String operator;
    /**
     * -1 until a pay method is set. The JSON read and both binary reads overwrite it.
     */
    private int payMethodId = -1;
	private String payMethodName = "";
	
	@Override
	public CloudReportLossReapplyArg newObject() {
		return new CloudReportLossReapplyArg();
	}

	@Override
	public CloudReportLossReapplyArg[] newArray(int n) {
		return new CloudReportLossReapplyArg[n];
	}
	@Override
	public boolean write(DataOutput dout) {
		boolean ok = false;
		try {
			dout.writeDouble(balance);
			dout.writeUTF(cardNo);
			dout.writeLong(deposit);
			dout.writeLong(memberId);
			dout.writeLong(cardId);
			dout.writeLong(mobile);
			dout.writeUTF(newCardNo);
			dout.writeUTF(password);
			dout.writeLong(payType);
			dout.writeUTF(opUuid);
			dout.writeLong(hotelId);
			dout.writeLong(operatorId);
			dout.writeUTF(operator);
			dout.writeInt(payMethodId);
			dout.writeUTF(payMethodName);
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean ok = false;
		try {
			dout.writeDouble(balance);
			dout.writeUTF(cardNo);
			dout.writeLong(deposit);
			dout.writeLong(memberId);
			dout.writeLong(cardId);
			dout.writeLong(mobile);
			dout.writeUTF(newCardNo);
			dout.writeUTF(password);
			dout.writeLong(payType);
			dout.writeUTF(opUuid);
			dout.writeLong(hotelId);
			dout.writeLong(operatorId);
			dout.writeUTF(operator);
			dout.writeInt(payMethodId);
			dout.writeUTF(payMethodName);
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok = false;
		try {
			balance = din.readDouble();
			cardNo = din.readUTF();
			deposit = din.readLong();
			memberId = din.readLong();
			cardId = din.readLong();
			mobile = din.readLong();
			newCardNo = din.readUTF();
			password = din.readUTF();
			payType = din.readLong();
			opUuid = din.readUTF();
			hotelId = din.readLong();
			operatorId = din.readLong();
			operator = din.readUTF();
			payMethodId = din.readInt();
			payMethodName = din.readUTF();
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}
	@Override
	public JsonObject read(JsonObject json) {
		try {
			balance = json.readDouble("balance");
			cardNo = json.readUTF("cardNo");
			deposit = json.readLong("deposit");
			memberId = json.readLong("memberId");
			cardId = json.readLong("cardId");
			mobile = json.readLong("mobile");
			newCardNo = json.readUTF("newCardNo");
			password = json.readUTF("password");
			payType = json.readLong("payType");
			opUuid = json.readUTF("opUuid");
			hotelId = json.readLong("hotelId");
			operatorId = json.readLong("operatorId");
			operator = json.readUTF("operator");
			payMethodId = json.readInt("payMethodId");
			payMethodName = json.readUTF("payMethodName");
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ok = false;
		try {
			balance = din.readDouble();
			cardNo = din.readUTF();
			deposit = din.readLong();
			memberId = din.readLong();
			cardId = din.readLong();
			mobile = din.readLong();
			newCardNo = din.readUTF();
			password = din.readUTF();
			payType = din.readLong();
			opUuid = din.readUTF();
			hotelId = din.readLong();
			operatorId = din.readLong();
			operator = din.readUTF();
			payMethodId = din.readInt();
			payMethodName = din.readUTF();
			ok = true;
		} catch (Throwable e){
		}
		return ok;
	}
	@Override
	public JsonObject write(JsonObject json) {
		try {
			json.put("balance", balance);
			json.put("cardNo", cardNo);
			json.put("deposit", deposit);
			json.put("memberId", memberId);
			json.put("cardId", cardId);
			json.put("mobile", mobile);
			json.put("newCardNo", newCardNo);
			json.put("password", password);
			json.put("payType", payType);
			json.put("opUuid", opUuid);
			json.put("hotelId", hotelId);
			json.put("operatorId", operatorId);
			json.put("operator", operator);
			json.put("payMethodId", payMethodId);
			json.put("payMethodName", payMethodName);
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	/**
	 * Returns deposit; the matching setter is setDeposit.
	 */
	public long getDisport() {
		return deposit;
	}
	public void setDeposit(long deposit) {
		this.deposit = deposit;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	/**
	 * Can return null when neither a setter nor a read has supplied a value.
	 */
	public String getNewCardNo() {
		return newCardNo;
	}
	public void setNewCardNo(String newCardNo) {
		this.newCardNo = newCardNo;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public long getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(long operatorId) {
		this.operatorId = operatorId;
	}
	public long getPayType() {
		return payType;
	}
	/**
	 * payType is a long and is separate from payMethodId and payMethodName; each of the three is
	 * serialized as its own field.
	 */
	public void setPayType(long payType) {
		this.payType = payType;
	}
	public String getOpUuid() {
		return opUuid;
	}
	public void setOpUuid(String opUuid) {
		this.opUuid = opUuid;
	}
	public long getCardId() {
		return cardId;
	}
	public void setCardId(long cardId) {
		this.cardId = cardId;
	}
	public long getHotelId() {
		return hotelId;
	}
	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public long getMobile() {
		return mobile;
	}
	public void setMobile(long mobile) {
		this.mobile = mobile;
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
}
