/*
 * A payment record with type, name, phone, id, money and waitTime. It saves to binary through
 * DataReader/DataWriter2 and to JSON through JsonObject2 with keys named after the fields. Both
 * formats use the same field order. Defaults are zero and empty strings.
 */
package unnamed;

public class PaymentInfo2 extends Saveable2<PaymentInfo2> {
    public static final PaymentInfo2 PROTOTYPE = new PaymentInfo2();
    public int type = 0;
    public String name = "";
    public String phone = "";
    public String id = "";
    public float money = 0.0f;
    public long waitTime = 0;

    @Override
    public PaymentInfo2 newObject() {
        return new PaymentInfo2();
    }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }
    public void setName(String name) { this.name = name; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setId(String id) { this.id = id; }
    public void setMoney(float money) { this.money = money; }
    public void setWaitTime(long waitTime) { this.waitTime = waitTime; }

    @Override
    public boolean read(DataReader reader) {
        try {
            this.type = reader.readInt();
            this.name = reader.readUTF();
            this.phone = reader.readUTF();
            this.id = reader.readUTF();
            this.money = reader.readFloat();
            this.waitTime = reader.readLong();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.type);
            writer.writeUTF(this.name);
            writer.writeUTF(this.phone);
            writer.writeUTF(this.id);
            writer.writeFloat(this.money);
            writer.writeLong(this.waitTime);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public PaymentInfo2[] newArray(int size) {
        return new PaymentInfo2[size];
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putInt("type", this.type);
            jsonObject2.putString("name", this.name);
            jsonObject2.putString("phone", this.phone);
            jsonObject2.putString("id", this.id);
            jsonObject2.putFloat("money", this.money);
            jsonObject2.putLong("waitTime", this.waitTime);
            return jsonObject2;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.type = jsonObject2.getInt("type");
            this.name = jsonObject2.getString("name");
            this.phone = jsonObject2.getString("phone");
            this.id = jsonObject2.getString("id");
            this.money = jsonObject2.getFloat("money");
            this.waitTime = jsonObject2.getLong("waitTime");
            return jsonObject2;
        } catch (Throwable e) {
            return null;
        }
    }
}
