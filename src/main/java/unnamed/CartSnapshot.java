/*
 * Holds one saved cart (names, codes, counters, amounts, food items, meal slot and memo) and turns
 * it into a byte stream and back through the Saveable2 contract. write(DataWriter2) puts every
 * field out in one fixed order. read(DataReader, int) reads the same order back, and only reads
 * the later fields when the stored format version is new enough. Records too old to carry a data
 * version get dataVersion 1, and clearAddPrices is then run over their food items. The other read
 * and write overloads return false without touching the stream.
 */
package unnamed;

public class CartSnapshot extends Saveable2<CartSnapshot> implements CartInfo {

    public FoodItem8[] foodItems;

    public String name = "";

    public int status = 0;

    public String memo = "";

    public MealSlot mealSlot;

    public String remark = "";

    static {
        // Builds one instance and throws it away when the class is first loaded, so the
        // constructor and field initialisers run at that point.
        new CartSnapshot();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes the type field declared further down, the same field that write and read use.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public String title = "";

    public String code = "";

    public String extra = "";

    public int count = 0;

    public int total = 0;

    public int discount = 0;

    public int payment = 0;

    public int flags = 0;

    public int type = 0;

    public int level = 0;

    public long time = 0;

    public String tag = "";

    /**
     * Factory used by the Saveable2 machinery to make empty instances before reading into them.
     */
    @Override
    public CartSnapshot newObject() {
        return new CartSnapshot();
    }

    @Override
    public CartSnapshot[] newArray(int count) {
        return new CartSnapshot[count];
    }

    /**
     * Field order here must match read(DataReader, int) exactly: strings, then the eight ints,
     * food items, time, tag, meal slot, memo and data version.
     */
    @Override
    public boolean write(DataWriter2 dos) {
        try {
            dos.writeUTF(this.name);
            dos.writeUTF(this.code);
            dos.writeUTF(this.title);
            dos.writeUTF(this.remark);
            dos.writeUTF(this.extra);
            dos.writeInt(this.status);
            dos.writeInt(this.type);
            dos.writeInt(this.count);
            dos.writeInt(this.total);
            dos.writeInt(this.discount);
            dos.writeInt(this.payment);
            dos.writeInt(this.flags);
            dos.writeInt(this.level);
            writeSaveableArray(dos, this.foodItems);
            dos.writeLong(this.time);
            dos.writeUTF(this.tag);
            Saveable2.writeSaveable(dos, this.mealSlot);
            dos.writeUTF(this.memo);
            dos.writeInt(this.dataVersion);
            // After the data version come a constant int and a one-element sell-time array holding
            // ALL_DAY; read(DataReader, int) returns after the data version without consuming
            // these two.
            dos.writeInt(127);
            writeSaveableArray(dos, new FoodSellTime[] { FoodSellTime.ALL_DAY });
            return true;
        }
        catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader pg) {
        return false;
    }

    @Override
    public boolean write(DataWriter2 dos, int version) {
        return false;
    }

    /**
     * Each optional block depends on the version passed in; for example, version 50 reads time,
     * tag and meal slot but not memo, so memo keeps its previous value, and because 50 is not
     * above 71 dataVersion becomes 1 and add prices are recalculated.
     */
    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            name = dataReader.readUTF();
            code = dataReader.readUTF();
            title = dataReader.readUTF();
            remark = dataReader.readUTF();
            extra = dataReader.readUTF();
            status = dataReader.readInt();
            type = dataReader.readInt();
            count = dataReader.readInt();
            total = dataReader.readInt();
            discount = dataReader.readInt();
            payment = dataReader.readInt();
            flags = dataReader.readInt();
            level = dataReader.readInt();
            // Food items are read with the same version, so their own layout follows the same
            // gates.
            foodItems = FoodItem8.PROTOTYPE.readArray(dataReader, version);
            if (version > 27) {
                time = dataReader.readLong();
                tag = dataReader.readUTF();
            }
            if (version > 44) {
                mealSlot = MealSlot.DEFAULT.readCheckObject(dataReader, version);
            }
            if (version > 67) {
                memo = dataReader.readUTF();
            }
            if (version > 71) {
                dataVersion = dataReader.readInt();
                return true;
            }
            // Older records store no data version: the items' add prices are recalculated.
            dataVersion = 1;
            clearAddPrices();
            return true;
        }
        catch (Throwable t) {
            // A failed read returns false and can leave the fields up to the failure point already
            // overwritten.
            return false;
        }
    }

    /**
     * Stays 0 until read sets it; records read with version 71 or lower get 1.
     */
    public int dataVersion = 0;

    /**
     * Calls calcAddPrice(null) on every non-null food item; a null array or null entries are
     * skipped.
     */
    public void clearAddPrices() {
        FoodItem8[] foodItems = this.foodItems;
        if (foodItems != null) {
            for (int i = 0; i < foodItems.length; i++) {
                FoodItem8 foodItem = foodItems[i];
                if (foodItem != null) {
                    foodItem.calcAddPrice((FoodItem8) null);
                }
            }
        }
    }
}
