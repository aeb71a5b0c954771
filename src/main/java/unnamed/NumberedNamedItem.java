/*
 * Extends ValueRecord with two strings, numberId and name, and stores them after the base record's
 * data in both the binary and JSON forms. Each binary step runs only when the base step succeeds,
 * so a failed base read or write skips these fields.
 */
package unnamed;

public class NumberedNamedItem extends ValueRecord implements
        CommissionView {

    /**
     * NUMBERED_ITEM and NAMED_ITEM are two separate shared instances created with no fields set.
     */
    public static final NumberedNamedItem NUMBERED_ITEM = new NumberedNamedItem();

    public static final NumberedNamedItem NAMED_ITEM = new NumberedNamedItem();

    public String numberId;
    public String name;

    @Override
    public NumberedNamedItem[] newArray(int size) {
        return new NumberedNamedItem[size];
    }

    @Override
    public NumberedNamedItem newObject() {
        return new NumberedNamedItem();
    }

    public String getNumberId() {
        return numberId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns false without reading the strings when the base read fails, and false if either read
     * throws; numberId comes before name, as in write.
     */
    @Override
    public boolean read(DataReader stream) {
        if (super.read(stream)) {
            try {
                numberId = stream.readUTF();
                name = stream.readUTF();
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean write(DataWriter2 stream) {
        if (super.write(stream)) {
            try {
                stream.writeUTF(numberId);
                stream.writeUTF(name);
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    public void setNumberId(String id) {
        this.numberId = id;
    }

    /**
     * Ignores the base write's result; any throw yields null, and keys already put stay in the
     * object.
     */
    @Override
    public JsonObject2 write(JsonObject2 errors) {
        try {
            super.write(errors);
            errors.putString("numberId", numberId);
            errors.putString("name", name);
            return errors;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Casts the base result so callers get this type directly.
     */
    @Override
    public NumberedNamedItem readObject(DataReader stream) {
        return (NumberedNamedItem) super.readObject(stream);
    }

    @Override
    public NumberedNamedItem readObject(DataReader stream, int dlen) {
        return (NumberedNamedItem) super.readObject(stream, dlen);
    }
}
