/*
 * Payment entry with a code, name, rate, needed and actual amounts, and a remark, stored through
 * the binary read and write of its base type. The two methods must keep the same field order (UTF,
 * UTF, double, long, long, UTF), since the stream carries no field names.
 */
package unnamed;

public class PaymentInfo extends Saveable2<PaymentInfo>{
    /**
     * Shared instance; newObject and newArray create fresh entries and arrays of this type.
     */
    public static transient final PaymentInfo prototype = new PaymentInfo();
    public String code;
    public String name;
    public double rate;
    public long needMoney;
    public long amount;
    public String remark;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode(){
        return this.code;
    }

    public String getName(){
        return this.name;
    }

    public String getRemark(){
        return this.remark;
    }

    public long getNeedMoney() {
        return this.needMoney;
    }

    @Override
    public boolean read(DataReader in) {
        // A failure part way returns false and leaves the fields read so far changed.
        try{
            code = in.readUTF();
            name = in.readUTF();
            rate = in.readDouble();
            needMoney = in.readLong();
            amount = in.readLong();
            remark = in.readUTF();
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    public void setNeedMoney(long count) {
        this.needMoney = count;
    }

    @Override
    public boolean write(DataWriter2 out) {
        // Any throwable is swallowed and reported as false, with no logging.
        try{
            out.writeUTF(code);
            out.writeUTF(name);
            out.writeDouble(rate);
            out.writeLong(needMoney);
            out.writeLong(amount);
            out.writeUTF(remark);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    public double getRate() {
        return this.rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    @Override
    public PaymentInfo newObject() {
        return new PaymentInfo();
    }

    public long getAmount() {
        return this.amount;
    }

    @Override
    public PaymentInfo[] newArray(int count) {
        return new PaymentInfo[count];
    }
}
