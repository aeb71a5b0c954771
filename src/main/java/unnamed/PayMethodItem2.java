/*
 * Holds one payment line: a pay method id, an amount, an attached PaymentRecord and device, count,
 * code and activity fields. It answers pay, counting and deposit queries from these fields. Most
 * queries read the attached record's groupon info or flags, giving "", null or false when
 * payMethod or its groupon info is missing. The fields are saved in a fixed binary layout, a
 * version-gated binary layout and JSON. Each of these catches any Throwable and reports failure
 * through its return value instead of throwing.
 */
package unnamed;

public class PayMethodItem2 extends Saveable2<PayMethodItem2> implements PayView, Countable2, DepositCallback
{
    /**
     * Shared empty instance created in the static block.
     */
    public static final PayMethodItem2 PROTOTYPE;
    public String payMethodId;
    /**
     * Amount stored as a float; getDepositUnits uses it only when the record is not a card
     * payment.
     */
    public float money;
    public PaymentRecord payMethod;
    public String devId;
    public boolean prePay;
    public int devType;
    /**
     * Count reported by getCount only when isReady() is true.
     */
    public int num;
    public String codeId;
    public long activityId;
    public transient Object tag;
    
    public PayMethodItem2() {
        this.payMethodId = "";
        this.money = 0.0f;
        this.devId = "";
        this.prePay = false;
        this.devType = 0;
        this.num = 0;
        this.codeId = "";
        this.activityId = 0L;
    }
    
    @Override
    public String getValue() {
        // Falls back to "" rather than null when there is no groupon info.
        if (this.payMethod != null && this.payMethod.getGrouponInfo() != null) {
            return this.payMethod.getGrouponInfo().getFoodSpecificationAndPractice();
        }
        return "";
    }
    
    @Override
    public boolean isFoodAvailable() {
        // Requires groupon info present, no CRM memo on the record, and groupon type two.
        return this.payMethod != null && this.payMethod.getGrouponInfo() != null && !this.payMethod.hasCrmMemo() && this.payMethod.getGrouponInfo().isTypeTwo();
    }
    
    @Override
    public String[] getIds() {
        if (this.payMethod != null && this.payMethod.getGrouponInfo() != null) {
            return this.payMethod.getGrouponInfo().getExcludeFoodIds();
        }
        return null;
    }

    @Override
    public long getPrice() {
        // The interface methods from here to getFoodKey are aliases of the older queries: price is
        // deposit units, codes are ids, net price is CRM and low priority is member card.
        return getDepositUnits();
    }

    @Override
    public String[] getCodes() {
        return getIds();
    }

    @Override
    public String getGrouponName() {
        // The record carries no name, so the pay method id names it (as an older pay line did).
        return this.payMethodId;
    }

    @Override
    public boolean isNetPrice() {
        return isCrm();
    }

    @Override
    public boolean isFoodVoucher() {
        return isFoodAvailable();
    }

    @Override
    public boolean isLowPriority() {
        return isRtypeThree();
    }

    @Override
    public String getFoodKey() {
        return getValue();
    }
    
    @Override
    public boolean isCrm() {
        return this.payMethod != null && this.payMethod.hasCrmMemo();
    }
    
    @Override
    public boolean isReady() {
        // Card-payment records switch both getCount and getDepositUnits to the record's own
        // values.
        return this.payMethod != null && this.payMethod.isCardPayment();
    }
    
    @Override
    public int getCount() {
        // A line whose record is not a card payment, or that has no record, always counts as 1,
        // whatever num holds.
        return this.isReady() ? this.num : 1;
    }
    
    @Override
    public boolean isRtypeThree() {
        return this.payMethod != null && this.payMethod.isMemberCard();
    }
    
    @Override
    public long getDepositUnits() {
        // The amount comes from the record's value for card payments and from money otherwise. For
        // example, money 12.5f with no record converts 12.5. The record is non-null whenever
        // isReady() is true.
        return MoneyUtil.doubleToUnits(this.isReady() ? this.payMethod.getValue() : this.money);
    }
    
    @Override
    public void onDeposit(final double n) {
    }
    
    @Override
    public String getPayMethodKey() {
        return this.payMethodId;
    }
    
    @Override
    public String getFoodId() {
        if (this.payMethod != null && this.payMethod.getGrouponInfo() != null) {
            return this.payMethod.getGrouponInfo().getFoodId();
        }
        return null;
    }
    
    @Override
    public Object getTag() {
        return this.tag;
    }
    
