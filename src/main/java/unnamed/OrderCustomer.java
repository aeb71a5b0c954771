/*
 * Holds a customer record for an order, covering id, name, contact details, party size, three
 * times and a table, with getters and setters plus binary and JSON conversion. Every field starts
 * as an empty string or zero, so none is null unless a setter or reader assigns null. The binary
 * read and write share one fixed field order, and the JSON methods use the field names as keys. A
 * failure returns false or null and may leave some fields already changed. PROTOTYPE, newObject
 * and newArray serve generic Saveable2 code that creates instances.
 */
package unnamed;

public class OrderCustomer extends Saveable2<OrderCustomer> {
    /**
     * Instance kept so generic code can call newObject and newArray.
     */
    public static final OrderCustomer PROTOTYPE = new OrderCustomer();
    public String id = "";
    public String memo = "";
    public String name = "";
    /**
     * orderTime, time and realTime are stored and serialised as raw long values; nothing here
     * converts or compares them.
     */
    public long orderTime = 0;
    public int people = 0;
    public String phone = "";
    public long realTime = 0;
    public String sex = "";
    public String tableId = "";
    public String tableName = "";
    public long time = 0;

    @Override
    public OrderCustomer newObject() {
        return new OrderCustomer();
    }

    /**
     * The field initialisers already set all defaults, so the constructor has nothing more to do.
     */
    public OrderCustomer() {
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getSex() {
        return this.sex;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getName() {
        return this.name;
    }

    public long getOrderTime() {
        return this.orderTime;
    }

    public int getPeople() {
        return this.people;
    }

    public String getTableName() {
        return this.tableName;
    }

    public long getTime() {
        return this.time;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Stream order is five strings (id, sex, name, phone, memo), int people, three longs
            // (orderTime, time, realTime), then two strings (tableId, tableName). write emits
            // exactly this sequence; shifting one field makes every later field misread.
            this.id = reader.readUTF();
            this.sex = reader.readUTF();
            this.name = reader.readUTF();
            this.phone = reader.readUTF();
            this.memo = reader.readUTF();
            this.people = reader.readInt();
            this.orderTime = reader.readLong();
            this.time = reader.readLong();
            this.realTime = reader.readLong();
            this.tableId = reader.readUTF();
            this.tableName = reader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Mirrors read: the same eleven fields in the same order and with the same types.
            writer.writeUTF(this.id);
            writer.writeUTF(this.sex);
            writer.writeUTF(this.name);
            writer.writeUTF(this.phone);
            writer.writeUTF(this.memo);
            writer.writeInt(this.people);
            writer.writeLong(this.orderTime);
            writer.writeLong(this.time);
            writer.writeLong(this.realTime);
            writer.writeUTF(this.tableId);
            writer.writeUTF(this.tableName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public OrderCustomer[] newArray(int size) {
        return new OrderCustomer[size];
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // Each key is read in turn. An exception from any getter stops reading, leaves the
            // earlier fields set, and returns null.
            this.id = json.getString("id");
            this.sex = json.getString("sex");
            this.name = json.getString("name");
            this.phone = json.getString("phone");
            this.memo = json.getString("memo");
            this.people = json.getInt("people");
            this.orderTime = json.getLong("orderTime");
            this.time = json.getLong("time");
            this.realTime = json.getLong("realTime");
            this.tableId = json.getString("tableId");
            this.tableName = json.getString("tableName");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // The keys match those read(JsonObject2) expects, so a written object reads back into
            // the same values.
            json.putString("id", this.id);
            json.putString("sex", this.sex);
            json.putString("name", this.name);
            json.putString("phone", this.phone);
            json.putString("memo", this.memo);
            json.putInt("people", this.people);
            json.putLong("orderTime", this.orderTime);
            json.putLong("time", this.time);
            json.putLong("realTime", this.realTime);
            json.putString("tableId", this.tableId);
            json.putString("tableName", this.tableName);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
