/*
 * Holds one settlement summary: a period, amounts stored as longs, an order count, ratio strings
 * and turnover figures. It converts them to and from a binary stream and a JSON object. The binary
 * layout is positional: period, wmType, four longs, orderCount, four ratio strings, then turnover,
 * hotelPay and turnoverProportion, and read and write must keep that order. The versioned pair
 * drops the last three fields for versions 89 and below. The state and flag fields appear in none
 * of these forms, so they live only in memory.
 */
package unnamed;

public class SettlementRecord extends Saveable2<SettlementRecord> {
    /**
     * Shared instance holding the constructor defaults; its fields are public and mutable.
     */
    public static final SettlementRecord DEFAULT = new SettlementRecord();

    public String cleanMoneyRatio; //结算比例
    public long cleanMoney; //结算金额
    public int flag ;
    public String needMoneyRatio; //定额比例
    public long needMoney; //定额
    public int orderCount; //订单数量
    public String orderCountRatio; //订单比例
    public String period; //结算周期
    public long excellentFreeMoney; //优免
    public String receiveMoneyRatio; //提成比例
    public long receiveMoney; //提成
    public int turnover ; //营业额
    public String turnoverProportion; //营业额比例
    public int hotelPay ;
    /**
     * Not set in the constructor, so it starts at 0; it is the second field in both binary layouts
     * and in the JSON form.
     */
    public int wmType;

    /**
     * Starts at 1, unlike the other ints, and changes only through setState.
     */
    public int state = 1;

    /**
     * Strings start empty and numbers start at zero; wmType and state keep their field
     * initialisers.
     */
    public SettlementRecord(){
        cleanMoneyRatio = "";
        cleanMoney = 0;
        turnover = 0;
        hotelPay = 0;
        receiveMoney = 0;
        excellentFreeMoney = 0;
        cleanMoney = 0;
        orderCount = 0;
        period = "";
        needMoneyRatio = "";
        needMoney = 0;
        flag = 0;
        receiveMoneyRatio = "";
        orderCountRatio = "";
        turnoverProportion = "";
    }

    public void setCleanMoneyRatio(String sPayee) {this.cleanMoneyRatio = sPayee;}

    public void setCleanMoney(long lPayee) {this.cleanMoney = lPayee;}

    public void setTurnover(int iPayee) {this.turnover = iPayee;}

    public void setHotelPay(int iPayee) {this.hotelPay = iPayee;}

    public void setReceiveMoney(long lPayee) {this.receiveMoney = lPayee;}

    public void setExcellentFreeMoney(long lPayee) {this.excellentFreeMoney = lPayee;}

    public void setOrderCount(int iPayee) {this.orderCount = iPayee;}

    public void setPeriod(String sPayee) {this.period = sPayee;}

    public void setNeedMoneyRatio(String sPayee) {this.needMoneyRatio = sPayee;}

    public void setNeedMoney(long lPayee) {this.needMoney = lPayee;}

    public void setFlag(int iPayee) {this.flag = iPayee;}

    public void setReceiveMoneyRatio(String sPayee) {this.receiveMoneyRatio = sPayee;}

    public void setOrderCountRatio(String sPayee) {this.orderCountRatio = sPayee;}

    public void setTurnoverProportion(String sPayee) {this.turnoverProportion = sPayee;}

    public String getCleanMoneyRatio() {return this.cleanMoneyRatio; }

    public long getCleanMoney() {return this.cleanMoney; }

    public int getTurnover() {return this.turnover; }

    public int getHotelPay() {return this.hotelPay; }

    public long getReceiveMoney() {return this.receiveMoney; }

    public long getExcellentFreeMoney() {return this.excellentFreeMoney; }

    public int getOrderCount() {return this.orderCount; }

    public String getPeriod() {return this.period; }

    public long getNeedMoney() {return this.needMoney; }

    public int getFlag() {return this.flag; }

    public String getOrderCountRatio() {return this.orderCountRatio; }

    public String getTurnoverProportion() {return this.turnoverProportion; }

    public void setState(int state) {this.state = state;}

    public int getState() {
        return this.state;
    }

    /**
     * True only when needMoney, receiveMoney, excellentFreeMoney, cleanMoney and orderCount are
     * all zero. turnover, hotelPay and the strings are ignored, so a record with only turnover =
     * 500 still counts as empty.
     */
    public boolean isEmpty() {
        return (needMoney == 0) &&
                (receiveMoney == 0) &&
                (excellentFreeMoney == 0) &&
                (cleanMoney == 0) &&
                (orderCount == 0); }

    /**
     * newObject returns a fresh record with constructor defaults, not a copy of DEFAULT.
     */
    @Override
    public SettlementRecord[] newArray(int paramInt)
    {
        return new SettlementRecord[paramInt];
    }

    public SettlementRecord newObject()
    {
        return new SettlementRecord();
    }
    @Override
    public boolean read(DataReader paramDataReader)
    {
        // Reads all fourteen fields, including the three the versioned read treats as optional. On
        // any failure it returns false, and the fields read so far stay assigned.
        try
        {
            period = paramDataReader.readUTF();
			wmType = paramDataReader.readInt();
			needMoney = paramDataReader.readLong();
			receiveMoney = paramDataReader.readLong();
            excellentFreeMoney = paramDataReader.readLong();
            cleanMoney = paramDataReader.readLong();
            orderCount = paramDataReader.readInt();
			needMoneyRatio = paramDataReader.readUTF();
			receiveMoneyRatio = paramDataReader.readUTF();
			cleanMoneyRatio = paramDataReader.readUTF();
			orderCountRatio = paramDataReader.readUTF();
            turnover = paramDataReader.readInt();
            hotelPay = paramDataReader.readInt();
            turnoverProportion = paramDataReader.readUTF();
            return true;
        }
        catch(Throwable paramThrowable)
        {
            return false;
        }
    }

