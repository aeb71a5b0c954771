/*
 * Holds one discount entry and converts it to and from two forms: a binary stream through
 * DataReader and DataWriter2, and a keyed JsonObject2. The binary read and write handle the six
 * fields in one fixed order, so changing either side alone breaks round trips. Errors never
 * escape: the binary methods return false and the JSON ones return null. PROTOTYPE, newObject and
 * newArray let generic Saveable2 code create instances and arrays of this type.
 */
package unnamed;

public class CloudDiscountItem extends Saveable2<CloudDiscountItem> {
    /**
     * Shared instance built with the default field values, used to reach newObject and newArray
     * without a caller-made object.
     */
    public static final CloudDiscountItem PROTOTYPE = new CloudDiscountItem();
    public long dicd;
    public int discount;
    public long disCountId;
    public String id;
    public int optionNum;
    public int type;

    @Override
    public CloudDiscountItem newObject() {
        return new CloudDiscountItem();
    }

    /**
     * Every field gets a zero or empty default, so an item that is never read still has a non-null
     * id.
     */
    public CloudDiscountItem() {
        this.dicd = 0;
        this.discount = 0;
        this.disCountId = 0;
        this.id = "";
        this.optionNum = 0;
        this.type = 0;
    }

    public int getDiscount() {
        return this.discount;
    }

    public int getOptionNum() {
        return this.optionNum;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public boolean read(DataReader reader) {
        // Read order must match write exactly: long, int, long, UTF string, int, int. If a read
        // fails partway, the fields read before it keep their new values and false is returned.
        try {
            this.dicd = reader.readLong();
            this.discount = reader.readInt();
            this.disCountId = reader.readLong();
            this.id = reader.readUTF();
            this.optionNum = reader.readInt();
            this.type = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudDiscountItem{dicd=" + this.dicd + ", discount=" + this.discount + ", disCountId=" + this.disCountId + ", id=" + this.id + ", optionNum=" + this.optionNum + ", type=" + this.type + "}";
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.dicd);
            writer.writeInt(this.discount);
            writer.writeLong(this.disCountId);
            writer.writeUTF(this.id);
            writer.writeInt(this.optionNum);
            writer.writeInt(this.type);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudDiscountItem[] newArray(int size) {
        return new CloudDiscountItem[size];
    }

    public String getId() {
        return this.id;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // Keys are the field names. Any exception from a getter ends reading and returns null,
            // and fields set before the failure stay changed.
            this.dicd = json.getLong("dicd");
            this.discount = json.getInt("discount");
            this.disCountId = json.getLong("disCountId");
            this.id = json.getString("id");
            this.optionNum = json.getInt("optionNum");
            this.type = json.getInt("type");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // If a put fails, the json object may already hold the keys written before it, yet
            // null is returned.
            json.putLong("dicd", this.dicd);
            json.putInt("discount", this.discount);
            json.putLong("disCountId", this.disCountId);
            json.putString("id", this.id);
            json.putInt("optionNum", this.optionNum);
            json.putInt("type", this.type);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
