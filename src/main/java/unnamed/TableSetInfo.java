/*
 * Holds one table set (id, name, main table, table names, open ids, orders and a net-pay flag) and
 * converts it to and from a binary stream, a versioned binary stream and a JSON object. Each
 * binary read takes fields in the same order its matching write emits them, so a change to one
 * side must be mirrored in the other. Every read and write catches any Throwable and reports
 * failure through its return value instead of throwing.
 */
package unnamed;

import java.util.ArrayList;

public class TableSetInfo extends Saveable2<TableSetInfo> {

    /**
     * One shared instance created with the no-argument constructor, so its arrays start null.
     */
    public static final TableSetInfo EMPTY = new TableSetInfo();

    public long id = 0;
    public String name = "";
    public String mainTableName = "";
    /**
     * Both arrays stay null until a read assigns them.
     */
    public String[] tableNames;
    public String[] openIds;
    public ArrayList<ServerOrder> orders = new ArrayList();
    public boolean haveNetPay;

    public TableSetInfo() {
        new ArrayList<>();
    }

    @Override
    public TableSetInfo newObject() {
        return new TableSetInfo();
    }

    @Override
    public boolean read(DataReader in) {
        try {
            id = in.readLong();
            name = in.readUTF();
            mainTableName = in.readUTF();
            tableNames = IoUtils.readStringArray(in);
            openIds = IoUtils.readStringArray(in);
            // Orders are filled into the existing list object that was created with the field.
            ServerOrder.READER.readList(orders, in);
            haveNetPay = in.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(id);
            out.writeUTF(name);
            out.writeUTF(mainTableName);
            IoUtils.writeStringArray(out, tableNames);
            IoUtils.writeStringArray(out, openIds);
            writeSaveableList(out, orders);
            out.writeBoolean(haveNetPay);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public TableSetInfo[] newArray(int count) {
        return new TableSetInfo[count];
    }

    /**
     * Same field order as the unversioned read; dataVersion reaches only the order list, so every
     * other field has one fixed layout.
     */
    @Override
    public boolean read(DataReader in, int dataVersion) {
        try {
            id = in.readLong();
            name = in.readUTF();
            mainTableName = in.readUTF();
            tableNames = IoUtils.readStringArray(in);
            openIds = IoUtils.readStringArray(in);
            ServerOrder.READER.readList(orders, in, dataVersion);
            haveNetPay = in.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out, int dataVersion) {
        try {
            out.writeLong(id);
            out.writeUTF(name);
            out.writeUTF(mainTableName);
            IoUtils.writeStringArray(out, tableNames);
            IoUtils.writeStringArray(out, openIds);
            writeSaveableList(out, orders, dataVersion);
            out.writeBoolean(haveNetPay);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            id = in.getLong("id");
            name = in.getString("name");
            // The key mianTableName is spelled the same here and in the JSON write, so the two
            // stay compatible.
            mainTableName = in.getString("mianTableName");
            tableNames = in.getStringArray("tableNames");
            openIds = in.getStringArray("openIds");
            in.readObjectList("orders", orders, ServerOrder.READER);
            haveNetPay = in.getBoolean("haveNetPay");
            // Returns the input object on success and null on any failure.
            return in;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putLong("id", id);
            out.putString("name", name);
            out.putString("mianTableName", mainTableName);
            out.putStringArray("tableNames", tableNames);
            out.putStringArray("openIds", openIds);
            out.putObjectList("orders", orders);
            out.putBoolean("haveNetPay", haveNetPay);
            // Returns the filled object, or null if any put throws.
            return out;
        } catch (Throwable e) {
            return null;
        }
    }
}
