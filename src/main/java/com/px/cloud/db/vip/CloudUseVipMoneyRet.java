/*
 * Reports the outcome of spending from a VIP card balance: success, error code and message,
 * transaction number, the gift and recharge parts consumed, the remaining balance split into gift
 * and recharge amounts, and points. The three setObject overloads fill it from another instance of
 * this type, from a NewCloudUseVipMoneyRet reply, or from a CloudCardInfoRet card query, so
 * callers get one shape whichever source answered. It converts to and from a binary stream in one
 * fixed field order, and to and from JSON under keys named after the fields.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.cloud.db.crmvip.CloudCardInfoRet;

public class CloudUseVipMoneyRet extends Saveable<CloudUseVipMoneyRet> {

	/**
	 * Shared instance that supplies new objects and arrays of this type.
	 */
	public static final CloudUseVipMoneyRet READER = new CloudUseVipMoneyRet();
	
	private boolean success;
	private int errorCode;
	private String errorMsg;
	private String txNo;
	private double giftConsume;
	private double rechargeConsume; 
	private double balance;                  
	private double giftAmount;   
	private double rechargeAmount;
	private long points;
	
	public CloudUseVipMoneyRet() {
		this.success = false;
		this.errorCode = 0;
		this.errorMsg = "";
		this.txNo ="";
		this.giftConsume = 0.0d;
		this.rechargeConsume = 0.0d;
		this.balance = 0.0d;
		this.giftAmount = 0.0d;
		this.rechargeAmount = 0.0d;
		this.points = 0;
	}
	
	
	
	/**
	 * Copies all ten fields from another instance; a null argument throws NullPointerException.
	 */
	public void setObject(CloudUseVipMoneyRet useMoneyRet){
		this.balance = useMoneyRet.getBalance();
		this.errorCode = useMoneyRet.getErrorCode();
		this.errorMsg = useMoneyRet.getErrorMsg();
		this.giftAmount = useMoneyRet.getGiftAmount();
		this.giftConsume = useMoneyRet.getGiftConsume();
		this.rechargeAmount = useMoneyRet.getRechargeAmount();
		this.rechargeConsume = useMoneyRet.getRechargeConsume();
		this.success = useMoneyRet.isSuccess();
		this.txNo = useMoneyRet.getTxNo();
		this.points = useMoneyRet.getPoints();
	}
	
	/**
	 * balance is the sum of main and gift balance. Main 80.5 and gift 19.5 give balance 100.0,
	 * rechargeAmount 80.5 and giftAmount 19.5. The reply's code and message become errorCode and
	 * errorMsg, and txNo comes from the argument, not the reply.
	 */
	public void setObject(NewCloudUseVipMoneyRet useMoneyRet , String txNo){
		this.balance = useMoneyRet.getMainBalance() + useMoneyRet.getGiftBalance();
		this.errorCode = useMoneyRet.getCode();
		this.errorMsg = useMoneyRet.getMessage();
		this.giftAmount = useMoneyRet.getGiftBalance();
		this.giftConsume = useMoneyRet.getGiftConsumeMoney();
		this.rechargeAmount = useMoneyRet.getMainBalance();
		this.rechargeConsume = useMoneyRet.getMainConsumeMoney();
		this.success = useMoneyRet.isSuccess();
		this.txNo = txNo;
		this.points = useMoneyRet.getPointsNum();
	}
	
	/**
	 * Card info carries no consumption or error data, so giftConsume, rechargeConsume, errorCode
	 * and errorMsg keep their current values while success is forced to true. Balances and points
	 * are taken the same way as in the NewCloudUseVipMoneyRet overload.
	 */
	public void setObject(CloudCardInfoRet cardInfoRet , String txNo){
		this.balance = cardInfoRet.getMainBalance() + cardInfoRet.getGiftBalance();
		this.giftAmount = cardInfoRet.getGiftBalance();
		this.rechargeAmount = cardInfoRet.getMainBalance();
		this.success = true;
		this.txNo = txNo;
		this.points = cardInfoRet.getPointsNum();
	}
	
	@Override
	public CloudUseVipMoneyRet newObject() {
		return new CloudUseVipMoneyRet();
	}

	@Override
	public CloudUseVipMoneyRet[] newArray(int size) {
		return new CloudUseVipMoneyRet[size];
	}
	
	/**
	 * This field order is the wire format, and read(DataInput) must follow it exactly; a Throwable
	 * yields false rather than an exception.
	 */
	@Override
    public boolean write(final DataOutput dout) {
        try {
        	dout.writeBoolean(success);
			dout.writeInt(errorCode);
			dout.writeUTF(errorMsg);
			dout.writeUTF(txNo);
			dout.writeDouble(giftConsume);
			dout.writeDouble(rechargeConsume);
			dout.writeDouble(balance);
			dout.writeDouble(giftAmount);
			dout.writeDouble(rechargeAmount);
			dout.writeLong(points);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * On failure it returns false; fields read before the failure are updated and the rest keep
     * their previous values.
     */
    @Override
    public boolean read(final DataInput din) {
        try {
        	this.success = din.readBoolean();
			this.errorCode = din.readInt();
			this.errorMsg = din.readUTF();
			this.txNo = din.readUTF();
			this.giftConsume = din.readDouble();
			this.rechargeConsume = din.readDouble();
			this.balance = din.readDouble();
			this.giftAmount = din.readDouble();
			this.rechargeAmount = din.readDouble();
			this.points = din.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the same JsonObject on success, or null on any Throwable.
     */
    @Override
    public JsonObject read(final JsonObject din) {
        try {
        	this.success = din.readBoolean("success");
			this.errorCode = din.readInt("errorCode");
			this.errorMsg = din.readUTF("errorMsg");
			this.txNo = din.readUTF("txNo");
			this.giftConsume = din.readDouble("giftConsume");
			this.rechargeConsume = din.readDouble("rechargeConsume");
			this.balance = din.readDouble("balance");
			this.giftAmount = din.readDouble("giftAmount");
			this.rechargeAmount = din.readDouble("rechargeAmount");
			this.points = din.readLong("points");
            return din;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The keys match those read by read(JsonObject), so the two carry the same ten fields.
     */
    @Override
    public JsonObject write(final JsonObject dout) {
        try {
        	dout.put("success", success);
			dout.put("errorCode", errorCode);
			dout.put("errorMsg", errorMsg);
			dout.put("txNo", txNo);
			dout.put("giftConsume", giftConsume);
			dout.put("rechargeConsume", rechargeConsume);
			dout.put("balance", balance);
			dout.put("giftAmount", giftAmount);
			dout.put("rechargeAmount", rechargeAmount);
			dout.put("points", points);
            return dout;
        } catch (Throwable e) {
            return null;
        }
    }


	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getTxNo() {
		return txNo;
	}

	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}

	public double getGiftConsume() {
		return giftConsume;
	}

	public void setGiftConsume(double giftConsume) {
		this.giftConsume = giftConsume;
	}

	public double getRechargeConsume() {
		return rechargeConsume;
	}

	public void setRechargeConsume(double rechargeConsume) {
		this.rechargeConsume = rechargeConsume;
	}

	public double getBalance() {
		return balance;
	}

	/**
	 * balance is not recomputed from giftAmount and rechargeAmount here; only the setObject
	 * overloads derive it as their sum.
	 */
	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getGiftAmount() {
		return giftAmount;
	}

	public void setGiftAmount(double giftAmount) {
		this.giftAmount = giftAmount;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(double rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}
	
	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	
	
}
