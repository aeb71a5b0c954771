package unnamed;

import jxl.biff.NameRangeException;
import jxl.biff.formula.FormulaException;

/**
 * A formula token naming a range. The stored index is one-based.
 */
public class NamedRangeToken extends AbstractIntPairCallback implements ExprVisitor {

    static {
        AbstractLogFacade.getLogger(NamedRangeToken.class);
    }

    /**
     * The index of this name range
     */
    public int nameIndex;

    /**
     * A handle to the name range implementation
     */
    public NameRangeSource names;

    /**
     * The name text
     */
    public String nameText;

    /**
     * Constructor
     *
     * @param nr The name range
     */
    public NamedRangeToken(NameRangeSource nr) {
        names = nr;
        // A null name source is rejected.
        Checks.ensure(names != null);
    }

    /**
     * Constructor invoked when parsing a formula string containing a name
     * range
     *
     * @param s The name
     * @param nr The name range
     */
    public NamedRangeToken(String s, NameRangeSource nr) {
        try {
            nameText = s;
            names = nr;

            nameIndex = names.getNameIndex(nameText);
            if (nameIndex < 0) {
                throw new FormulaException(FormulaException.CELL_NAME_NOT_FOUND, nameText);
            }

            // getNameIndex is zero-based and the stored index is one higher. readFromBytes
            // subtracts 1 again, so lookup index 0 is stored as 1.
            nameIndex++;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Gets the string representation
     *
     * @param buf The string buffer
     */
    @Override
    public void appendTo(StringBuffer buf) {
        buf.append(nameText);
    }

    /**
     * Gets the bytes for this token.  Used when generating a binary
     * formula
     *
     * @return The bytes for this token
     */
    @Override
    public byte[] toBytes() {
        // The code byte is followed by the index at 1. The last two bytes stay zero.
        byte[] bytes = new byte[5];
        bytes[0] = Flags.NAME.getValueCode();

        // The array variant of the code is used when the state is SharedInstances.second.
        // Otherwise the value code stays.
        if (getState() == SharedInstances.second) {
            bytes[0] = Flags.NAME.getArrayCode();
        }

        ByteConverter.writeShort(nameIndex, bytes, 1);

        return bytes;
    }

    /**
     * Reads the name range from the supplied raw data
     *
     * @param data The raw data
     * @param pos The position from which to read the data
     * @return the number of bytes read
     */
    public int readFromBytes(byte[] data, int pos) throws FormulaException {
        try {
            nameIndex = ByteConverter.bytesToUnsignedShort(data[pos],data[pos+1]);
            nameText = names.getName(nameIndex - 1);
            // Four bytes are reported, matching the four after the code byte in toBytes. Only the
            // first two are read.
            return 4;
        } catch (NameRangeException e) {
            // A failed name lookup is reported with an empty name.
            throw new FormulaException
                    (FormulaException.CELL_NAME_NOT_FOUND, "");
        }
    }

    @Override
    public void update() {
        refresh();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
