/*
 * Holds one record of seven fields (an id, four strings, a status flag and a recharge type) and
 * converts it to and from two forms: a binary stream through DataReader and DataWriter2, and a
 * JsonObject2. The binary methods report success as a boolean. The JSON methods return the object
 * they were given, or null on any failure. The shared prototype, with newObject and newArray, lets
 * generic code create instances and arrays of this type.
 */
package unnamed;

public class CloudVipType extends Saveable2<CloudVipType> {
    /**
     * Shared template instance; callers get fresh objects and arrays from it through newObject and
     * newArray.
     */
    public static final CloudVipType prototype = new CloudVipType();
    public long id = 0L;
    public String cardTypeName = "";
    public String cardType = "";
    public String cardTypeString = "";
    public String discount = "";
    public boolean status = false;
    public int rechargeType = 0;

    @Override
    public CloudVipType newObject() {
        return new CloudVipType();
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public long getId() {
        return id;
    }


    @Override
    public boolean read(DataReader input) {
        try {
            this.id = input.readLong();
            this.cardTypeName = input.readUTF();
            this.cardType = input.readUTF();
            this.cardTypeString = input.readUTF();
            this.discount = input.readUTF();
            this.status = input.readBoolean();
            this.rechargeType = input.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudVipType{" +
                "id=" + id +
                ", cardtypename=" + cardTypeName +
                ", cardtype=" + cardType +
                ", cardTypeString=" + cardTypeString +
                ", discount=" + discount +
                ", status=" + status +
                ", rechargeType=" + rechargeType +
                '}';
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeLong(this.id);
            output.writeUTF(this.cardTypeName);
            output.writeUTF(this.cardType);
            output.writeUTF(this.cardTypeString);
            output.writeUTF(this.discount);
            output.writeBoolean(this.status);
            output.writeInt(this.rechargeType);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudVipType[] newArray(int size) {
        return new CloudVipType[size];
    }

    public int getRechargeType() {
        return this.rechargeType;
    }

    @Override
    public JsonObject2 read(JsonObject2 input) {
        // Keys must match those used by write(JsonObject2), including the lower-case cardtypename
        // and cardtype. On a failure partway through, earlier fields stay overwritten and null is
        // returned instead of the input.
        try {
            this.id = input.getLong("id");
            this.cardTypeName = input.getString("cardtypename");
            this.cardType = input.getString("cardtype");
            this.cardTypeString = input.getString("cardTypeString");
            this.discount = input.getString("discount");
            this.status = input.getBoolean("status");
            this.rechargeType = input.getInt("rechargeType");
            return input;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 output) {
        try {
            output.putLong("id", this.id);
            output.putString("cardtypename", this.cardTypeName);
            output.putString("cardtype", this.cardType);
            output.putString("cardTypeString", this.cardTypeString);
            output.putString("discount", this.discount);
            output.putBoolean("status", this.status);
            output.putInt("rechargeType", this.rechargeType);
            return output;
        } catch (Throwable e) {
            return null;
        }
    }
}
