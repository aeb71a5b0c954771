/*
 * Holds an id, a name and an int price. It serializes them in that order to a binary stream, with
 * or without a mode argument, or to JSON under keys equal to the field names.
 */
package unnamed;

import java.io.IOException;

public class DishSkuData extends Saveable2<DishSkuData> {


    public static final DishSkuData DEFAULT = new DishSkuData();

    public int price;

    public long id;

    /**
     * Has no initializer, so it stays null until set, while the number fields default to zero.
     */
    public String dishSkuName;

    public int getPrice() {
        return price;
    }

    @Override
    public DishSkuData newObject() {
        return new DishSkuData();
    }

    /**
     * Catches only IOException, so runtime exceptions from the reader reach the caller instead of
     * turning into false.
     */
    @Override
    public boolean read(DataReader dr) {
        try {
            id = dr.readLLong();
            dishSkuName = dr.readUTF();
            price = dr.readInt();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(id);
            dw.writeUTF(dishSkuName);
            dw.writeInt(price);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    public DishSkuData[] newArray(int len) {
        return new DishSkuData[len];
    }


    /**
     * Ignores mode and reads the same layout as read(DataReader), but catches Throwable, so every
     * failure becomes false.
     */
    @Override
    public boolean read(DataReader dr, int mode) {
        try {
            id = dr.readLLong();
            dishSkuName = dr.readUTF();
            price = dr.readInt();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dw, int mode) {
        try {
            dw.writeLong(id);
            dw.writeUTF(dishSkuName);
            dw.writeInt(price);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Returns o on success or null on any failure; id and dishSkuName keep values assigned before
     * a later key fails.
     */
    @Override
    public JsonObject2 read(JsonObject2 o) {
        try {
            id = o.getLong("id");
            dishSkuName = o.getString("dishSkuName");
            price = o.getInt("price");
            return o;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 o) {
        try {
            o.putLong("id", id);
            o.putString("dishSkuName", dishSkuName);
            o.putInt("price", price);
            return o;
        } catch (Throwable ex) {
            return null;
        }
    }

}