    @Override
    public PayMethodItem2 newObject() {
        return new PayMethodItem2();
    }
    
    @Override
    public PayMethodItem2[] newArray(final int n) {
        return new PayMethodItem2[n];
    }
    
    @Override
    public boolean read(final DataReader dataReader) {
        try {
            this.payMethodId = dataReader.readUTF();
            this.money = dataReader.readFloat();
            this.payMethod = PaymentRecord.prototype.readCheckObject(dataReader);
            this.devId = dataReader.readUTF();
            this.prePay = dataReader.readBoolean();
            this.devType = dataReader.readInt();
            this.num = dataReader.readInt();
            this.codeId = dataReader.readUTF();
            this.activityId = dataReader.readLong();
            return true;
        }
        catch (Throwable t) {
            // Fields read before the failure stay assigned, so a false result can leave the object
            // partly filled.
            return false;
        }
    }
    
    public boolean writeLegacy(final DataWriter2 writer) {
        try {
            writer.writeUTF(this.payMethodId);
            writer.writeDouble(this.money);
            Saveable2.writeSaveable(writer, this.payMethod);
            writer.writeUTF(this.devId);
            writer.writeBoolean(this.prePay);
            writer.writeInt(this.devType);
            writer.writeInt(this.num);
            writer.writeUTF(this.codeId);
            writer.writeLong(this.activityId);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
    
    @Override
    public boolean write(final DataWriter2 writer) {
        try {
            writer.writeUTF(this.payMethodId);
            writer.writeFloat(this.money);
            Saveable2.writeSaveable(writer, this.payMethod);
            writer.writeUTF(this.devId);
            writer.writeBoolean(this.prePay);
            writer.writeInt(this.devType);
            writer.writeInt(this.num);
            writer.writeUTF(this.codeId);
            writer.writeLong(this.activityId);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
    
    @Override
    public boolean read(final DataReader dataReader, final int n) {
        try {
            this.payMethodId = dataReader.readUTF();
            this.money = dataReader.readFloat();
            // later format versions append further fields
            if (n > 8) {
                this.payMethod = PaymentRecord.prototype.readCheckObject(dataReader, n);
            }
            if (n > 66) {
                this.devId = dataReader.readUTF();
                this.prePay = dataReader.readBoolean();
                this.devType = dataReader.readInt();
            }
            if (n > 67) {
                this.num = dataReader.readInt();
                this.codeId = dataReader.readUTF();
            }
            if (n > 80) {
                this.activityId = dataReader.readLong();
            }
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
    
    @Override
    public boolean write(final DataWriter2 writer, final int n) {
        try {
            writer.writeUTF(this.payMethodId);
            writer.writeFloat(this.money);
            if (n > 8) {
                Saveable2.writeSaveable(writer, this.payMethod, n);
            }
            if (n > 66) {
                writer.writeUTF(this.devId);
                writer.writeBoolean(this.prePay);
                writer.writeInt(this.devType);
            }
            if (n > 67) {
                writer.writeInt(this.num);
                writer.writeUTF(this.codeId);
            }
            if (n > 80) {
                writer.writeLong(this.activityId);
            }
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
    
    @Override
    public JsonObject2 read(final JsonObject2 json) {
        try {
            this.payMethodId = json.getString("payMethodId");
            this.money = json.getFloat("money");
            this.payMethod = (PaymentRecord)json.readObject("pm", PaymentRecord.prototype);
            this.devId = json.getString("devId");
            this.prePay = json.getBoolean("prePay");
            this.devType = json.getInt("devType");
            this.num = json.getInt("num");
            this.codeId = json.getString("codeId");
            this.activityId = json.getLong("activityId");
            return json;
        }
        catch (Throwable t) {
            return null;
        }
    }
    
    @Override
    public JsonObject2 write(final JsonObject2 json) {
        try {
            json.putString("payMethodId", this.payMethodId);
            json.putFloat("money", this.money);
            // The record goes under the key "pm", which is the key read() looks up.
            json.putObject("pm", this.payMethod);
            json.putString("devId", this.devId);
            json.putBoolean("prePay", this.prePay);
            json.putInt("devType", this.devType);
            json.putInt("num", this.num);
            json.putString("codeId", this.codeId);
            json.putLong("activityId", this.activityId);
            return json;
        }
        catch (Throwable t) {
            return null;
        }
    }
    
    static {
        PROTOTYPE = new PayMethodItem2();
    }
}
