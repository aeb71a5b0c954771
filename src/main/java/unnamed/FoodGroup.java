/*
 * Holds a food group (a numeric id, a display name and the ids of its foods) and converts it to
 * and from a binary stream and a JSON object. The binary read and both binary write methods use
 * the same field order: id, then name, then the foodIds string array. Data written by either write
 * overload can therefore be read back by read. Every conversion catches any Throwable and reports
 * failure through its return value (false or null) instead of throwing, so callers must check it.
 * Fields assigned before the failure keep their new values.
 */
package unnamed;

public class FoodGroup extends Saveable2<FoodGroup> {
    public String[] foodIds;
    public int id;
    public String name;
    /**
     * Shared instance holding the initializer defaults: id 0, an empty name and null foodIds.
     */
    public static final FoodGroup EMPTY;

    static {
        EMPTY = new FoodGroup();
    }

    {
        // foodIds is not set here, so it stays null until one of the read methods fills it.
        this.id = 0;
        this.name = "";
    }

    public FoodGroup() {
    }

    @Override
    public FoodGroup newObject() {
        return new FoodGroup();
    }

    public String[] getFoodIds() {
        return this.foodIds;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean read(DataReader dataReader) {
        try {
            this.id = dataReader.readInt();
            this.name = dataReader.readUTF();
            this.foodIds = IoUtils.readStringArray(dataReader);
            return true;
        } catch (Throwable exception) {
            return false;
        }
    }

    public boolean write(DataWriter2 DataWriter2) {
        try {
            DataWriter2.writeInt(this.id);
            DataWriter2.writeUTF(this.name);
            IoUtils.writeStringArray(DataWriter2, this.foodIds);
            return true;
        } catch (Throwable exception) {
            return false;
        }
    }

    public FoodGroup[] newArray(int size) {
        return new FoodGroup[size];
    }

    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            this.id = jsonObject.getInt("id");
            this.name = jsonObject.getString("name");
            this.foodIds = jsonObject.getStringArray("foodIds");
            return jsonObject;
        } catch (Throwable throwable) {
            return null;
        }
    }

    public boolean write(DataWriter2 DataWriter2, int version) {
        try {
            DataWriter2.writeInt(this.id);
            DataWriter2.writeUTF(this.name);
            IoUtils.writeStringArray(DataWriter2, this.foodIds);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putInt("id", this.id);
            jsonObject.putString("name", this.name);
            jsonObject.putStringArray("foodIds", this.foodIds);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }
}
