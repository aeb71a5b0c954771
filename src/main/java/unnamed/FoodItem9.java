/*
 * Holds one food item's fields and serializes them to and from a binary stream through the
 * Saveable2 methods. read and both write overloads use one field order: foodId, name, code, price,
 * weight, unit, remark, imageKey. Each of them catches any Throwable and reports failure by
 * returning false instead of throwing.
 */
package unnamed;

public class FoodItem9 extends Saveable2<FoodItem9> {
    /**
     * A shared instance with all default values: empty strings and zero floats. Its public fields
     * are not final, so a change to any of them is seen by every user of EMPTY.
     */
    public static final FoodItem9 EMPTY = new FoodItem9();
    public String foodId = "";
    public String name = "";
    public String code = "";
    public float price = 0.0f;
    public float weight = 0.0f;
    public String unit = "";
    public String remark = "";
    public String imageKey = "";

    /**
     * Returns a new default instance rather than EMPTY, so a caller that fills it in does not
     * change the shared one.
     */
    @Override
    public FoodItem9 newObject() {
        return new FoodItem9();
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Must read in the same order as write: three strings, two floats, then three strings. On any
     * failure it returns false, and the fields read so far keep their new values.
     */
    @Override
    public boolean read(DataReader iIn) {
        try {
            this.foodId = iIn.readUTF();
            this.name = iIn.readUTF();
            this.code = iIn.readUTF();
            this.price = iIn.readFloat();
            this.weight = iIn.readFloat();
            this.unit = iIn.readUTF();
            this.remark = iIn.readUTF();
            this.imageKey = iIn.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    /**
     * Returns false if any write throws, and the fields before the failing one may already have
     * been written.
     */
    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(this.foodId);
            out.writeUTF(this.name);
            out.writeUTF(this.code);
            out.writeFloat(this.price);
            out.writeFloat(this.weight);
            out.writeUTF(this.unit);
            out.writeUTF(this.remark);
            out.writeUTF(this.imageKey);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Creates a typed array of the given size, with every entry starting as null.
     */
    @Override
    public FoodItem9[] newArray(int size) {
        return new FoodItem9[size];
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Writes the same layout as write(out). pos is not used.
     */
    @Override
    public boolean write(DataWriter2 out, int pos) {
        try {
            out.writeUTF(this.foodId);
            out.writeUTF(this.name);
            out.writeUTF(this.code);
            out.writeFloat(this.price);
            out.writeFloat(this.weight);
            out.writeUTF(this.unit);
            out.writeUTF(this.remark);
            out.writeUTF(this.imageKey);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
