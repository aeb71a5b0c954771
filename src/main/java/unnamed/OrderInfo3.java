/*
 * Plain order record with two ids, a name, a phone, an amount and two timestamps, serialized both
 * as binary and as JSON. The binary read and write handle the seven fields in one fixed order, so
 * the two methods must change together. The JSON methods use one key per field. Each serializer
 * catches any Throwable and reports failure instead of throwing: false for binary, null for JSON.
 */
package unnamed;

public class OrderInfo3 extends Saveable2<OrderInfo3> {

    /**
     * Shared default instance; its fields are public and mutable, so assigning to them changes the
     * value every holder of EMPTY sees.
     */
    public static final OrderInfo3 EMPTY = new OrderInfo3();
    public String orderId = "";
    public String name = "";
    public String phone = "";
    public String id = "";
    public float money = 0.0f;
    public long senderReceiveTime = 0;
    public long receiveTime = 0;

    public long getReceiveTime() {
        return this.receiveTime;
    }

    public long getSenderReceiveTime() {
        return this.senderReceiveTime;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPhone() {
        return this.phone;
    }

    public float getMoney() {
        return this.money;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean read(DataReader r) {
        try {
            // A failure part way through leaves the fields read so far updated and the later ones
            // unchanged, so the object can end up partly overwritten.
            this.orderId = r.readUTF();
            this.name = r.readUTF();
            this.phone = r.readUTF();
            this.id = r.readUTF();
            this.money = r.readFloat();
            this.senderReceiveTime = r.readLong();
            this.receiveTime = r.readLong();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeUTF(this.orderId);
            w.writeUTF(this.name);
            w.writeUTF(this.phone);
            w.writeUTF(this.id);
            w.writeFloat(this.money);
            w.writeLong(this.senderReceiveTime);
            w.writeLong(this.receiveTime);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public OrderInfo3 newObject() {
        return new OrderInfo3();
    }

    @Override
    public OrderInfo3[] newArray(int length) {
        return new OrderInfo3[length];
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try {
            jo.putString("orderId", this.orderId);
            jo.putString("name", this.name);
            jo.putString("phone", this.phone);
            jo.putString("id", this.id);
            jo.putFloat("money", this.money);
            // The two timestamp keys are spelled exactly as in the JSON read below; changing
            // either spelling breaks round trips with data already stored.
            jo.putLong("senderRecieveTime", this.senderReceiveTime);
            jo.putLong("recieveTime", this.receiveTime);
            return jo;
        } catch (Throwable e) {
            // Null rather than the partly filled object tells the caller the write failed.
            return null;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try {
            this.orderId = jo.getString("orderId");
            this.name = jo.getString("name");
            this.phone = jo.getString("phone");
            this.id = jo.getString("id");
            this.money = jo.getFloat("money");
            this.senderReceiveTime = jo.getLong("senderRecieveTime");
            this.receiveTime = jo.getLong("recieveTime");
            return jo;
        } catch (Throwable e) {
            return null;
        }
    }

    public String getId() {
        return this.id;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
