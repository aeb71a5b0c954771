/*
 * Sold-out record for one item, holding its name, counts, time, state and add-on flag. It can be
 * saved in binary form with or without a format version, and written to JSON. The unversioned read
 * and write always cover all eight fields in the same order. The versioned pair skips some fields
 * and rescales the counts for older versions.
 */
package unnamed;

/**
 *  估清条目（支持沽清）
 */
public class SoldOutItem2 extends Saveable2<SoldOutItem2> {
    /**
     * Shared default instance with empty strings and zero counts and times.
     */
    public static final SoldOutItem2 EMPTY = new SoldOutItem2();

    public String id = "";
    public String name = "";
    public String soldOutName = "";
    public int soldOutCount = 0;
    public int soldOutRemain = 0;
    public long soldOutTime = 0;
    public int soldOutState = 0;
    public boolean foodAddition;//是否为加料

    public SoldOutItem2() {
    }

    public long getSoldOutTime() {
        return soldOutTime;
    }

    public String getSoldOutName() {
        return soldOutName;
    }

    public int getSoldOutRemain() {
        return soldOutRemain;
    }

    public int getSoldOutState() {
        return soldOutState;
    }

    public String getName() {
        return name;
    }

    @Override
    public SoldOutItem2 newObject() {
        return new SoldOutItem2();
    }

    /**
     * If a later read throws, the fields already read keep their new values; only the false return
     * reports the failure.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            id = dataReader.readUTF();
            name = dataReader.readUTF();
            soldOutName = dataReader.readUTF();
            soldOutCount = dataReader.readInt();
            soldOutRemain = dataReader.readInt();
            soldOutTime = dataReader.readLong();
            soldOutState = dataReader.readInt();
            foodAddition = dataReader.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes the eight fields in the order read expects. False means a write threw partway
     * through.
     */
    @Override
    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeUTF(id);
            dataWriter.writeUTF(name);
            dataWriter.writeUTF(soldOutName);
            dataWriter.writeInt(soldOutCount);
            dataWriter.writeInt(soldOutRemain);
            dataWriter.writeLong(soldOutTime);
            dataWriter.writeInt(soldOutState);
            dataWriter.writeBoolean(foodAddition);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public SoldOutItem2[] newArray(int len) {
        return new SoldOutItem2[len];
    }

    public int getSoldOutCount() {
        return soldOutCount;
    }

    public String getId() {
        return id;
    }

    /**
     * Uses the same field order as write(dataWriter, version) for the same version. State is read
     * only after version 47 and the add-on flag only after 79; otherwise those fields keep their
     * current values.
     */
    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            id = dataReader.readUTF();
            name = dataReader.readUTF();
            soldOutName = dataReader.readUTF();
            soldOutCount = dataReader.readInt();
            soldOutRemain = dataReader.readInt();
            soldOutTime = dataReader.readLong();

            // For versions below 19, the stored counts are multiplied by 100, so a stored 3
            // becomes 300.
            if (version < 19) {
                soldOutRemain *= 100;
                soldOutCount *= 100;
            }

            if (version > 47) {
                soldOutState = dataReader.readInt();
            }

            if (version > 79) {
                foodAddition = dataReader.readBoolean();
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int version) {
        try {
            dataWriter.writeUTF(id);
            dataWriter.writeUTF(name);
            dataWriter.writeUTF(soldOutName);

            // This reverses the read scaling with integer division, so 250 is written as 2 and
            // reads back as 200.
            if (version < 19) {
                dataWriter.writeInt(soldOutCount / 100);
                dataWriter.writeInt(soldOutRemain / 100);
            } else {
                dataWriter.writeInt(soldOutCount);
                dataWriter.writeInt(soldOutRemain);

            }
            dataWriter.writeLong(soldOutTime);

            if (version > 47) {
                dataWriter.writeInt(soldOutState);
            }

            if (version > 79) {
                dataWriter.writeBoolean(foodAddition);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public SoldOutItem2(String id, String name, String soldOutName, int soldOutCount, int soldOutRemain, long soldOutTime, int soldOutState) {
        // Delegates with foodAddition set to false.
        this(id, name, soldOutName, soldOutCount, soldOutRemain, soldOutTime,soldOutState,false);
    }


    public SoldOutItem2(String id, String name, String soldOutName, int soldOutCount, int soldOutRemain, long soldOutTime, int soldOutState,boolean foodAddition) {
        this.id = id;
        this.name = name;
        this.soldOutName = soldOutName;//沽清名称
        this.soldOutCount = soldOutCount;
        this.soldOutRemain = soldOutRemain;
        this.soldOutTime = soldOutTime;
        this.soldOutState = soldOutState;
        this.foodAddition = foodAddition;
    }

    /**
     * The add-on flag is stored under the key isFoodAddition, not the field name. Any Throwable
     * while filling the object makes this return null instead of the object.
     */
    @Override
    public JsonObject2 write(JsonObject2 item) {
        try {
            item.putString("id", id);
            item.putString("name", name);
            item.putString("soldOutName", soldOutName);
            item.putInt("soldOutCount", soldOutCount);
            item.putInt("soldOutRemain", soldOutRemain);
            item.putLong("soldOutTime", soldOutTime);
            item.putInt("soldOutState", soldOutState);
            item.putBoolean("isFoodAddition", foodAddition);
            return item;
        } catch (Throwable e) {
            return null;
        }
    }
}
