/*
 * Records one order: its amount, id, sequence number, start and end times, and an array of
 * PaymentInfo entries. It converts to and from a binary stream only. Writing goes in the order
 * amount, orderId, sequence, items, startTime, endTime, and read mirrors that order step for step.
 */
package unnamed;

public class OrderRecord3 extends Saveable2<OrderRecord3> {
    public static final OrderRecord3 prototype = new OrderRecord3();

    public double      amount;
    public long        orderId;
    public PaymentInfo[] items;
    public long        startTime;
    public long        endTime;
    public long        sequence;

    public OrderRecord3() {
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public PaymentInfo[] getItems() {
        return items;
    }

    public void setItems(PaymentInfo[] items) {
        this.items = items;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    @Override
    public OrderRecord3 newObject() {
        return new OrderRecord3();
    }


    @Override
    public OrderRecord3[] newArray(int length) {
        return new OrderRecord3[length];
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeDouble(this.amount);
            w.writeLong(this.orderId);
            w.writeLong(this.sequence);

            // The items array sits between sequence and startTime. It is written through
            // Saveable2.writeSaveableArray and read back through PaymentInfo.prototype.readArray,
            // so the two calls must stay paired and in the same position.
            Saveable2.writeSaveableArray(w, this.items);

            w.writeLong(this.startTime);
            w.writeLong(this.endTime);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader r) {
        try {
            this.amount = r.readDouble();
            this.orderId = r.readLong();
            this.sequence = r.readLong();
            // The fields before this line are already overwritten if the array read fails, and
            // startTime and endTime keep their old values.
            this.items = PaymentInfo.prototype.readArray(r);
            this.startTime = r.readLong();
            this.endTime = r.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
