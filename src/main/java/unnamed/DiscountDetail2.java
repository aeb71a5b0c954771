/*
 * Carries one discount entry as four public fields (type, id, discount and option) and converts it
 * to a positional binary record and to a keyed JsonObject2. The binary read and write must list
 * the fields in the same order. Both catch any Throwable and report failure as false or null
 * without logging it.
 */
package unnamed;

public class DiscountDetail2 extends Saveable2<DiscountDetail2> implements Discountable {
    public int type = 0;

    public String id = "";

    public int discount = 0;

    public int option = 0;

    public static final DiscountDetail2 PROTOTYPE = new DiscountDetail2();

    public DiscountDetail2() {
    }

    /**
     * Sets only the discount; type and option stay at zero and id stays empty.
     */
    public DiscountDetail2(int discount) {
        this.discount = discount;
    }

    @Override
    public DiscountDetail2 newObject() {
        return new DiscountDetail2();
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getDiscount() {
        return discount;
    }

    public int getOption() {
        return option;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean read(DataReader dr) {
        try {
            // The field order must match write(DataWriter2). A failure returns false and leaves the
            // fields read so far overwritten.
            type = dr.readInt();
            id = dr.readUTF();
            discount = dr.readInt();
            option = dr.readInt();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The text starts with the label DisCountDetail rather than the class name, so searches in
        // log output must use that label.
        return "DisCountDetail{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", discount=" + discount +
                ", option=" + option +
                '}';
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            // Writes int, UTF string, int, int in the order read(DataReader) expects; on failure
            // the stream may already hold part of the record.
            dw.writeInt(type);
            dw.writeUTF(id);
            dw.writeInt(discount);
            dw.writeInt(option);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public DiscountDetail2[] newArray(int size) {
        return new DiscountDetail2[size];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public JsonObject2 write(JsonObject2 jout) {
        try {
            // Returns the same jout with four keys named like the fields; null means a Throwable
            // was caught and jout may hold only some of them.
            jout.putInt("type", this.type);
            jout.putString("id", this.id);
            jout.putInt("discount", this.discount);
            jout.putInt("option", this.option);
            return jout;
        } catch (Throwable e) {
            return null;
        }
    }
}
