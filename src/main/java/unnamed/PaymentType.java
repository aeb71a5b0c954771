/*
 * Holds one payment-type record and converts it to and from a binary stream and a JSON object.
 * PROTOTYPE, newObject and newArray let generic Saveable2 code create instances and arrays of this
 * class. Each reader uses the same field order or keys as its matching writer, so a record written
 * by one is read back intact by the other.
 */
package unnamed;

public class PaymentType extends Saveable2<PaymentType> {
    public static final PaymentType PROTOTYPE;

    public int id;
    public int type;
    public String payType = "";
    public String name = "";

    static {
        PROTOTYPE = new PaymentType();
    }

    @Override
    public PaymentType newObject() {
        return new PaymentType();
    }

    public String getPayType() {
        return this.payType;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public boolean read(DataReader in) {
        // If a read fails part-way, the fields read so far keep their new values and the method
        // only returns false.
        try {
            this.id = in.readInt();
            this.type = in.readInt();
            this.payType = in.readUTF();
            this.name = in.readUTF();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeInt(this.id);
            out.writeInt(this.type);
            out.writeUTF(this.payType);
            out.writeUTF(this.name);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public PaymentType[] newArray(int size) {
        return new PaymentType[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 data) {
        try {
            this.id = data.getInt("id");
            this.type = data.getInt("type");
            // This key is spelled exactly as in the JSON write below, which keeps round-trips
            // intact; changing one without the other breaks them.
            this.payType = data.getString("payTye");
            this.name = data.getString("name");
            return data;
        } catch (Throwable e) {
            // On any failure this returns null instead of the object, and some fields may already
            // have been set.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 data) {
        try {
            data.putInt("id", this.id);
            data.putInt("type", this.type);
            data.putString("payTye", this.payType);
            data.putString("name", this.name);
            return data;
        } catch (Throwable e) {
            return null;
        }
    }
}
