/*
 * Wraps one long, starting at 0, so it can be stored through the Saveable2 read and write calls.
 * Both report any failure as false. A failed read leaves value unchanged, since the assignment
 * happens only after readLong returns.
 */
package unnamed;

public class SaveableLong extends Saveable2<SaveableLong> {
    public static final SaveableLong DEFAULT = new SaveableLong();

    public long value = 0;

    public void setValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean read(DataReader input) {
        try {
            value = input.readLong();

            return true;
        }catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeLong(value);

            return true;
        }catch (Throwable t) {
            return false;
        }
    }

    @Override
    public SaveableLong newObject() {
        return new SaveableLong();
    }

    @Override
    public SaveableLong[] newArray(int size) {
        return new SaveableLong[size];
    }
}
