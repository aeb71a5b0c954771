/*
 * Base type for condition nodes that are stored as an int type id followed by a boolean needed
 * flag. Reading goes through createByType, which peeks at the id and returns the matching one of
 * ten subclasses. That node then reads itself, and doRead rejects data whose id differs from its
 * own. The JSON form carries only the needed flag. Static helpers turn text into GBK bytes and
 * back, trimming whitespace and optional padding bytes.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class ConditionNode extends Saveable2<ConditionNode> {

    /**
     * Shared instance with type id 0 and needed set to true.
     */
    public static final ConditionNode DEFAULT = new ConditionNode();
    public final int typeId;
    /**
     * Starts as true and is overwritten from binary or JSON input.
     */
    public boolean needed;

    public ConditionNode() {
        this.needed = true;
        this.typeId = 0;
    }

    public ConditionNode(final int typeId) {
        this.needed = true;
        this.typeId = typeId;
    }

    public boolean isNeeded() {
        return this.needed;
    }

    public void genData(final DataWriter dataWriter, final Argument argument) {
        // Calling this on the base type always throws.
        throw new RuntimeException("need implements");
    }

    public boolean readFrom(final DataReader dataReader, final Argument argument, final byte[] array) {
        // The base type reads nothing and reports failure.
        return false;
    }

    @Override
    public ConditionNode newObject() {
        // Returns a base node of type 0, not a subclass; readObject builds the concrete type from
        // the stream instead.
        return new ConditionNode();
    }

    @Override
    public ConditionNode readObject(final DataReader reader) {
        // A null reader, an unknown id or a failed read all give null.
        ConditionNode result = null;
        if (reader != null) {
            final ConditionNode node = createByType(reader);
            if (node != null && node.read(reader)) {
                result = node;
            }
        }
        return result;
    }

    @Override
    public ConditionNode readObject(final DataReader reader, final int version) {
        ConditionNode result = null;
        if (reader != null) {
            final ConditionNode node = createByType(reader);
            if (node != null && node.read(reader, version)) {
                result = node;
            }
        }
        return result;
    }

    public String getContent() {
        return "";
    }

    @Override
    public ConditionNode[] newArray(final int size) {
        return new ConditionNode[size];
    }

    @Override
    public boolean doRead(final DataReader s) throws EOFException, UnsupportedEncodingException {
        // The id that createByType peeked at is read again here. A mismatch returns false without
        // reading the flag, which leaves the reader just after the int.
        if (this.typeId != s.readInt()) {
            return false;
        }
        this.needed = s.readBoolean();
        return true;
    }

    @Override
    public boolean doRead(final DataReader s, final int version) throws EOFException, UnsupportedEncodingException {
        if (this.typeId != s.readInt()) {
            return false;
        }
        this.needed = s.readBoolean();
        return true;
    }

    @Override
    public void doRead(final JsonObject2 jsonObject2) {
        this.needed = jsonObject2.getBoolean("needed");
    }

    @Override
    public void doWrite(final DataWriter2 dataWriter2) throws UTFDataFormatException {
        // Writes the layout that doRead expects: the type id, then the flag.
        dataWriter2.writeInt(this.typeId);
        dataWriter2.writeBoolean(this.needed);
    }

    @Override
    public void doWrite(final DataWriter2 dataWriter2, final int version) throws UTFDataFormatException {
        dataWriter2.writeInt(this.typeId);
        dataWriter2.writeBoolean(this.needed);
    }

    @Override
    public void doWrite(final JsonObject2 jsonObject2) {
        jsonObject2.putBoolean("needed", this.needed);
    }

    // Peeks at the type id without consuming it and creates the matching subclass.
    public static ConditionNode createByType(final DataReader s) {
        try {
            // The position is restored after reading the id, so the chosen node's doRead can read
            // it again.
            final int pos = s.getPos();
            final int int1 = s.readInt();
            s.setPos(pos);
            switch (int1) {
                case 0: {
                    return new ContentItem();
                }
                case 1: {
                    return new BlankFill();
                }
                case 2: {
                    return new StringValueField();
                }
                case 3: {
                    return new PaddedTextField();
                }
                case 4: {
                    return new StringElement3();
                }
                case 5: {
                    return new ConditionNodeType5();
                }
                case 6: {
                    return new ModelArrayElement();
                }
                case 7: {
                    return new BlankFillField();
                }
                case 8: {
                    return new ConditionNodeType8();
                }
                case 9: {
                    return new SerialFlagData();
                }
                // Ids outside 0 to 9 yield null, as does any error while peeking.
                default: {
                    return null;
                }
            }
        } catch (final Throwable t) {
            return null;
        }
    }

    public static byte[] encodeGbk(final String s) {
        // Null input gives null. If GBK encoding fails, the platform default charset is used
        // instead.
        byte[] bytes = null;
        if (s != null) {
            try {
                bytes = s.getBytes("GBK");
            } catch (Throwable t) {
                bytes = s.getBytes();
            }
        }
        return bytes;
    }

    public static String decodeGbk(final byte[] data, final int offset, final int length) {
        String toString;
        try {
            toString = new String(data, offset, length, "GBK");
        } catch (Exception t) {
            toString = new String(data, offset, length);
        }
        // Leading and trailing whitespace is dropped from the result.
        return toString.trim();
    }

    // Skips padding bytes equal to current, at the end when from is 0, else at the start, then decodes.
    public static String decodeTrimmed(final byte[] data, int offset, int length, final int from, final int current) {
        // Example: from 0, padding 32, and bytes 65 66 32 32 at offset 0 with length 4. i steps
        // back from 4 past indices 3 and 2, stops at 1 and is raised to 2, so two bytes decode to
        // AB. current is compared with signed bytes, so padding above 127 must be passed as a
        // negative value. Input made only of padding decodes to an empty string.
        int i = offset + length;
        String toString;
        try {
            if (from == 0) {
                while (--i >= offset && current == data[i]) {
                }
                ++i;
            } else {
                int n;
                for (n = offset; n < i && current == data[n]; ++n) {
                }
                offset = n;
            }
            length = i - offset;
            toString = new String(data, offset, length, "GBK");
        } catch (Exception t) {
            AppLog.error("TxtElement", t);
            // On failure, the default charset decodes the range computed so far.
            toString = new String(data, offset, length);
        }
        return toString.trim();
    }

    public static int decodeInt(final byte[] data, final int offset, final int length) {
        // The GBK text is trimmed before parseLeadingInt sees it.
        return NumericUtils.parseLeadingInt(decodeGbk(data, offset, length));
    }
}
