/*
 * Holds one member transaction line as strings: time, type, bill number, amounts, balance, cashier
 * and shop. It converts the line to and from a binary stream. write and read handle the nine
 * fields in the same fixed order, and the two must stay in step. READER serves as a prototype from
 * which newObject and newArray produce instances.
 */
package com.px.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class VipConsume extends Saveable<VipConsume> {
    private String tradingTime;//交易时间
    private String tradingType;//交易类型
    private String billNo;//账单号
    /**
     * Amounts and balance are kept as text and never parsed here, so their format is whatever the
     * source supplied.
     */
    private String rechangeMoney;//充值金额
    private String consumeMoney;//消费金额
    private String consumeTotal;//消费总金额
    private String accountBalance;//账户余额
    private String cashier;//收银员
    private String tradingHotelName;//交易店铺

    @Override
    public boolean write(DataOutput dout) {
        boolean bret = false;
        try {
            dout.writeUTF(tradingTime);
            dout.writeUTF(tradingType);
            dout.writeUTF(billNo);
            dout.writeUTF(rechangeMoney);
            dout.writeUTF(consumeMoney);
            dout.writeUTF(consumeTotal);
            dout.writeUTF(accountBalance);
            dout.writeUTF(cashier);
            dout.writeUTF(tradingHotelName);
            bret = true;
        } catch (Exception e) {

        }
        return bret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean bret = false;
        try {
            tradingTime = din.readUTF();
            tradingType = din.readUTF();
            billNo = din.readUTF();
            rechangeMoney = din.readUTF();
            consumeMoney = din.readUTF();
            consumeTotal = din.readUTF();
            accountBalance = din.readUTF();
            cashier = din.readUTF();
            tradingHotelName = din.readUTF();
            bret = true;
        } catch (Exception e) {

        }
        return bret;
    }

    @Override
    public VipConsume newObject() {
        return new VipConsume();
    }

    @Override
    public VipConsume[] newArray(int i) {
        return new VipConsume[i];
    }

    /**
     * The versioned form passes straight to the Saveable implementation rather than to the
     * nine-field write above.
     */
    @Override public boolean write(DataOutput dout, int version) {
        return super.write(dout, version);
    }

    /**
     * Shared prototype instance; fresh records and arrays come from its newObject and newArray.
     */
    public static final VipConsume READER = new VipConsume();

    public String getTradingTime() {
        return tradingTime;
    }

    public void setTradingTime(String tradingTime) {
        this.tradingTime = tradingTime;
    }

    public String getTradingType() {
        return tradingType;
    }

    public void setTradingType(String tradingType) {
        this.tradingType = tradingType;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getRechangeMoney() {
        return rechangeMoney;
    }

    public void setRechangeMoney(String rechangeMoney) {
        this.rechangeMoney = rechangeMoney;
    }

    public String getConsumeTotal() {
        return consumeTotal;
    }

    public void setConsumeTotal(String consumeTotal) {
        this.consumeTotal = consumeTotal;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public String getTradingHotelName() {
        return tradingHotelName;
    }

    public void setTradingHotelName(String tradingHotelName) {
        this.tradingHotelName = tradingHotelName;
    }

    public static VipConsume getREADER() {
        return READER;
    }

    public String getConsumeMoney() {
        return consumeMoney;
    }

    public void setConsumeMoney(String consumeMoney) {
        this.consumeMoney = consumeMoney;
    }
}
