/*
 * Holds a code and a name and saves them in a binary form and a JSON form. The binary form is two
 * UTF strings in a fixed order, and the JSON form uses the keys "code" and "name". Each read and
 * write catches any Throwable and reports failure as false or null instead of throwing.
 */
package unnamed;

public class CouponFoodItem extends Saveable2<CouponFoodItem> {
    public String code;
    public String name;
    /**
     * Shared instance, while newObject always returns a new item rather than this one.
     */
    public static final CouponFoodItem DEFAULT = new CouponFoodItem();

    /**
     * Fields default to empty strings, while the two-argument constructor stores its values as
     * given.
     */
    public CouponFoodItem(){
        this.code = "";
        this.name = "";
    }

    @Override
    public CouponFoodItem newObject() {
        return new CouponFoodItem();
    }

    public CouponFoodItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // The order of these reads must match the writes in write(DataWriter2), because the
            // stream carries no field names.
            this.code=in.readUTF();
            this.name=in.readUTF();
            return true;
        } catch (Throwable e) {
            // If reading the name fails, code has already been replaced while name keeps its
            // earlier value.
            return false;
        }
    }

    @Override
    public String toString() {
        return "CouponFood{code="+this.code+", name="+this.name+"}";
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(this.code);
            out.writeUTF(this.name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public CouponFoodItem[] newArray(int size) {
        return new CouponFoodItem[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try {
            // Same partial update as the binary read: a failure on "name" leaves the new code with
            // the old name.
            this.code = obj.getString("code");
            this.name= obj.getString("name");
            return obj;
        }catch (Throwable t){
            // Callers see failure as null rather than the object that was passed in.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putString("code", code);
            obj.putString("name", name);
            return obj;
        }catch (Throwable t){
            return null;
        }
    }
}
