/*
 * Carries order ids, goods lines and an expected expiry time on top of the invoice request fields,
 * and reads and writes them as binary, versioned binary and JSON. Each read and write handles the
 * superclass fields first, then the three own fields in one fixed order, so reader and writer must
 * agree on that order. equals and hashCode also start from the superclass and compare the arrays
 * element by element.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 货物过期信息.
 */
@Getter
@NoArgsConstructor
public class GoodsExpiryInfo extends InvoiceBaseRequest<GoodsExpiryInfo> {

    // One instance is created when the class is loaded.
    static {
        new GoodsExpiryInfo();
    }

    /**
     * 订单编码.
     */
    public String[] orderIds;

    /**
     * 商品信息.
     */
    public InvoiceLine[] goodsDetails;

    /**
     * 预计过期时间.
     */
    public long expectedExpirationTime;

    /**
     * 设置订单编码.
     *
     * @param orderIds 订单编码
     */
    public void setOrderIds(String[] orderIds) {
        this.orderIds = orderIds;
    }

    public void setGoodsDetails(InvoiceLine[] goodsDetails) {
        this.goodsDetails = goodsDetails;
    }

    public void setExpectedExpirationTime(long expectedExpirationTime) {
        this.expectedExpirationTime = expectedExpirationTime;
    }

    /**
     * newArray and newObject give generic readers a way to create instances and arrays of this
     * type.
     */
    @Override
    public GoodsExpiryInfo[] newArray(int length) {
        return new GoodsExpiryInfo[length];
    }

    @Override
    public GoodsExpiryInfo newObject() {
        return new GoodsExpiryInfo();
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof GoodsExpiryInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GoodsExpiryInfo)) {
            return false;
        }
        GoodsExpiryInfo other = (GoodsExpiryInfo) o;
        // canEqual is asked of the other object, so a subclass that narrows canEqual is never
        // equal to a plain instance and equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (!Arrays.deepEquals(this.getOrderIds(), other.getOrderIds())) {
            return false;
        }
        if (!Arrays.deepEquals(this.getGoodsDetails(), other.getGoodsDetails())) {
            return false;
        }
        return this.getExpectedExpirationTime() == other.getExpectedExpirationTime();
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = super.hashCode();
        result = result * PRIME + Arrays.deepHashCode(this.getOrderIds());
        result = result * PRIME + Arrays.deepHashCode(this.getGoodsDetails());
        final long $expectedExpirationTime = this.getExpectedExpirationTime();
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves; multiplying by 59
        // at each step makes field order matter.
        result = result * PRIME + (int)($expectedExpirationTime ^ $expectedExpirationTime >>> 32);
        return result;
    }

    @Override
    public boolean doRead(DataReader in) throws EOFException, UnsupportedEncodingException {
        // A failed superclass read returns false before any own field is read, leaving them
        // unchanged.
        if (!super.doRead(in)) {
            return false;
        }
        // Field order must mirror doWrite: order ids, goods lines, then the time as one long.
        this.orderIds = IoUtils.readStringArray(in);
        this.goodsDetails = InvoiceLine.DEFAULT.readArray(in);
        this.expectedExpirationTime = in.readLong();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out) throws UTFDataFormatException {
        super.doWrite(out);
        IoUtils.writeStringArray(out, this.orderIds);
        Saveable2.writeSaveableArray(out, this.goodsDetails);
        out.writeLong(this.expectedExpirationTime);
    }

    @Override
    public boolean doRead(DataReader in, int version)
        throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (!super.doRead(in, version)) {
            return false;
        }
        this.orderIds = IoUtils.readStringArray(in);
        // Only the goods lines take the version; the string array and the long are read the same
        // in both forms.
        this.goodsDetails = InvoiceLine.DEFAULT.readArray(in, version);
        this.expectedExpirationTime =  in.readLong();
        return true;
    }

    @Override
    public void doWrite(DataWriter2 out, int version) throws UTFDataFormatException {
        super.doWrite(out, version);
        IoUtils.writeStringArray(out, this.orderIds);
        Saveable2.writeSaveableArray(out, this.goodsDetails, version);
        out.writeLong(this.expectedExpirationTime);
    }

    @Override
    public void doRead(JsonObject2 json) {
        super.doRead(json);
        // Keys match the field names and are the same ones doWrite puts.
        this.orderIds = json.getStringArray("orderIds");
        this.goodsDetails = json.readObjectArray("goodsDetails", InvoiceLine.DEFAULT);
        this.expectedExpirationTime = json.getLong("expectedExpirationTime");
    }

    @Override
    public void doWrite(JsonObject2 json) {
        super.doWrite(json);
        json.putStringArray("orderIds", this.orderIds);
        json.putObjectArray("goodsDetails", this.goodsDetails);
        json.putLong("expectedExpirationTime", this.expectedExpirationTime);
    }

}
