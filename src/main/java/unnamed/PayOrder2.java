/*
 * Holds an order's numeric id, a second order id string and a phone number. It writes them to a
 * binary stream, and reads them back from a binary stream or from JSON. The binary reader takes a
 * long and then two UTF strings, in the order the writer puts them.
 */
package unnamed;

import java.io.IOException;

public class PayOrder2 extends Saveable2<PayOrder2> {
    public final static PayOrder2 EMPTY = new PayOrder2();

    // 派修订单id
    public long pxOrderId;

    // 微盟订单号
    public String wmOrderId;

    // 预约人手机号
    public String phone;


    public long getPxOrderId() {
        return pxOrderId;
    }


    public String getPhone() {
        return phone;
    }


    public PayOrder2() {
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(pxOrderId);
            writer.writeUTF(wmOrderId);
            writer.writeUTF(phone);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.pxOrderId = reader.readLLong();
            this.wmOrderId = reader.readUTF();
            this.phone = reader.readUTF();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public PayOrder2 newObject() {
        return new PayOrder2();
    }

    @Override
    public PayOrder2[] newArray(int length) {
        return new PayOrder2[length];
    }

    @Override
    public JsonObject2 read(JsonObject2 object) {
        try {
            this.pxOrderId = object.getLong("pxOrderId");
            this.wmOrderId = object.getString("wmOrderId");
            this.phone = object.getString("phone");
            return object;
        } catch (Throwable e) {
            return null;
        }
    }
}
