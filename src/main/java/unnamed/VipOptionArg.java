/*
 * Copies the option bitmask and the types value to and from a JsonObject2 and a binary stream, and
 * tests only the two lowest bits of option.
 */
package unnamed;

/**
 * Option bitmask plus a long type value, in the same field order in JSON and binary.
 */
public class VipOptionArg extends Saveable2<VipOptionArg> {
    public int option = 0;
    public long types = 0;

    public static final VipOptionArg instance = new VipOptionArg();

    /**
     * Catches any Throwable and returns null. If the types lookup fails, option has already been
     * overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 path) {
        try {
            this.option = path.getInt("option");
            this.types = path.getLong("types");
            return path;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 read) {
        try {
            read.putInt("option", this.option);
            read.putLong("types", this.types);
            return read;
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * Reads an int and then a long, which must match the order in write(DataWriter2).
     */
    @Override
    public boolean read(DataReader path) {
        try {
            this.option = path.readInt();
            this.types = path.readLong();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 read) {
        try {
            read.writeInt(this.option);
            read.writeLong(this.types);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public VipOptionArg newObject() {
        return new VipOptionArg();
    }

    @Override
    public VipOptionArg[] newArray(int length) {
        return new VipOptionArg[length];
    }

    public long getTypes() {
        return this.types;
    }

    public boolean hasFlagTwo() {
        // Tests the bit with value 2. For example, option 3 sets both flags and option 2 only this
        // one.
        return (this.option & 2) > 0;
    }

    /**
     * Tests the bit with value 1: option 1 or 3 gives true, and option 2 gives false.
     */
    public boolean hasFlagOne() {
        return (this.option & 1) > 0;
    }
}
