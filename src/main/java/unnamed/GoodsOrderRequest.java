/*
 * Carries a goods-order request on top of the fields of its base request: order ids, invoice lines
 * and an expiry time. It moves the request to and from JSON and a binary stream, with or without a
 * version number. Each read method consumes exactly what its matching write method emits, in this
 * order: base fields, order ids, invoice lines, then the expiry time as a long. equals and
 * hashCode cover the same three fields after the base ones, and compare arrays by contents rather
 * than identity.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class GoodsOrderRequest extends InvoiceBaseRequest<GoodsOrderRequest> {
    public String[] orderIds;
    public InvoiceLine[] goodsDetails;
    public long expectedExpirationTime;//订单过期时间

    static {
        // Runs the constructor once, when the class is first loaded.
        new GoodsOrderRequest();
    }

    public GoodsOrderRequest() {
    }

    @Override
    public GoodsOrderRequest[] newArray(final int size) {
        return new GoodsOrderRequest[size];
    }

    public String[] getOrderIds() {
        return orderIds;
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof GoodsOrderRequest;
    }

    @Override
    public void doRead(JsonObject2 reader) {
        super.doRead(reader);
        // The keys read here must match those written in doWrite(JsonObject2), or that field is
        // lost on a round trip.
        this.orderIds = reader.getStringArray("orderIds");
        this.goodsDetails = (InvoiceLine[]) reader.readObjectArray("goodsDetails", InvoiceLine.DEFAULT);
        this.expectedExpirationTime = reader.getLong("expectedExpirationTime");
    }

    @Override
    public void doWrite(DataWriter2 writer) throws UTFDataFormatException {
        super.doWrite(writer);
        // The field order here must mirror doRead(DataReader), because the reader takes fields
        // strictly in sequence; reordering any write breaks every record in this format.
        IoUtils.writeStringArray(writer, orderIds);
        Saveable2.writeSaveableArray(writer, goodsDetails);
        writer.writeLong(expectedExpirationTime);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsOrderRequest)) {
            return false;
        }
        GoodsOrderRequest other = (GoodsOrderRequest) o;
        // Asking the other object's canEqual lets a subclass that narrows canEqual refuse
        // equality, so a.equals(b) and b.equals(a) agree.
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // deepEquals compares element contents, so two null arrays are equal, but a null array and
        // a non-null array are not.
        if (!Arrays.deepEquals(getOrderIds(), other.getOrderIds())) {
            return false;
        }
        if (!Arrays.deepEquals(getGoodsDetails(), other.getGoodsDetails())) {
            return false;
        }
        return getExpectedExpirationTime() == other.getExpectedExpirationTime();
    }

    public long getExpectedExpirationTime() {
        return expectedExpirationTime;
    }

    @Override
    public int hashCode() {
        int result = (super.hashCode() * 59 + Arrays.deepHashCode(getOrderIds())) * 59 + Arrays.deepHashCode(getGoodsDetails());
        long expectedExpirationTime = getExpectedExpirationTime();
        // Folds the 64-bit time into 32 bits by xoring its high and low halves; for 4294967297
        // (2^32+1) both halves are 1, so this term is 0.
        return result * 59 + (int) (expectedExpirationTime ^ expectedExpirationTime >>> 32);
    }

    public void setExpectedExpirationTime(long expectedExpirationTime) {
        this.expectedExpirationTime = expectedExpirationTime;
    }

    @Override
    public GoodsOrderRequest newObject() {
        return new GoodsOrderRequest();
    }

    public void setOrderIds(String[] orderIds) {
        this.orderIds = orderIds;
    }

    public InvoiceLine[] getGoodsDetails() {
        return goodsDetails;
    }

    public void setGoodsDetails(InvoiceLine[] goodsDetails) {
        this.goodsDetails = goodsDetails;
    }

    @Override
    public boolean doRead(DataReader reader) throws EOFException, UnsupportedEncodingException {
        // If the base fields fail to read, this returns false and leaves this class's fields
        // unchanged.
        if (!super.doRead(reader)) {
            return false;
        }
        this.orderIds = IoUtils.readStringArray(reader);
        this.goodsDetails = InvoiceLine.DEFAULT.readArray(reader);
        this.expectedExpirationTime = reader.readLong();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 writer, int version) throws UTFDataFormatException {
        super.doWrite(writer, version);
        IoUtils.writeStringArray(writer, orderIds);
        Saveable2.writeSaveableArray(writer, goodsDetails, version);
        writer.writeLong(expectedExpirationTime);
    }

    @Override
    public boolean doRead(DataReader reader, int version) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (!super.doRead(reader, version)) {
            return false;
        }
        this.orderIds = IoUtils.readStringArray(reader);
        // Only the invoice lines receive the version; the string array and the long are read the
        // same way for every version.
        this.goodsDetails = InvoiceLine.DEFAULT.readArray(reader, version);
        this.expectedExpirationTime = reader.readLong();
        return true;
    }

    @Override
    public void doWrite(JsonObject2 writer) {
        super.doWrite(writer);
        writer.putStringArray("orderIds", orderIds);
        writer.putObjectArray("goodsDetails", goodsDetails);
        writer.put("expectedExpirationTime", expectedExpirationTime);
    }
}
