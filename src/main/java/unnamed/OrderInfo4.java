/*
 * Holds a start and end time, a size, an out-order type, a pay type, an order state and an order
 * time. These values are saved to and loaded from both a JSON object and a binary stream through
 * the Saveable2 read and write hooks. Unless set or read, the end time and size hold the largest
 * long and int values, and all other fields hold 0. newObject and newArray let the base class
 * create fresh instances and arrays of this type.
 */
package unnamed;

import java.io.EOFException;

public class OrderInfo4 extends Saveable2<OrderInfo4> {
    /**
     * A shared instance; callers can use its newObject and newArray to produce new objects of this
     * type.
     */
    public static final OrderInfo4 INSTANCE = new OrderInfo4();

    public long orderTime;

    public long startTime = 0L;

    /**
     * Long.MAX_VALUE by default, the largest end value a long can hold.
     */
    public long endTime = Long.MAX_VALUE;

    /**
     * Integer.MAX_VALUE by default, the largest size an int can hold.
     */
    public int size = Integer.MAX_VALUE;

    public int outOrderType = 0;

    public int payType = 0;

    public int orderState = 0;

    @Override
    public OrderInfo4[] newArray(int i) {
        return new OrderInfo4[i];
    }

    public void setOutOrderType(int outOrderType) {
        this.outOrderType = outOrderType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    @Override
    public void doRead(JsonObject2 json) {
        // Sets all seven fields, including orderTime, from the same keys doWrite(JsonObject2)
        // writes.
        this.startTime = json.getLong("startTime");
        this.endTime = json.getLong("endTime");
        this.size = json.getInt("size");
        this.outOrderType = json.getInt("outOrderType");
        this.payType = json.getInt("payType");
        this.orderState = json.getInt("orderState");
        this.orderTime = json.getLong("orderTime");
    }

    @Override
    public void doWrite(DataWriter2 out) {
        // Binary layout is 8+8+4+4+4+4+8 = 40 bytes. The field order must match
        // doRead(DataReader) exactly, or fields shift on reading.
        out.writeLong(this.startTime);
        out.writeLong(this.endTime);
        out.writeInt(this.size);
        out.writeInt(this.outOrderType);
        out.writeInt(this.payType);
        out.writeInt(this.orderState);
        // orderTime is declared first in the class but written last; moving this line would change
        // the binary layout.
        out.writeLong(this.orderTime);
    }

    public int getOutOrderType() {
        return this.outOrderType;
    }

    public int getPayType() {
        return this.payType;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getOrderTime() {
        return this.orderTime;
    }

    public int getSize() {
        return this.size;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public OrderInfo4 newObject() {
        return new OrderInfo4();
    }

    public int getOrderState() {
        return this.orderState;
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException {
        // Reads in the same order doWrite(DataWriter2) writes. Always returns true.
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.size = in.readInt();
        this.outOrderType = in.readInt();
        this.payType = in.readInt();
        this.orderState = in.readInt();
        // orderTime starts at byte offset 32, after two longs and four ints (8+8+4+4+4+4).
        this.orderTime = in.readLong();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 json) {
        // Keys must match those read in doRead(JsonObject2).
        json.put("startTime", this.startTime);
        json.put("endTime", this.endTime);
        json.put("size", this.size);
        json.put("outOrderType", this.outOrderType);
        json.put("payType", this.payType);
        json.put("orderState", this.orderState);
        json.put("orderTime", this.orderTime);
    }
}
