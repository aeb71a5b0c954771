/*
 * Pairs an order index with a memo text and serializes them as an int then a UTF string in binary
 * form, or as two JSON keys; the shared empty instance holds index 0 and an empty memo.
 */
package unnamed;

public class OrderMemoEntry extends Saveable2<OrderMemoEntry> {
    public final static OrderMemoEntry empty = new OrderMemoEntry();

    /**
     * 下单索引
     */
    public int orderIndex = 0;
    /**
     * 备注
     */
    public String memo = "";

    public OrderMemoEntry() {
    }

    public OrderMemoEntry(int index, String memo) {
        this.orderIndex = index;
        this.memo = memo;
    }

    @Override
    public OrderMemoEntry newObject() {
        return new OrderMemoEntry();
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public boolean read(DataReader ds) {
        // Fields are read in the order write stores them; on a failure false is returned, and
        // orderIndex may already hold the new value while memo keeps the old one.
        boolean result = false;
        try {
            this.orderIndex = ds.readInt();
            this.memo = ds.readUTF();
            result = true;
        } catch (Exception error) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean write(DataWriter2 ds) {
        // The order int then UTF must match read, or stored data is read back misaligned.
        try {
            ds.writeInt(this.orderIndex);
            ds.writeUTF(this.memo);
            return true;
        } catch (Exception error) {
            return false;
        }
    }

    @Override
    public OrderMemoEntry[] newArray(int count) {
        return new OrderMemoEntry[count];
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        // Any exception while putting the keys returns null instead of the object.
        try {
            obj.putInt("orderIndex", this.orderIndex);
            obj.putString("memo", this.memo);
            return obj;
        } catch (Exception error) {
            return null;
        }
    }
}
