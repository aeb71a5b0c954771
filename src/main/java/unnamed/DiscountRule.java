package unnamed;

/**
 * desc:折扣规则
 */

public class DiscountRule extends Saveable2<DiscountRule> implements Identifiable {
    public String id;
    public int type;
    public int discount;
    public int value;

    /**
     * Defaults keep id non-null, so isSameAs and the writers work on a fresh rule.
     */
    public DiscountRule() {
        this.id = "";
        this.type = 0;
        this.discount = 0;
        this.value=0;
    }

    @Override
    public DiscountRule newObject() {
        return new DiscountRule();
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getDiscount() {
        return discount;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // Binary order is id, type, discount, value; write() must keep the same order.
            this.id = in.readUTF();
            this.type = in.readInt();
            this.discount = in.readInt();
            this.value=in.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(id);
            out.writeInt(type);
            out.writeInt(discount);
            out.writeInt(value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public DiscountRule[] newArray(int size) {
        return new DiscountRule[size];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Two rules are the same only when all four fields match. A null argument gives false, and id
     * must not be null because equals is called on it.
     */
    public boolean isSameAs(DiscountRule d) {
        if (d == null) {
            return false;
        }
        if (id.equals(d.getId())
                && discount == d.getDiscount()
                && type == d.getType()
                && value == d.getValue()
                ) {
            return true;
        }
        return false;
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            // JSON keys match the field names.
            out.putString("id", id);
            out.putInt("type", type);
            out.putInt("discount", discount);
            out.putInt("value", value);
            return out;
        } catch (Throwable e) {
            return null;
        }
    }

    public static final DiscountRule INSTANCE = new DiscountRule();
}
