/*
 * Holds one dish entry: ids, food name, combo and original price, count, two string fields
 * (isNoSelect and isNoDefault), options, norms, practices, group name, a repeatable value and an
 * item id. It converts to and from binary and JSON through Saveable2. Binary read and write follow
 * the same fourteen-field order. The int-argument overloads differ only in passing that int on to
 * the options array read and write. The JSON keys mix lower-case and camel-case names, and the
 * options array is stored under cdatList.
 */
package unnamed;

public class DishItem extends Saveable2<DishItem> {
    /**
     * Shared instance built by the constructor below; its public fields can be changed by any
     * caller.
     */
    public static final DishItem DEFAULT = new DishItem();
    public float comboPrice;
    public String groupName;
    public String isNoDefault;
    public String isNoSelect;
    /**
     * An int despite the boolean-style name; getRepeatable returns the raw value.
     */
    public int isRepeatable;
    public String[] practices;
    public long id;
    public long foodId;
    public int itemId;
    public String norms;
    public String foodName;
    public FoodPracticeItem2[] options;
    public float originalPrice;
    public float count;

    /**
     * Sets every scalar to zero and every string to empty. options and practices stay null until a
     * read fills them.
     */
    public DishItem() {
        this.id = 0;
        this.foodId = 0;
        this.foodName = "";
        this.comboPrice = 0;
        this.originalPrice = 0;
        this.count = 0;
        this.isNoSelect = "";
        this.isNoDefault = "";
        this.norms = "";
        this.groupName = "";
        this.isRepeatable = 0;
        this.itemId = 0;
    }

    @Override // unnamed.Saveable2
    public DishItem newObject() {
        return new DishItem();
    }

    public long getFoodId() {
        return this.foodId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getNorms() {
        return this.norms;
    }

    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader) {
        try {
            this.id = dataReader.readLong();
            this.foodId = dataReader.readLong();
            this.foodName = dataReader.readUTF();
            this.comboPrice = dataReader.readFloat();
            this.originalPrice = dataReader.readFloat();
            this.count = dataReader.readFloat();
            this.isNoSelect = dataReader.readUTF();
            this.isNoDefault = dataReader.readUTF();
            // The options array is read through the FoodPracticeItem2 prototype;
            // writeSaveableArray in write must produce the same layout.
            this.options = FoodPracticeItem2.INSTANCE.readArray(dataReader);
            this.norms = dataReader.readUTF();
            // practices is read and written only through the IoUtils string-array helpers, so the
            // two calls must stay paired.
            this.practices = IoUtils.readStringArray(dataReader);
            this.groupName = dataReader.readUTF();
            this.isRepeatable = dataReader.readInt();
            this.itemId = dataReader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeLong(this.id);
            dataWriter2.writeLong(this.foodId);
            dataWriter2.writeUTF(this.foodName);
            dataWriter2.writeFloat(this.comboPrice);
            dataWriter2.writeFloat(this.originalPrice);
            dataWriter2.writeFloat(this.count);
            dataWriter2.writeUTF(this.isNoSelect);
            dataWriter2.writeUTF(this.isNoDefault);
            writeSaveableArray(dataWriter2, this.options);
            dataWriter2.writeUTF(this.norms);
            IoUtils.writeStringArray(dataWriter2, this.practices);
            dataWriter2.writeUTF(this.groupName);
            dataWriter2.writeInt(this.isRepeatable);
            dataWriter2.writeInt(this.itemId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public DishItem[] newArray(int i) {
        return new DishItem[i];
    }

    public float getOriginalPrice() {
        return this.originalPrice;
    }

    public int getRepeatable() {
        return this.isRepeatable;
    }

    public int getItemId() {
        return this.itemId;
    }

    public float getCount() {
        return this.count;
    }

    public String[] getPractices() {
        return this.practices;
    }

    public FoodPracticeItem2[] getOptions() {
        return this.options;
    }

    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader, int i) {
        try {
            this.id = dataReader.readLong();
            this.foodId = dataReader.readLong();
            this.foodName = dataReader.readUTF();
            this.comboPrice = dataReader.readFloat();
            this.originalPrice = dataReader.readFloat();
            this.count = dataReader.readFloat();
            this.isNoSelect = dataReader.readUTF();
            this.isNoDefault = dataReader.readUTF();
            // Differs from the one-argument read only here, where the int is passed on to the
            // options array.
            this.options = FoodPracticeItem2.INSTANCE.readArray(dataReader, i);
            this.norms = dataReader.readUTF();
            this.practices = IoUtils.readStringArray(dataReader);
            this.groupName = dataReader.readUTF();
            this.isRepeatable = dataReader.readInt();
            this.itemId = dataReader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2, int i) {
        try {
            dataWriter2.writeLong(this.id);
            dataWriter2.writeLong(this.foodId);
            dataWriter2.writeUTF(this.foodName);
            dataWriter2.writeFloat(this.comboPrice);
            dataWriter2.writeFloat(this.originalPrice);
            dataWriter2.writeFloat(this.count);
            dataWriter2.writeUTF(this.isNoSelect);
            dataWriter2.writeUTF(this.isNoDefault);
            // Passes the int on so the options are written the way the matching read expects.
            writeSaveableArray(dataWriter2, this.options, i);
            dataWriter2.writeUTF(this.norms);
            IoUtils.writeStringArray(dataWriter2, this.practices);
            dataWriter2.writeUTF(this.groupName);
            dataWriter2.writeInt(this.isRepeatable);
            dataWriter2.writeInt(this.itemId);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            this.id = jsonObject.getLong("id");
            // Keys such as foodid and comboprice are all lower case, while groupName, isRepeatable
            // and itemId are camel case. Any other reader or writer of this JSON must use exactly
            // these spellings.
            this.foodId = jsonObject.getLong("foodid");
            this.foodName = jsonObject.getString("foodname");
            this.comboPrice = jsonObject.getFloat("comboprice");
            this.originalPrice = jsonObject.getFloat("originalprice");
            this.count = jsonObject.getFloat("count");
            this.isNoSelect = jsonObject.getString("isnoselect");
            this.isNoDefault = jsonObject.getString("isnodefault");
            // The options array sits under cdatList, matching the key used in write. The cast
            // fails into a null return if the array has another runtime type.
            this.options = (FoodPracticeItem2[]) jsonObject.readObjectArray("cdatList", FoodPracticeItem2.INSTANCE);
            this.norms = jsonObject.getString("norms");
            this.practices = jsonObject.getStringArray("practices");
            this.groupName = jsonObject.getString("groupName");
            this.isRepeatable = jsonObject.getInt("isRepeatable");
            this.itemId = jsonObject.getInt("itemId");
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putLong("id", this.id);
            jsonObject.putLong("foodid", this.foodId);
            jsonObject.putString("foodname", this.foodName);
            jsonObject.putFloat("comboprice", this.comboPrice);
            jsonObject.putFloat("originalprice", this.originalPrice);
            jsonObject.putFloat("count", this.count);
            jsonObject.putString("isnoselect", this.isNoSelect);
            jsonObject.putString("isnodefault", this.isNoDefault);
            jsonObject.putObjectArray("cdatList", this.options);
            jsonObject.putString("norms", this.norms);
            jsonObject.putStringArray("practices", this.practices);
            jsonObject.putString("groupName", this.groupName);
            jsonObject.putInt("isRepeatable", this.isRepeatable);
            jsonObject.putInt("itemId", this.itemId);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }
}
