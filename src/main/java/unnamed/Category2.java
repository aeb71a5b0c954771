package unnamed;

/**
 * 字典项: one entry of a dictionary list (dish categories, units, tastes, comments, shifts).
 * content is the text shown, code its number as the pads and printers use it, rid the running
 * number of the entry in its list, key the id it is looked up by. typeName, number and memo come
 * with imported or derived entries.
 */
public class Category2 extends Saveable2<Category2> {

    public long id = 0;
    public String key = "";
    public String content = "";
    public String code = "";
    public int rid = 0;
    public String typeName = "";
    public String number = "";
    public String memo = "";

    public Category2() {
    }

    public Category2(String content) {
        this.content = content;
    }

    public Category2(String content, String memo, int rid) {
        this.content = content;
        this.memo = memo;
        this.rid = rid;
    }

    @Override
    public Category2 newObject() {
        return new Category2();
    }

    @Override
    public Category2[] newArray(int size) {
        return new Category2[size];
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(id);
            out.writeUTF(key);
            out.writeUTF(content);
            out.writeUTF(code);
            out.writeInt(rid);
            out.writeUTF(typeName);
            out.writeUTF(number);
            out.writeUTF(memo);
            return true;
        } catch (Throwable e) {
            AppLog.error("Category2", e);
        }
        return false;
    }

    /**
     * The layout has no versioned parts: every version writes the same fields.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        return write(out);
    }

    @Override
    public boolean read(DataReader in) {
        try {
            id = in.readLong();
            key = in.readUTF();
            content = in.readUTF();
            code = in.readUTF();
            rid = in.readInt();
            typeName = in.readUTF();
            number = in.readUTF();
            memo = in.readUTF();
            return true;
        } catch (Throwable e) {
            AppLog.error("Category2", e);
        }
        return false;
    }

    @Override
    public boolean read(DataReader in, int version) {
        return read(in);
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            id = in.getLong("id");
            key = in.getStringOrEmpty("key");
            content = in.getStringOrEmpty("content");
            code = in.getStringOrEmpty("code");
            rid = in.getIntOrZero("rid");
            typeName = in.getStringOrEmpty("typeName");
            number = in.getStringOrEmpty("number");
            memo = in.getStringOrEmpty("memo");
            return in;
        } catch (Throwable e) {
            AppLog.error("Category2", e);
        }
        return null;
    }

    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putLong("id", id);
            out.putString("key", key);
            out.putString("content", content);
            out.putString("code", code);
            out.putInt("rid", rid);
            out.putString("typeName", typeName);
            out.putString("number", number);
            out.putString("memo", memo);
            return out;
        } catch (Throwable e) {
            AppLog.error("Category2", e);
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getRid() {
        return rid;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
