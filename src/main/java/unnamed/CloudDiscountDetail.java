/*
 * Holds one server-side discount entry (id, name, type and rate) and converts it to and from a
 * binary stream and a JSON object. The binary read and write use one field order: long id, UTF
 * name, UTF type, int rate. Both JSON methods share the keys discountId, discountname,
 * discounttype and discountrate. Each converter catches any Throwable and reports failure as false
 * or null instead of throwing. An entry can also be built from a Promotion.
 */
package unnamed;

/**
 * 服务器端优惠信息条目
 */
public class CloudDiscountDetail extends Saveable2<CloudDiscountDetail> {
    public long discountId; // 优惠ID
    public String discountName; // 优惠名称
    public String discountType; // 优惠类型
    public int discountRate; // 优惠率

    /**
     * Shared instance holding the empty defaults of the no-arg constructor.
     */
    public final static CloudDiscountDetail prototype = new CloudDiscountDetail();

    /**
     * Sets the same empty strings and zeros that newObject hands out.
     */
    public CloudDiscountDetail() {
        this.discountId = 0;
        this.discountName = "";
        this.discountType = "";
        this.discountRate = 0;
    }

    @Override
    public CloudDiscountDetail newObject() {
        return new CloudDiscountDetail();
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // The read order must match write(DataWriter2). If a read fails part-way, the fields
            // already read keep their new values and false is returned.
            this.discountId = in.readLong();
            this.discountName = in.readUTF();
            this.discountType = in.readUTF();
            this.discountRate = in.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Uses the same lowercase labels as the JSON keys, except discountId.
        return "CloudDiscountDetail{"
                + "discountId=" + discountId
                + ", discountname=" + discountName
                + ", discounttype=" + discountType
                + ", discountrate=" + discountRate
                + '}';
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            // The write order must match read(DataReader), or the fields are read back shifted.
            out.writeLong(this.discountId);
            out.writeUTF(this.discountName);
            out.writeUTF(this.discountType);
            out.writeInt(this.discountRate);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CloudDiscountDetail[] newArray(int size) {
        return new CloudDiscountDetail[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // The keys must match write(JsonObject2). On failure, fields set before the error keep
            // their new values and null is returned.
            this.discountId = json.getLong("discountId");
            this.discountName = json.getString("discountname");
            this.discountType = json.getString("discounttype");
            this.discountRate = json.getInt("discountrate");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("discountId", this.discountId);
            json.putString("discountname", this.discountName);
            json.putString("discounttype", discountType);
            json.putInt("discountrate", this.discountRate);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Unlike the no-arg constructor, this one does not preset the "" defaults. discountRate stays
     * 0 when the promotion has no details.
     */
    public CloudDiscountDetail(Promotion promotion) {
        // The numeric id comes from NumericUtils.parseLeadingLong on the promotion's unique id;
        // the type is stored as its string form.
        this.discountId = NumericUtils.parseLeadingLong(promotion.getUniqueId());
        this.discountName = promotion.getName();
        this.discountType = String.valueOf(promotion.getType());
        DiscountDetail2[] details = promotion.getDetails();
        if (details != null && details.length > 0) { // 取第一条明细的优惠率
            this.discountRate = details[0].getDiscount();
        }
    }
}