    public boolean write(DataWriter2 paramDataWriter2)
    {
        // Writes the same fourteen fields in the order read expects; on failure it returns false,
        // and bytes already written are not undone.
        try
        {
            paramDataWriter2.writeUTF(period);
			paramDataWriter2.writeInt(wmType);
			paramDataWriter2.writeLong(needMoney);
			paramDataWriter2.writeLong(receiveMoney);
            paramDataWriter2.writeLong(excellentFreeMoney);
            paramDataWriter2.writeLong(cleanMoney);
            paramDataWriter2.writeInt(orderCount);
            paramDataWriter2.writeUTF(needMoneyRatio);
			paramDataWriter2.writeUTF(receiveMoneyRatio);
			paramDataWriter2.writeUTF(cleanMoneyRatio);
			paramDataWriter2.writeUTF(orderCountRatio);
            paramDataWriter2.writeInt(turnover);
            paramDataWriter2.writeInt(hotelPay);
            paramDataWriter2.writeUTF(turnoverProportion);
            return true;
        }
        catch(Throwable paramThrowable)
        {}
        return false;
    }

    public boolean read(DataReader paramDataReader, int version)
    {
        // At version 89 or below the read stops after orderCountRatio, so turnover, hotelPay and
        // turnoverProportion keep their previous values; from 90 on, all fourteen fields are read.
        // For example, version 89 reads eleven fields.
        try
        {
            period = paramDataReader.readUTF();
            wmType = paramDataReader.readInt();
            needMoney = paramDataReader.readLong();
            receiveMoney = paramDataReader.readLong();
            excellentFreeMoney = paramDataReader.readLong();
            cleanMoney = paramDataReader.readLong();
            orderCount = paramDataReader.readInt();
            needMoneyRatio = paramDataReader.readUTF();
            receiveMoneyRatio = paramDataReader.readUTF();
            cleanMoneyRatio = paramDataReader.readUTF();
            orderCountRatio = paramDataReader.readUTF();
            // The boundary is strict: 89 skips the last three fields and 90 reads them.
            if (version > 89) {
                turnover = paramDataReader.readInt();
                hotelPay = paramDataReader.readInt();
                turnoverProportion = paramDataReader.readUTF();
            }

            return true;
        }
        catch(Throwable paramThrowable)
        {
            return false;
        }
    }

    public boolean write(DataWriter2 paramDataWriter2, int version)
    {
        // The version here must match the one later given to read. Writing with 90 and reading
        // with 89 leaves the last three fields' bytes unread in the stream.
        try
        {
            paramDataWriter2.writeUTF(period);
            paramDataWriter2.writeInt(wmType);
            paramDataWriter2.writeLong(needMoney);
            paramDataWriter2.writeLong(receiveMoney);
            paramDataWriter2.writeLong(excellentFreeMoney);
            paramDataWriter2.writeLong(cleanMoney);
            paramDataWriter2.writeInt(orderCount);
            paramDataWriter2.writeUTF(needMoneyRatio);
            paramDataWriter2.writeUTF(receiveMoneyRatio);
            paramDataWriter2.writeUTF(cleanMoneyRatio);
            paramDataWriter2.writeUTF(orderCountRatio);
            if (version > 89) {
                paramDataWriter2.writeInt(turnover);
                paramDataWriter2.writeInt(hotelPay);
                paramDataWriter2.writeUTF(turnoverProportion);
            }
            return true;
        }
        catch(Throwable paramThrowable)
        {}
        return false;
    }

    @Override
    public JsonObject2 read(JsonObject2 jo)
    {
        // Returns jo when every getter succeeds and null when any throws; fields assigned before
        // the failure stay changed.
        try
        {
              period = jo.getString("period");
			  wmType = jo.getInt("wmType");
			  needMoney = jo.getLong("needMoney");
			  receiveMoney = jo.getLong("receiveMoney");
              excellentFreeMoney = jo.getLong("excellentFreeMoney");
              cleanMoney = jo.getLong("cleanMoney");
              orderCount = jo.getInt("orderCount");
			  needMoneyRatio = jo.getString("needMoneyRatio");
			  receiveMoneyRatio = jo.getString("receiveMoneyRatio");
			  cleanMoneyRatio = jo.getString("cleanMoneyRatio");
			  orderCountRatio = jo.getString("orderCountRatio");
              turnover = jo.getInt("turnover");
              hotelPay = jo.getInt("hotelPay");
              turnoverProportion = jo.getString("turnoverProportion");
            return jo;
        }
        catch(Throwable paramThrowable)
        {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jo)
    {
        // Fills jo in place and returns it, or returns null if a put throws.
        try
        {
            jo.putString("period", period);
            jo.putInt("wmType", wmType);
            jo.putLong("needMoney", needMoney);
            jo.putLong("receiveMoney", receiveMoney);
            jo.putLong("cleanMoney", cleanMoney);
            jo.putLong("excellentFreeMoney", excellentFreeMoney);
            jo.putInt("orderCount", orderCount);
            jo.putString("needMoneyRatio", needMoneyRatio);
            jo.putString("receiveMoneyRatio", receiveMoneyRatio);
            jo.putString("cleanMoneyRatio", cleanMoneyRatio);
            jo.putString("orderCountRatio", orderCountRatio);
            jo.putInt("salesAmount", turnover);
            jo.putInt("hotelPay", hotelPay);
            jo.putString("salesAmountProportion", turnoverProportion);
            return jo;
        }
        catch (Throwable t)
        {
        }
        return null;
    }

}
