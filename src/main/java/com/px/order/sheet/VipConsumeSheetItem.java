/*
 * Holds one member account history entry (entry index, trading time and type, status, bill id,
 * recharge, gift, points, consumption, received amount, resulting balance and cashier) and stores
 * it in a fixed binary layout through Saveable. Both write methods and both read methods walk the
 * same twelve fields in the same order: an int, a long, a string, an int, a string, six doubles
 * and a string. The forms taking v ignore it, so a record written by either write can be read by
 * either read.
 */
package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * One line of a member account history: a recharge, gift, points change or consumption together
 * with the resulting balance.
 */
public class VipConsumeSheetItem extends Saveable<VipConsumeSheetItem>{
    /**
     * Shared static instance; reading into it changes the state that every user of READER sees.
     */
    public static final VipConsumeSheetItem READER = new VipConsumeSheetItem();
    //账目编号
    private int index ;
    //交易时间
    private Long tradingTime;
    //交易类型
    private String tradingType;
    //交易状态
    private int tradingStatu;
    //账单Id
    private String bildId;
    //充值值
    private double rechargeMoney;
    //充值赠送值
    private double giftMoney;
    //积分变动值
    private double giftScore;
    //消费值
    private double consumeTotal;
    //实收值
    private double realMoney;
    //账户余额值
    private double accountBalance;
    //收银员
    private String cashier;
    /**
     * Field order must match read(DataInput); any failure returns false and may leave a partly
     * written record.
     */
    public boolean write(DataOutput dout)
    {
        boolean writeSuccess = false;
        try {
            dout.writeInt(index);
            // A null tradingTime is written as 0, so after a round trip it comes back as 0 and a
            // missing time cannot be told from time 0.
            dout.writeLong(tradingTime == null ? 0L : tradingTime);
            // Null strings are written as "", so read returns "" where the writer held null.
            dout.writeUTF(tradingType == null ? "" : tradingType);
            dout.writeInt(tradingStatu);
            dout.writeUTF(bildId == null ? "" : bildId);
            dout.writeDouble(rechargeMoney);
            dout.writeDouble(giftMoney);
            dout.writeDouble(giftScore);
            dout.writeDouble(consumeTotal);
            dout.writeDouble(realMoney);
            dout.writeDouble(accountBalance);
            dout.writeUTF(cashier == null ? "" : cashier);

            // Reached only after the last field, so true means all twelve fields went out.
            writeSuccess = true;
        } catch (Throwable e) {
        }
        return writeSuccess;
    }

    /**
     * Catches only Exception, unlike write, so an Error such as OutOfMemoryError reaches the
     * caller. On failure the fields read so far stay replaced.
     */
    public boolean read(DataInput din)
    {
        boolean readSuccess = false;
        try {
            index = din.readInt();
            // The long read here is boxed, so after a read that passes this step tradingTime is
            // not null.
            tradingTime = din.readLong();
            tradingType  = din.readUTF();
            tradingStatu = din.readInt();
            bildId = din.readUTF();
            rechargeMoney =din.readDouble();
            giftMoney = din.readDouble();
            giftScore = din.readDouble();
            consumeTotal = din.readDouble();
            realMoney = din.readDouble();;
            accountBalance = din.readDouble();;
            cashier = din.readUTF();

            // Set only once all twelve fields are read; a short stream leaves it false.
            readSuccess = true;
        } catch (Exception e) {
        }
        return readSuccess;
    }

    /**
     * v is ignored; the bytes are the same as write(DataOutput).
     */
    public boolean write(DataOutput dout, int v) {
        boolean isSuccess = false;
        try {
        	// Same twelve steps as write(DataOutput); a change to the layout has to be made in
        	// both write methods and both read methods together, or records will be read shifted.
        	dout.writeInt(index);
            dout.writeLong(tradingTime == null ? 0L : tradingTime);
            dout.writeUTF(tradingType == null ? "" : tradingType);
            dout.writeInt(tradingStatu);
            dout.writeUTF(bildId == null ? "" : bildId);
            dout.writeDouble(rechargeMoney);
            dout.writeDouble(giftMoney);
            dout.writeDouble(giftScore);
            dout.writeDouble(consumeTotal);
            dout.writeDouble(realMoney);
            dout.writeDouble(accountBalance);
            // Like the other strings, a null cashier becomes "" here.
            dout.writeUTF(cashier == null ? "" : cashier);

            isSuccess = true;
        } catch (Throwable e) {

        }
        return isSuccess;
    }

    /**
     * v is ignored; reads the same layout as read(DataInput) and likewise catches only Exception.
     */
    public boolean read(DataInput din, int v) {
        boolean isSuccess = false;
        try {
        	// Mirrors write(DataOutput, int); with v ignored there is no older layout to branch
        	// on, unlike versioned records.
        	index = din.readInt();
            tradingTime = din.readLong();
            tradingType  = din.readUTF();
            tradingStatu = din.readInt();
            bildId = din.readUTF();
            rechargeMoney =din.readDouble();
            giftMoney = din.readDouble();
            giftScore = din.readDouble();
            consumeTotal = din.readDouble();
            realMoney = din.readDouble();;
            accountBalance = din.readDouble();;
            cashier = din.readUTF();

            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }

	@Override
	public VipConsumeSheetItem newObject() {
		// A fresh entry has every number at zero and tradingTime and the strings at null until set
		// or read.
		return new VipConsumeSheetItem();
	}

	@Override
	public VipConsumeSheetItem[] newArray(int len) {
		return new VipConsumeSheetItem[len];
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * May be null on an entry that was neither set nor read; after read it holds whatever long was
	 * stored, 0 for an entry written with a null time.
	 */
	public Long getTradingTime() {
		return tradingTime;
	}

	public void setTradingTime(Long tradingTime) {
		this.tradingTime = tradingTime;
	}

	public String getTradingType() {
		return tradingType;
	}

	public void setTradingType(String tradingType) {
		this.tradingType = tradingType;
	}

	public int getTradingStatu() {
		return tradingStatu;
	}

	public void setTradingStatu(int tradingStatu) {
		this.tradingStatu = tradingStatu;
	}

	/**
	 * Holds "" rather than null after reading an entry whose bildId was null when written.
	 */
	public String getBildId() {
		return bildId;
	}

	public void setBildId(String bildId) {
		this.bildId = bildId;
	}

	public double getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(double rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public double getGiftMoney() {
		return giftMoney;
	}

	public void setGiftMoney(double giftMoney) {
		this.giftMoney = giftMoney;
	}

	public double getGiftScore() {
		return giftScore;
	}

	public void setGiftScore(double giftScore) {
		this.giftScore = giftScore;
	}

	public double getConsumeTotal() {
		return consumeTotal;
	}

	public void setConsumeTotal(double consumeTotal) {
		this.consumeTotal = consumeTotal;
	}

	public double getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(double realMoney) {
		this.realMoney = realMoney;
	}

	/**
	 * Stored and returned as given; this class does not compute the balance from the other
	 * amounts.
	 */
	public double getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(double accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getCashier() {
		return cashier;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}   
}
