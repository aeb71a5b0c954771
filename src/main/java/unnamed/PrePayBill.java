/*
 * Holds one pre-order payment bill: store, Android and wct bill ids, activity, amounts, consumer
 * count, payer and customer details. It is serialized through Saveable2 to a binary stream and to
 * JsonObject2. The binary read and write share one fixed field order. The JSON form mostly uses
 * field names, with the renamed keys noted at the read method. Errors yield false or null with no
 * logging. Every field except customerId has a setter.
 */
package unnamed;

/**
 * 预点单支付账单
 */
public class PrePayBill extends Saveable2<PrePayBill>
{
    static {
        // Builds one throwaway instance when the class loads. The instance is not kept.
        new PrePayBill();
    }

    //门店ID
    public long hotelId = 0L;
    public void setHotelId(long hotelId) { this.hotelId = hotelId; }

    //安卓的账单ID
    public String billId="";
    public void setBillId(String v) { this.billId = v;}

    //wct账单ID
    public String wctBillId = "";
    public void setWctBillId(String wctBillId) {
        this.wctBillId = wctBillId;
    }

    //活动ID
    public long activityId = 0;
    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    //账单金额
    public long billAmount = 0;
    public void setBillAmount(long billAmount) {
        this.billAmount = billAmount;
    }

    //实收金额
    public long billReceiveAmount = 0;
    public void setBillReceiveAmount(long billReceiveAmount) {
        this.billReceiveAmount = billReceiveAmount;
    }

    //红头金额
    public long billRedAmount = 0;
    public void setBillRedAmount(long billRedAmount) {
        this.billRedAmount = billRedAmount;
    }

    //消费人数
    public int billConsumerNum = 0;
    public void setBillConsumerNum(int billConsumerNum) {
        this.billConsumerNum = billConsumerNum;
    }

    //付款人ID
    public long payerId = -1L;
    /**
     * Without this call payerId stays -1, and payerCardId likewise. payerName and payerPhone
     * default to the string "-1", unlike the 0 and "" defaults of the bill fields.
     */
    public void setPayerId(long payerId) {
        this.payerId = payerId;
    }

    //付款人卡ID
    public long payerCardId = -1L;
    public void setPayerCardId(long payerCardId) {
        this.payerCardId = payerCardId;
    }

    //付款人名
    public String payerName = "-1";
    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    //付款人手机号
    public String payerPhone = "-1";
    public void setPayerPhone(String payerPhone) {
        this.payerPhone = payerPhone;
    }

    //付款时间
    public long paymentTime;
    /**
     * paymentTime has no initializer and starts at 0. So does customerId, which has no setter and
     * is filled only by the two read methods.
     */
    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    //客户ID
    public long customerId;

    //客户名
    public String customerName;
    /**
     * customerName starts null rather than "", so it stays null unless it is set here or filled by
     * a read.
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public PrePayBill[] newArray(int size) { return new PrePayBill[size]; }

    /**
     * Returns a new instance for each call. No shared instance is handed out.
     */
    @Override
    public PrePayBill newObject() { return new PrePayBill(); }

    @Override
    public boolean read(DataReader dr) {
        // Reads 15 fields by position. billConsumerNum is the only int. The five strings are
        // billId, wctBillId, payerName, payerPhone and customerName. Everything else is a long.
        try
        {
            this.hotelId = dr.readLong();
            this.billId = dr.readUTF();
            this.wctBillId = dr.readUTF();
            this.activityId = dr.readLong();
            this.billAmount = dr.readLong();
            this.billReceiveAmount = dr.readLong();
            this.billRedAmount = dr.readLong();
            this.billConsumerNum = dr.readInt();
            this.payerId = dr.readLong();
            this.payerCardId = dr.readLong();
            this.payerName = dr.readUTF();
            this.payerPhone = dr.readUTF();
            this.paymentTime = dr.readLong();
            this.customerId = dr.readLong();
            this.customerName = dr.readUTF();
        }
        catch(Throwable ex)
        {
            // Any Throwable gives false, and fields read before the failure keep their new values.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try
        {
            // Must match read field for field and width for width. Swapping or inserting a field
            // on one side misreads every field that follows.
            dw.writeLong(this.hotelId);
            dw.writeUTF(this.billId);
            dw.writeUTF(this.wctBillId);
            dw.writeLong(this.activityId);
            dw.writeLong(this.billAmount);
            dw.writeLong(this.billReceiveAmount);
            dw.writeLong(this.billRedAmount);
            dw.writeInt(this.billConsumerNum);
            dw.writeLong(this.payerId);
            dw.writeLong(this.payerCardId);
            dw.writeUTF(this.payerName);
            dw.writeUTF(this.payerPhone);
            dw.writeLong(this.paymentTime);
            dw.writeLong(this.customerId);
            dw.writeUTF(this.customerName);
        }
        catch(Throwable ex)
        {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        // Returns the same jo on success, or null on any Throwable. Fields set before the failure
        // keep their new values.
        try {
            this.hotelId = jo.getLong("hotelId");
            this.billId = jo.getString("billId");
            this.wctBillId = jo.getString("wctBillId");
            this.activityId = jo.getLong("activityId");
            this.billAmount = jo.getLong("billAmount");
            // The key is spelled "billReciveAmount" on both read and write. Renaming it on one
            // side alone breaks round-tripping.
            this.billReceiveAmount = jo.getLong("billReciveAmount");
            this.billRedAmount = jo.getLong("billRedAmount");
            this.billConsumerNum = jo.getInt("billConsumerNum");
            this.payerId = jo.getLong("payerId");
            this.payerCardId = jo.getLong("payerCardId");
            this.payerName = jo.getString("payerName");
            this.payerPhone = jo.getString("payerPhone");
            this.paymentTime = jo.getLong("paymentTime");
            // The customer fields use the short keys "cid" and "cname", not their field names.
            this.customerId = jo.getLong("cid");
            this.customerName = jo.getString("cname");
            return jo;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            // Fills jo in place and returns it, using the same renamed keys the JSON read expects.
            // On any Throwable it returns null, and the keys already put remain in jo.
            jo.putLong("hotelId", this.hotelId);
            jo.putString("billId", this.billId);
            jo.putString("wctBillId", this.wctBillId);
            jo.putLong("activityId", this.activityId);
            jo.putLong("billAmount", this.billAmount);
            jo.putLong("billReciveAmount", this.billReceiveAmount);
            jo.putLong("billRedAmount", this.billRedAmount);
            jo.putInt("billConsumerNum", this.billConsumerNum);
            jo.putLong("payerId", this.payerId);
            jo.putLong("payerCardId", this.payerCardId);
            jo.putString("payerName", this.payerName);
            jo.putString("payerPhone", this.payerPhone);
            jo.putLong("paymentTime", this.paymentTime);
            jo.putLong("cid", this.customerId);
            jo.putString("cname", this.customerName);
            return jo;
        } catch (Throwable ex) {
            return null;
        }
    }
}
