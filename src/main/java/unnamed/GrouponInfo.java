/*
 * Carries five fields (total, price, specification, type, content) and converts them to and from a
 * binary stream and a JSON object. The binary form uses a fixed order of two doubles, a UTF
 * string, an int and a UTF string, and the versioned overloads ignore version and use the same
 * layout. Errors are swallowed: the binary methods return false and the JSON methods return null.
 * Fields assigned before the failing step keep their new values.
 */
package unnamed;

/**
 * Saveable2 with binary and JSON forms of the same five fields.
 */
public class GrouponInfo extends Saveable2<GrouponInfo> {

    /**
     * A shared instance holding the defaults. Its fields are public and not final, so assigning to
     * them changes EMPTY for every reader.
     */
    public static final GrouponInfo EMPTY = new GrouponInfo();

    public double total = 0;
    public double price = 0;
    public String specification = "";
    public int type = 0;
    public String content = "";


    @Override
    public GrouponInfo newObject() {
        return new GrouponInfo();
    }

    @Override
    public boolean read(DataReader in) {
        // The read order must match write field for field, because the stream carries no names.
        try {
            total = in.readDouble();
            price = in.readDouble();
            specification = in.readUTF();
            type = in.readInt();
            content = in.readUTF();
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order, with the string values unquoted.
        return "MeiTuanGrouponInfo{" +
                "total=" + total +
                ", price=" + price +
                ", specification=" + specification +
                ", type=" + type +
                ", content=" + content +
                "}";
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeDouble(total);
            out.writeDouble(price);
            out.writeUTF(specification);
            out.writeInt(type);
            out.writeUTF(content);
            return true;
        } catch (Throwable err) {
            return false;
        }
    }


    @Override
    public GrouponInfo[] newArray(int length) {
        return new GrouponInfo[length];
    }

    @Override
    public boolean read(DataReader in, int version) {
        try {
            total = in.readDouble();
            price = in.readDouble();
            specification = in.readUTF();
            type = in.readInt();
            content = in.readUTF();
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeDouble(total);
            out.writeDouble(price);
            out.writeUTF(specification);
            out.writeInt(type);
            out.writeUTF(content);
            return true;
        } catch (Throwable err) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // If any getter throws, the method returns null instead of json, and the fields read
        // before the failure are already overwritten.
        try {
            total = json.getDouble("total");
            price = json.getDouble("price");
            specification = json.getString("specification");
            type = json.getInt("type");
            content = json.getString("content");
            return json;
        } catch (Throwable err) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        // Returns the same object it received after adding the five keys, or null if any put
        // throws.
        try {
            json.putDouble("total", total);
            json.putDouble("price", price);
            json.putString("specification", specification);
            json.putInt("type", type);
            json.putString("content", content);
            return json;
        } catch (Throwable err) {
            return null;
        }
    }
}
