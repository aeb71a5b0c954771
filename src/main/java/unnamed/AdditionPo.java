/*
 * Holds one addition record (id, name, category id and name, a num string and two long amounts)
 * and converts it to and from two forms: a binary stream through DataReader/DataWriter2, and a
 * JsonObject2. The binary methods share one fixed field order (id, name, categoryId, categoryName,
 * num, amtPrice, amtNeed), so the read and write methods must change together. The versioned
 * overloads use the same layout as the unversioned ones. newObject and newArray supply fresh
 * instances and typed arrays for the Saveable2 contract.
 */
package unnamed;

public class AdditionPo extends Saveable2<AdditionPo> {
    /**
     * Single shared instance whose fields are public and mutable, so writing to it changes it for
     * every holder.
     */
    public static final AdditionPo PROTOTYPE = new AdditionPo();

    public long id = 0;
    public String name = "";
    public long categoryId = 0;
    public String categoryName = "";

    /**
     * num is kept as a string, unlike the two long amounts, and it is the only field with a
     * getter.
     */
    public String num = "";
    public long amtPrice = 0;
    public long amtNeed = 0;

    public AdditionPo() {
    }

    /**
     * Reads the seven fields in the order write emits them and returns true. If any read throws it
     * returns false; fields read before the failure already hold new values and the rest keep
     * their old ones.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.id = reader.readLong();
            this.name = reader.readUTF();
            this.categoryId = reader.readLong();
            this.categoryName = reader.readUTF();
            this.num = reader.readUTF();
            this.amtPrice = reader.readLong();
            this.amtNeed = reader.readLong();
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * version is not consulted, so this decodes the same layout as the unversioned read and either
     * overload can read a stream written by either write.
     */
    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.id = reader.readLong();
            this.name = reader.readUTF();
            this.categoryId = reader.readLong();
            this.categoryName = reader.readUTF();
            this.num = reader.readUTF();
            this.amtPrice = reader.readLong();
            this.amtNeed = reader.readLong();
            return true;
        } catch (Exception ex) {
        }
        return false;

    }

    /**
     * Writes in the fixed order read expects. Any exception is reported only as false, possibly
     * after part of the record has already been written.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.id);
            writer.writeUTF(this.name);
            writer.writeLong(this.categoryId);
            writer.writeUTF(this.categoryName);
            writer.writeUTF(this.num);
            writer.writeLong(this.amtPrice);
            writer.writeLong(this.amtNeed);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(this.id);
            writer.writeUTF(this.name);
            writer.writeLong(this.categoryId);
            writer.writeUTF(this.categoryName);
            writer.writeUTF(this.num);
            writer.writeLong(this.amtPrice);
            writer.writeLong(this.amtNeed);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * JSON keys differ from the field names for id, name and category (additionId, additionName,
     * additionCategoryId, additionCategoryName) but match for num, amtPrice and amtNeed. Returns
     * the same object on success, or null if any lookup throws.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.id = json.getLong("additionId");
            this.name = json.getString("additionName");
            this.categoryId = json.getLong("additionCategoryId");
            this.categoryName = json.getString("additionCategoryName");
            this.num = json.getString("num");
            this.amtPrice = json.getLong("amtPrice");
            this.amtNeed = json.getLong("amtNeed");
            return json;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Uses the same keys that read(JsonObject2) looks up, so the two round-trip; returns the
     * passed object, or null if a put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("additionId", this.id);
            json.putString("additionName", this.name);
            json.putLong("additionCategoryId", this.categoryId);
            json.putString("additionCategoryName", this.categoryName);
            json.putString("num", this.num);
            json.putLong("amtPrice", this.amtPrice);
            json.putLong("amtNeed", this.amtNeed);
            return json;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public AdditionPo[] newArray(int size) {
        return new AdditionPo[size];
    }

    @Override
    public AdditionPo newObject() {
        return new AdditionPo();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setAmtPrice(long amtPrice) {
        this.amtPrice = amtPrice;
    }

    public void setAmtNeed(long amtNeed) {
        this.amtNeed = amtNeed;
    }

    public String getNum() {
        return num;
    }
}
