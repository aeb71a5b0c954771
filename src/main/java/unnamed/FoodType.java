/*
 * Holds one food category: an int id, a name and an optional array of food id strings. Binary
 * serialization writes these three fields in a fixed order, reading them back through IoUtils for
 * the string array.
 */
package unnamed;

/**
 * 分类
 */
public class FoodType extends Saveable2<FoodType> {

    public final static FoodType prototype=new FoodType();
    public
    int    id      = 0;
    public String name    = "";

    /**
     * Starts as null until it is set or read from a stream.
     */
    public String[] foodIds=null;

    public FoodType() {
    }

    @Override
    public FoodType newObject() {
        return new FoodType();
    }

    public String[] getFoodIds() {
        return foodIds;
    }

    /**
     * The int id is widened to long, so setId followed by getId returns the original value only
     * when it fits in an int.
     */
    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Reads in the order write emits: int id, UTF name, then the string array. A throw at
            // any step gives false.
            this.id = reader.readInt();
            this.name = reader.readUTF();
            this.foodIds = IoUtils.readStringArray(reader);
            return true;
        }catch (Throwable which){
            return false;
        }
    }

    public void setFoodIds(String[] foodIds) {
        this.foodIds = foodIds;
    }

    public void setId(long i) {
        // The long is narrowed to int by keeping its low 32 bits, so setId(4294967301L) (2^32 + 5)
        // stores 5.
        this.id = (int) i;
    }

    public void setName(String n) {
        this.name = n;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(this.id);
            writer.writeUTF(this.name);
            IoUtils.writeStringArray(writer, this.foodIds);
            return true;
        }catch (Throwable which){
            return false;
        }
    }

    @Override
    public FoodType[] newArray(int length) {
        return new FoodType[length];
    }
}
