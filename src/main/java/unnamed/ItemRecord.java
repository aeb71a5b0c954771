/*
 * Item record with category, ordering, image, text, unit and integer price fields, stored to and
 * loaded from a binary stream by write and read. Both methods handle the same nine fields in the
 * same order, so a change to one must be mirrored in the other. count is never serialized and
 * exists only in memory. newObject and newArray let the Saveable2 base create instances and arrays
 * of this type.
 */
package unnamed;

public class ItemRecord extends Saveable2<ItemRecord> {
    /**
     * A single shared instance with public mutable fields, so any change made to it is seen by
     * every user.
     */
    public final static ItemRecord EMPTY = new ItemRecord();
    public String categoryCode;
    public int sortOrder;
    public String imageUrl;
    public String name;
    public String description;
    public String remark;
    public String unit;
    public int price;

    public String note;
    /**
     * Left out of read and write, so a record loaded into a new object always has count 0.
     */
    public int count;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Any throwable, such as a stream that ends partway, makes this return false, and the fields
     * read before the failure stay assigned, so the object can be partly filled.
     */
    @Override
    public boolean read(DataReader dataReader) {
        try {
            this.categoryCode = dataReader.readUTF();
            this.sortOrder = dataReader.readInt();
            this.imageUrl = dataReader.readUTF();
            this.name = dataReader.readUTF();
            this.description = dataReader.readUTF();
            this.remark = dataReader.readUTF();
            this.unit = dataReader.readUTF();
            this.price = dataReader.readInt();
            this.note = dataReader.readUTF();
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        // Any throwable during writing becomes a false result instead of propagating.
        try {
            dataWriter.writeUTF(this.categoryCode);
            dataWriter.writeInt(this.sortOrder);
            dataWriter.writeUTF(this.imageUrl);
            dataWriter.writeUTF(this.name);
            dataWriter.writeUTF(this.description);
            dataWriter.writeUTF(this.remark);
            dataWriter.writeUTF(this.unit);
            dataWriter.writeInt(this.price);
            dataWriter.writeUTF(this.note);
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    @Override
    public ItemRecord newObject() {
        return new ItemRecord();
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getNote() {
        return note;
    }

    @Override
    public ItemRecord[] newArray(int size) {
        return new ItemRecord[size];
    }

    public String getUnit() {
        return unit;
    }

    public String getRemark() {
        return remark;
    }

    public int getPrice() {
        return price;
    }
}
