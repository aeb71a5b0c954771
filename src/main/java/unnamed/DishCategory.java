/*
 * Holds one menu category: an id, a platform number, a name and its dishes. It converts to and
 * from binary and JSON through Saveable2. The binary layout is id, platform, name, then the dish
 * array, which is read through DishInfo.PROTOTYPE and written with writeSaveableArray. Both read
 * overloads and both write overloads use this layout and ignore their int argument. The
 * one-argument binary versions catch only IOException, so other exceptions escape them, while the
 * int-argument and JSON versions catch any Throwable and return false or null.
 */
package unnamed;

import java.io.IOException;

public class DishCategory extends Saveable2<DishCategory> {
    /**
     * A shared instance whose fields all keep their Java defaults, since the constructor sets
     * nothing; the fields are public, so any caller can change them.
     */
    public static final DishCategory DEFAULT = new DishCategory();
    public String categoryName;
    public int platform;
    public long id;
    public DishInfo[] dishList;

    public DishCategory() {
    }

    public DishInfo[] getDishList() {
        return this.dishList;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public long getId() {
        return this.id;
    }

    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader) {
        try {
            this.id = dataReader.readLong();
            this.platform = dataReader.readInt();
            this.categoryName = dataReader.readUTF();
            // The dish array comes from the DishInfo prototype's readArray and must match what
            // writeSaveableArray emits in write.
            this.dishList = DishInfo.PROTOTYPE.readArray(dataReader);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeLong(this.id);
            dataWriter2.writeInt(this.platform);
            dataWriter2.writeUTF(this.categoryName);
            writeSaveableArray(dataWriter2, this.dishList);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public DishCategory newObject() {
        return new DishCategory();
    }

    @Override // unnamed.Saveable2
    public DishCategory[] newArray(int i) {
        return new DishCategory[i];
    }

    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader, int i) {
        try {
            this.id = dataReader.readLong();
            this.platform = dataReader.readInt();
            this.categoryName = dataReader.readUTF();
            this.dishList = DishInfo.PROTOTYPE.readArray(dataReader);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2, int i) {
        try {
            dataWriter2.writeLong(this.id);
            dataWriter2.writeInt(this.platform);
            dataWriter2.writeUTF(this.categoryName);
            writeSaveableArray(dataWriter2, this.dishList);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            this.id = jsonObject.getLong("id");
            this.platform = jsonObject.getInt("platform");
            this.categoryName = jsonObject.getString("categoryName");
            // The result is cast to DishInfo[]. If the array has another runtime type, the
            // ClassCastException is caught and the method returns null.
            this.dishList = (DishInfo[]) jsonObject.readObjectArray("dishList", DishInfo.PROTOTYPE);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putLong("id", this.id);
            jsonObject.putInt("platform", this.platform);
            jsonObject.putString("categoryName", this.categoryName);
            jsonObject.putObjectArray("dishList", this.dishList);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }
}
