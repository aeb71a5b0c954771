/*
 * Carries the parameters of a paged card query: card type, state, password, a filter with its
 * option, and a start and size. The same seven fields go through a binary form and a JSON form,
 * and each form reads and writes them in one fixed order. The static template is a shared
 * instance, and newObject and newArray create fresh instances and typed arrays of this type.
 */
package unnamed;

public class CardQueryRequest extends Saveable2<CardQueryRequest> {

    public static final CardQueryRequest template = new CardQueryRequest();
    public long cardTypeId = -1L;
    public int state = 0;
    public String password = "";
    public String filter = "";
    public int filterOption = 0;
    public int start = 0;
    public int size = 0;

    /**
     * Reads in the same order that write(DataWriter2) emits: a long, an int, two UTF strings, then
     * three ints. Any failure returns false, and fields read before it keep their new values.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.cardTypeId = reader.readLong();
            this.state = reader.readInt();
            this.password = reader.readUTF();
            this.filter = reader.readUTF();
            this.filterOption = reader.readInt();
            this.start = reader.readInt();
            this.size = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public int getSize() {
        return this.size;
    }

    public int getStart() {
        return this.start;
    }

    public void setCardTypeId(long cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setFilterOption(int filterOption) {
        this.filterOption = filterOption;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStart(int start) {
        this.start = start;
    }

    /**
     * The field order here must stay in step with read(DataReader), or every record exchanged
     * between the two is misread. Any failure becomes false.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.cardTypeId);
            writer.writeInt(this.state);
            writer.writeUTF(this.password);
            writer.writeUTF(this.filter);
            writer.writeInt(this.filterOption);
            writer.writeInt(this.start);
            writer.writeInt(this.size);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public CardQueryRequest() {
    }

    @Override
    public CardQueryRequest newObject() {
        return new CardQueryRequest();
    }

    @Override
    public CardQueryRequest[] newArray(int length) {
        return new CardQueryRequest[length];
    }

    /**
     * Fills the fields from JSON keys named after them and returns the same object. On any failure
     * it returns null, and fields before the failing key are already overwritten.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.cardTypeId = json.getLong("cardTypeId");
            this.state = json.getInt("state");
            this.password = json.getString("password");
            this.filter = json.getString("filter");
            this.filterOption = json.getInt("filterOption");
            this.start = json.getInt("start");
            this.size = json.getInt("size");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Writes each field under its own name and returns the same json; null means some put threw.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("cardTypeId", this.cardTypeId);
            json.putInt("state", this.state);
            json.putString("password", this.password);
            json.putString("filter", this.filter);
            json.putInt("filterOption", this.filterOption);
            json.putInt("start", this.start);
            json.putInt("size", this.size);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }


}
