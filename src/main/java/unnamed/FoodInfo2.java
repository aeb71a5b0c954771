/*
 * Holds a food id and name that can be saved to and restored from either a binary stream or a JSON
 * object. The binary methods report failure by returning false, and the JSON methods by returning
 * null. In both cases, fields read before the failure keep their new values, so a half-read object
 * is possible.
 */
package unnamed;

public class FoodInfo2 extends Saveable2<FoodInfo2> {

    public static final FoodInfo2 defaultInstance = new FoodInfo2();

    /**
     * Both fields start empty rather than null, so writing a fresh object emits two empty strings.
     */
    public String foodId = "";

    public String foodName = "";

    @Override
    public boolean write(DataWriter2 dest) {
        try {
            // The order must match read: id first, then name.
            dest.writeUTF(foodId);
            dest.writeUTF(foodName);

            return true;
        } catch (Throwable ignored) {
            ;
        }
        return false;
    }

    @Override
    public boolean read(DataReader src) {
        try {
            foodId = src.readUTF();
            foodName = src.readUTF();
            return true;
        } catch (Throwable ignored) {
            ;
        }
        return false;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    @Override
    public FoodInfo2 newObject() {
        return new FoodInfo2();
    }

    @Override
    public FoodInfo2[] newArray(int size) {
        return new FoodInfo2[size];
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            foodId = json.getString("foodId");
            foodName = json.getString("foodName");

            return json;
        } catch (Throwable ignored) {
            ;
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putString("foodId", foodId);
            json.putString("foodName", foodName);

            return json;
        } catch (Throwable ignored) {
            ;
        }
        return null;
    }
}
