/*
 * Order totals (order number, amount due, amount paid, balance, order count, type) with setters
 * and getters, saved in a fixed binary layout. read and write walk the six fields in the same
 * order. Each returns false on any exception instead of throwing.
 */
package unnamed;

public class OrderSummary extends Saveable2<OrderSummary> {


    /**
     * Shared instance, presumably used through newObject and newArray to create fresh summaries.
     */
    public static final OrderSummary INSTANCE = new OrderSummary();

    public long balance;
    public String orderNo;
    public long needMoney;
    public int orderCount;
    public int type;
    public long paidMoney;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaidMoney(long paidMoney) {
        this.paidMoney = paidMoney;
    }

    public long getPaidMoney() {
        return this.paidMoney;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public long getNeedMoney() {
        return this.needMoney;
    }

    public int getOrderCount() {
        return this.orderCount;
    }

    /**
     * Layout order: number, due, paid, balance, count, type. A failure partway through returns
     * false but keeps the fields already read.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.orderNo = dataReader.readUTF();
            this.needMoney = dataReader.readLong();
            this.paidMoney = dataReader.readLong();
            this.balance = dataReader.readLong();
            this.orderCount = dataReader.readInt();
            this.type = dataReader.readInt();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public void setNeedMoney(long needMoney) {
        this.needMoney = needMoney;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Must mirror read exactly, or saved summaries will load into the wrong fields.
     */
    @Override
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeUTF(this.orderNo);
            dataWriter2.writeLong(this.needMoney);
            dataWriter2.writeLong(this.paidMoney);
            dataWriter2.writeLong(this.balance);
            dataWriter2.writeInt(this.orderCount);
            dataWriter2.writeInt(this.type);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getBalance() {
        return this.balance;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public OrderSummary newObject() {
        return new OrderSummary();
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public OrderSummary[] newArray(int size) {
        return new OrderSummary[size];
    }
}
