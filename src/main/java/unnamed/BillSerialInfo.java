/*
 * Carries a bill id, an order number and a serial number, and converts them to and from a binary
 * stream and JSON. The binary form is three UTF strings in the order billId, orderNo,
 * serialNumber, and the JSON form uses the same names as keys. Each conversion reports failure
 * through its return value instead of throwing.
 */
package unnamed;

public class BillSerialInfo extends Saveable2<BillSerialInfo> {

    /**
     * Shared instance whose newObject and newArray hand out fresh objects and arrays of this type.
     */
    public static final BillSerialInfo prototype = new BillSerialInfo();

    //billId, orderNo, serialNumber
    public String billId = "";
    public String orderNo = "";
    public String serialNumber = "";

    @Override
    public BillSerialInfo newObject() {
        return new BillSerialInfo();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getBillId() {
        return billId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * The field order must match write(DataWriter2) exactly. On failure it returns false, and
     * fields read before the error stay overwritten.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.billId = reader.readUTF();
            this.orderNo = reader.readUTF();
            this.serialNumber = reader.readUTF();
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    @Override
    public boolean write(DataWriter2 writer) {
        // Uses the same field order as read(DataReader). On failure it returns false, and earlier
        // strings may already be written.
        try {
            writer.writeUTF(this.billId);
            writer.writeUTF(this.orderNo);
            writer.writeUTF(this.serialNumber);
            return true;
        } catch (Throwable ex) {
            return false;
        }


    }

    @Override
    public BillSerialInfo[] newArray(int size) {
        return new BillSerialInfo[size];
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public JsonObject2 read(JsonObject2 node) {
        // Any exception returns null, and the fields set before it stay changed.
        try {
            setBillId(node.getString("billId"));
            setOrderNo(node.getString("orderNo"));
            setSerialNumber(node.getString("serialNumber"));
            return node;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 node) {
        // Returns the same node it filled, or null if any put throws.
        try {
            node.putString("billId", getBillId());
            node.putString("orderNo", getOrderNo());
            node.putString("serialNumber", getSerialNumber());
            return node;
        } catch (Throwable e) {
            return null;
        }
    }

}
