/*
 * Holds a named entry with a count and two float factors, serialized by read and write in the
 * fixed order name, count, ratio, scale.
 */
package unnamed;

public final class ItemRecord2 extends Saveable2<ItemRecord2> {
    public String name = "";
    public float ratio;
    public float scale;
    public int count;
    /**
     * Shared default instance; its fields are public and mutable, so a change to it is seen by
     * every user.
     */
    public static final ItemRecord2 DEFAULT = new ItemRecord2();

    public void addCount(int count) {
        this.count += count;
    }

    /**
     * Fields are read in the order write emits them, which differs from the declaration order, so
     * changing one side breaks the other. Any exception returns false, possibly after some fields
     * were already overwritten.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            name = reader.readUTF();
            count = reader.readInt();
            ratio = reader.readFloat();
            scale = reader.readFloat();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(name);
            writer.writeInt(count);
            writer.writeFloat(ratio);
            writer.writeFloat(scale);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public ItemRecord2[] newArray(int size) {
        return new ItemRecord2[size];
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public ItemRecord2 newObject() {
        return new ItemRecord2();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
