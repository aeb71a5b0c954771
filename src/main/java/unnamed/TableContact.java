/*
 * Holds a table's contact name and phone, stored either as three JSON keys or as three UTF strings
 * in the order tableName, name, phone. The binary form has no keys, so read must follow write's
 * order exactly. Failures are caught and returned as null or false.
 */
package unnamed;

public class TableContact extends Saveable2<TableContact> {
    public static final TableContact prototype = new TableContact();
    public String tableName;
    public String name;
    public String phone;

    public TableContact() {
        // Every field starts as an empty string until read or a direct assignment changes it.
        this.tableName = "";
        this.name = "";
        this.phone = "";
    }

    @Override
    public TableContact newObject() {
        return new TableContact();
    }

    public String getTableName() {
        return this.tableName;
    }

    @Override
    public JsonObject2 write(final JsonObject2 obj) {
        // If a put throws, the catch returns null, and any keys already put stay in obj.
        try {
            obj.putString("tableName", this.tableName);
            obj.putString("name", this.name);
            obj.putString("phone", this.phone);
            return obj;
        }
        catch (Throwable t) {
            return null;
        }
    }

    @Override
    public TableContact[] newArray(final int size) {
        return new TableContact[size];
    }

    @Override
    public JsonObject2 read(final JsonObject2 obj) {
        try {
            this.tableName = obj.getString("tableName");
            this.name = obj.getString("name");
            this.phone = obj.getString("phone");
            return obj;
        }
        catch (Throwable t) {
            return null;
        }
    }

    @Override
    public boolean write(final DataWriter2 output) {
        try {
            // This order is the binary layout; read(DataReader) takes the three strings back in
            // the same order, so changing one method means changing the other.
            output.writeUTF(this.tableName);
            output.writeUTF(this.name);
            output.writeUTF(this.phone);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean read(final DataReader input) {
        try {
            this.tableName = input.readUTF();
            this.name = input.readUTF();
            this.phone = input.readUTF();
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }


}
