/*
 * A serializable record of nine text fields (name, code, start and end time, remark, location,
 * category, tag and description) with plain getters and setters. read and write stream the fields
 * in one fixed order that differs from the declaration order. PROTOTYPE, newObject and newArray
 * let generic Saveable2 code create instances and arrays without knowing the concrete type.
 */
package unnamed;

public class RecordEntry extends Saveable2<RecordEntry> {
    public String category;
    public String code;
    public String description;
    public String name;
    public String endTime;
    public String location;
    public String remark;
    public String startTime;
    public String tag;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCategory() {
        return this.category;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Reads the fields in exactly the order write emits them; changing either order breaks stored
     * data. Any exception returns false, leaving the fields read before the failure already
     * assigned.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            this.name = reader.readUTF();
            this.code = reader.readUTF();
            this.startTime = reader.readUTF();
            this.endTime = reader.readUTF();
            this.remark = reader.readUTF();
            this.location = reader.readUTF();
            this.category = reader.readUTF();
            this.tag = reader.readUTF();
            this.description = reader.readUTF();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Any exception returns false, and fields written before the failure stay in the writer.
     */
    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(this.name);
            writer.writeUTF(this.code);
            writer.writeUTF(this.startTime);
            writer.writeUTF(this.endTime);
            writer.writeUTF(this.remark);
            writer.writeUTF(this.location);
            writer.writeUTF(this.category);
            writer.writeUTF(this.tag);
            writer.writeUTF(this.description);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTag() {
        return this.tag;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getLocation() {
        return this.location;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Passes the flagged variant straight to the superclass, so saveFlags do not pass through this
     * class's field writing shown above.
     */
    @Override
    public boolean write(DataWriter2 writer, int saveFlags) {
        return super.write(writer, saveFlags);
    }

    /**
     * Shared instance used as a factory through newObject and newArray.
     */
    public static final RecordEntry PROTOTYPE = new RecordEntry();

    @Override
    public RecordEntry newObject() {
        return new RecordEntry();
    }

    @Override
    public RecordEntry[] newArray(int size) {
        return new RecordEntry[size];
    }
}
