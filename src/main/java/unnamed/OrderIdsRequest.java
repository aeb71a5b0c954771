/*
 * Request that carries an array of order id strings after the fields InvoiceBaseRequest handles.
 * Each serializer calls the superclass first and then writes or reads the array. This covers
 * binary with and without a version, and JSON under the key "orderIds". The array therefore always
 * follows the inherited fields. Reading stops early when the superclass reports failure. equals
 * and hashCode combine the inherited result with a deep comparison of the array.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class OrderIdsRequest extends InvoiceBaseRequest<OrderIdsRequest> {
    public String[] orderIds;

    // Creates an instance when the class is loaded; the instance is discarded.
    static {
        new OrderIdsRequest();
    }

    public String[] getOrderIds() {
        return this.orderIds;
    }

    @Override
    public boolean canEqual(Object other) {
        return other instanceof OrderIdsRequest;
    }

    @Override
    public void doWrite(DataWriter2 dataWriter) throws UTFDataFormatException {
        super.doWrite(dataWriter);
        IoUtils.writeStringArray(dataWriter, this.orderIds);
    }

    @Override
    public void doWrite(DataWriter2 dataWriter, int version) throws UTFDataFormatException {
        super.doWrite(dataWriter, version);
        IoUtils.writeStringArray(dataWriter, this.orderIds);
    }

    @Override
    public OrderIdsRequest newObject() {
        return new OrderIdsRequest();
    }

    @Override
    public OrderIdsRequest[] newArray(int length) {
        return new OrderIdsRequest[length];
    }

    @Override
    public boolean doRead(DataReader dataReader) throws EOFException, UnsupportedEncodingException {
        // The array is read only when the inherited fields parsed; on a false result orderIds
        // keeps its previous value and no more bytes are consumed here.
        if (super.doRead(dataReader)) {
            this.orderIds = IoUtils.readStringArray(dataReader);
            return true;
        }
        return false;
    }

    @Override
    public boolean doRead(DataReader dataReader, int version) throws EOFException, UTFDataFormatException, UnsupportedEncodingException {
        if (super.doRead(dataReader, version)) {
            this.orderIds = IoUtils.readStringArray(dataReader);
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays.deepHashCode hashes element contents and gives 0 for a null array, so two
        // requests with the same ids in the same order hash alike.
        return super.hashCode() * 59 + Arrays.deepHashCode(getOrderIds());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OrderIdsRequest)) {
            return false;
        }
        OrderIdsRequest other = (OrderIdsRequest) o;
        // Asking the other object's canEqual keeps equality symmetric when o is a subclass that
        // narrows what it accepts.
        if (!other.canEqual(this)) {
            return false;
        }
        return super.equals(o) && Arrays.deepEquals(getOrderIds(), other.getOrderIds());
    }

    @Override
    public void doWrite(JsonObject2 jo) {
        super.doWrite(jo);
        jo.putStringArray("orderIds", this.orderIds);
    }

    @Override
    public void doRead(JsonObject2 jo) {
        super.doRead(jo);
        this.orderIds = jo.getStringArray("orderIds");
    }

    public void setOrderIds(String[] orderIds) {
        this.orderIds = orderIds;
    }
}
