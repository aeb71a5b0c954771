/*
 * Keeps one named area with its labels, a use state and a live list of OrderInfo6 tables, and
 * serializes it to binary and to JSON. Lookups and removals scan the list in order and act on the
 * first match only. Each binary write and its read must list the fields in the same order, and the
 * versioned pair adds uuid only when the version is above 48. Every serializer catches any
 * Throwable, logs it under "Area" and signals failure instead of throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Area extends Saveable2<Area> {

    public static final Area INSTANCE = new Area();
    /**
     * EMPTY is the same object as INSTANCE, so a change made through either name shows in both.
     */
    public static final Area EMPTY = INSTANCE;

    public String id = "";
    public String name = "";
    public String floor = "";
    public String memo = "";
    public int useState = 0;
    /**
     * Final so the reference never changes; read clears and refills this same list in place.
     */
    public final ArrayList<OrderInfo6> tables = new ArrayList<>();
    public long upTime = 0L;
    public long uuid = 0L;

    public Area() {
    }

    public Area(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    /**
     * Only 0 gives the first label; any other value, such as 1 or -1, gives the second.
     */
    public String getUseStateText() {
        return useState == 0 ? "正常" : "停用";
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public long getUuid() {
        return uuid;
    }


    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public int size() {
        return tables.size();
    }

    /**
     * Matches on each table's sort id and returns the first hit in list order, or null when none
     * matches or the list is empty.
     */
    public OrderInfo6 findTableById(String id) {
        int n = tables.size();
        for (int i = 0; i < n; ++i) {
            if (tables.get(i).getSortId().equals(id)) {
                return tables.get(i);
            }
        }
        return null;
    }

    public OrderInfo6 findTableByName(String name) {
        int n = tables.size();
        for (int i = 0; i < n; ++i) {
            if (tables.get(i).getName().equals(name)) {
                return tables.get(i);
            }
        }
        return null;
    }

    public void addTable(OrderInfo6 table) {
        tables.add(table);
    }

    /**
     * Removes only the first table whose sort id matches and returns 0, so later duplicates stay;
     * returns 1 when nothing matched.
     */
    public int removeTableById(String id) {
        int n = tables.size();
        for (int i = 0; i < n; ++i) {
            if (tables.get(i).getSortId().equals(id)) {
                tables.remove(i);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Compares by identity, so an equal but different OrderInfo6 object is not removed and 1 comes
     * back.
     */
    public int removeTable(OrderInfo6 table) {
        int n = tables.size();
        for (int i = 0; i < n; ++i) {
            if (tables.get(i) == table) {
                tables.remove(i);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns the field itself, so callers that add or remove through it change this area.
     */
    public List<OrderInfo6> getTables() {
        return tables;
    }

    @Override
    public Area newObject() {
        return new Area();
    }

    @Override
    public Area[] newArray(int n) {
        return new Area[n];
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeUTF(id);
            w.writeUTF(name);
            w.writeUTF(floor);
            w.writeUTF(memo);
            w.writeInt(useState);
            // The tables sit between useState and upTime, and read calls readArray at the same
            // point to stay aligned.
            writeSaveableList(w, tables);
            w.writeLong(upTime);
            w.writeLong(uuid);
            return true;
        } catch (Throwable e) {
            AppLog.error("Area", e);
            return false;
        }
    }

    @Override
    public boolean read(DataReader r) {
        try {
            id = r.readUTF();
            name = r.readUTF();
            floor = r.readUTF();
            memo = r.readUTF();
            useState = r.readInt();
            OrderInfo6[] arr = OrderInfo6.DEFAULT.readArray(r);
            // When readArray yields null, the tables already held are kept rather than cleared.
            if (arr != null) {
                tables.clear();
                tables.addAll(Arrays.asList(arr));
            }
            upTime = r.readLong();
            uuid = r.readLong();
            return true;
        } catch (Throwable e) {
            AppLog.error("Area", e);
            return false;
        }
    }

    /**
     * Fills and returns the object it was given, or null after a failure, by which time some keys
     * may already be set.
     */
    @Override
    public JsonObject2 write(JsonObject2 w) {
        try {
            w.putString("id", id);
            w.putString("name", name);
            w.putString("floor", floor);
            w.putString("memo", memo);
            w.putInt("useState", useState);
            w.putObjectList("tables", tables);
            w.putLong("upTime", upTime);
            w.putLong("uuid", uuid);
            return w;
        } catch (Throwable e) {
            AppLog.error("Area", e);
            return null;
        }
    }

    @Override
    public boolean write(DataWriter2 w, int version) {
        try {
            w.writeUTF(id);
            w.writeUTF(name);
            w.writeUTF(floor);
            w.writeUTF(memo);
            w.writeInt(useState);
            writeSaveableList(w, tables, version);
            w.writeLong(upTime);
            // Older formats omit uuid: with version 48 nothing follows upTime, with version 49 the
            // uuid does.
            if (version > 48) {
                w.writeLong(uuid);
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("Area", e);
            return false;
        }
    }

    @Override
    public boolean read(DataReader r, int version) {
        try {
            id = r.readUTF();
            name = r.readUTF();
            floor = r.readUTF();
            memo = r.readUTF();
            useState = r.readInt();
            OrderInfo6[] arr = OrderInfo6.DEFAULT.readArray(r, version);
            if (arr != null) {
                tables.clear();
                tables.addAll(Arrays.asList(arr));
            }
            upTime = r.readLong();
            // For version 48 or lower uuid is not read and keeps whatever value the object already
            // had, 0 on a new one.
            if (version > 48) {
                uuid = r.readLong();
            }
            return true;
        } catch (Throwable e) {
            AppLog.error("Area", e);
            return false;
        }
    }
}
