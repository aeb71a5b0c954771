/*
 * Order line item (code, name, quantity, price, notes, options) that saves itself both to a binary
 * stream and to a JSON object. The binary read and write handle the ten fields in the same order.
 * Each form signals failure by returning false or null instead of throwing.
 */
package unnamed;

public class FoodItem extends Saveable2<FoodItem> {


    /**
     * Shared empty instance, presumably used through newObject and newArray to create fresh items.
     */
    public static final FoodItem PROTOTYPE = new FoodItem();

    @Override
    public FoodItem newObject() {
        return new FoodItem();
    }

    /**
     * Every string field starts as "", so a new item writes empty strings rather than nulls.
     */
    public String foodCode = "";
    public String foodName = "";
    public float num = 0.0f;
    public float price = 0.0f;
    public String remark = "";
    public String specification = "";
    public String practice = "";
    public String unit = "";
    public String type = "";
    /**
     * Plain int carried unchanged through both the binary and the JSON forms.
     */
    public int option = 0;

    public float getPrice() {
        return this.price;
    }

    public String getFoodCode() {
        return this.foodCode;
    }

    public String getFoodName() {
        return this.foodName;
    }

    public String getPractice() {
        return this.practice;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getOption() {
        return this.option;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getSpecification() {
        return this.specification;
    }

    public String getType() {
        return this.type;
    }

    /**
     * The field order must stay identical to write. A failure partway through returns false but
     * leaves the fields read so far changed.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.foodCode = dataReader.readUTF();
            this.foodName = dataReader.readUTF();
            this.num = dataReader.readFloat();
            this.price = dataReader.readFloat();
            this.remark = dataReader.readUTF();
            this.specification = dataReader.readUTF();
            this.practice = dataReader.readUTF();
            this.unit = dataReader.readUTF();
            this.type = dataReader.readUTF();
            this.option = dataReader.readInt();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * Field order is the stream layout that read expects. Any exception from the writer becomes
     * false.
     */
    @Override
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeUTF(this.foodCode);
            dataWriter2.writeUTF(this.foodName);
            dataWriter2.writeFloat(this.num);
            dataWriter2.writeFloat(this.price);
            dataWriter2.writeUTF(this.remark);
            dataWriter2.writeUTF(this.specification);
            dataWriter2.writeUTF(this.practice);
            dataWriter2.writeUTF(this.unit);
            dataWriter2.writeUTF(this.type);
            dataWriter2.writeInt(this.option);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public FoodItem[] newArray(int size) {
        return new FoodItem[size];
    }

    /**
     * Returns the same object on success and null on failure. Fields assigned before the failing
     * key keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.foodCode = jsonObject2.getString("foodCode");
            this.foodName = jsonObject2.getString("foodName");
            this.num = jsonObject2.getFloat("num");
            this.price = jsonObject2.getFloat("price");
            this.remark = jsonObject2.getString("remark");
            this.specification = jsonObject2.getString("specification");
            this.practice = jsonObject2.getString("practice");
            this.unit = jsonObject2.getString("unit");
            this.type = jsonObject2.getString("type");
            this.option = jsonObject2.getInt("option");
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Uses the same key names as the JSON read, so output from here can be read back. Returns null
     * if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putString("foodCode", this.foodCode);
            jsonObject2.putString("foodName", this.foodName);
            jsonObject2.putFloat("num", this.num);
            jsonObject2.putFloat("price", this.price);
            jsonObject2.putString("remark", this.remark);
            jsonObject2.putString("specification", this.specification);
            jsonObject2.putString("practice", this.practice);
            jsonObject2.putString("unit", this.unit);
            jsonObject2.putString("type", this.type);
            jsonObject2.putInt("option", this.option);
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    public float getNum() {
        return this.num;
    }
}
