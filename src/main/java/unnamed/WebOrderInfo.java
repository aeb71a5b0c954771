/*
 * Holds one web order record and copies it to and from a stream through DataReader and
 * DataWriter2, under the Saveable2 contract. read and write handle the same eight fields in the
 * same fixed order, so they must change together. Both catch any Throwable and return false.
 * PROTOTYPE, newObject and newArray let callers create fresh instances and arrays.
 */
package unnamed;

public class WebOrderInfo extends Saveable2<WebOrderInfo> {
    public static final WebOrderInfo PROTOTYPE = new WebOrderInfo();

    public String id = "";
    public String table = "";
    public long time = 0;
    public int billCount = 0;
    /**
     * Unlike the other fields, money has no initializer, so it starts at the default 0.0f.
     */
    public float money;
    public int foodCount = 0;
    public int type = 0;
    public int cid = 0;

    @Override
    public WebOrderInfo newObject() {
        return new WebOrderInfo();
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public String getTable() {
        return table;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // If a read fails partway, the fields already read keep their new values, the rest
            // keep their old ones, and false is returned.
            id = in.readUTF();
            table = in.readUTF();
            time = in.readLong();
            billCount = in.readInt();
            money = in.readFloat();
            foodCount = in.readInt();
            type = in.readInt();
            cid = in.readInt();
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WebOrderInfo{" +
                "id=" + id +
                ", table=" + table +
                ", time=" + time +
                ", billCount=" + billCount +
                ", money=" + money +
                ", foodCount=" + foodCount +
                ", type=" + type +
                ", cid=" + cid +
                '}';
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeUTF(id);
            out.writeUTF(table);
            out.writeLong(time);
            out.writeInt(billCount);
            out.writeFloat(money);
            out.writeInt(foodCount);
            out.writeInt(type);
            out.writeInt(cid);
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public WebOrderInfo[] newArray(int count) {
        // The returned array holds only nulls, and callers must fill it.
        return new WebOrderInfo[count];
    }
}
