/*
 * Paging and filtering arguments for an order list query, such as a time range, offset and size,
 * option, type, search text and the last seen order. They can be saved in three forms: an
 * unversioned binary layout, a versioned binary layout and JSON. Each read and its matching write
 * must keep the same field order, because the binary formats carry no field names.
 */
package unnamed;

public class PageListArg extends Saveable2<PageListArg> {
    /**
     * A shared instance, used as a factory through newObject and newArray.
     */
    public static final PageListArg PROTOTYPE = new PageListArg();
    public String lastOrderId;
    public String lastOrderTime;
    public int lastState;
    public int option;
    public String searchText;
    public int size;
    public int start;
    public int type = 0;
    /**
     * By default the time range is open, from 0 to Long.MAX_VALUE.
     */
    public long endTime = Long.MAX_VALUE;
    public long startTime = 0;

    public String getLastOrderId() {
        return this.lastOrderId;
    }

    public void setLastOrderId(String lastOrderId) {
        this.lastOrderId = lastOrderId;
    }

    public int getStart() {
        return this.start;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setLastOrderTime(String lastOrderTime) {
        this.lastOrderTime = lastOrderTime;
    }

    public String getSearchText() {
        return this.searchText;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getOption() {
        return this.option;
    }

    public int getSize() {
        return this.size;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getType() {
        return this.type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLastState() {
        return this.lastState;
    }

    public String getLastOrderTime() {
        return this.lastOrderTime;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // Unversioned layout: the two longs, then start, size, option and type, then the three
            // strings, then lastState.
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            this.start = reader.readInt();
            this.size = reader.readInt();
            this.option = reader.readInt();
            this.type = reader.readInt();
            this.lastOrderTime = reader.readUTF();
            this.lastOrderId = reader.readUTF();
            this.searchText = reader.readUTF();
            this.lastState = reader.readInt();
            return true;
        } catch (Throwable ex) {
            AppLog.error("PageListArg", "error in read");
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeInt(this.start);
            writer.writeInt(this.size);
            writer.writeInt(this.option);
            writer.writeInt(this.type);
            writer.writeUTF(this.lastOrderTime);
            writer.writeUTF(this.lastOrderId);
            writer.writeUTF(this.searchText);
            writer.writeInt(this.lastState);
            return true;
        } catch (Exception ex) {
            AppLog.error("PageListArg", "error in write");
            return false;
        }
    }

    @Override
    public PageListArg newObject() {
        return new PageListArg();
    }

    @Override
    public PageListArg[] newArray(int count) {
        return new PageListArg[count];
    }

    @Override
    public boolean read(DataReader reader, int version) {
        try {
            this.startTime = reader.readLong();
            this.endTime = reader.readLong();
            this.lastOrderTime = reader.readUTF();
            this.lastOrderId = reader.readUTF();
            this.searchText = reader.readUTF();
            this.lastState = reader.readInt();
            // Version 52 and later adds start, size and option, and version 76 and later adds
            // type; e.g. reading version 60 leaves type at its current value.
            if (version > 51) {
                this.start = reader.readInt();
                this.size = reader.readInt();
                this.option = reader.readInt();
            }
            if (version > 75) {
                this.type = reader.readInt();
            }
            return true;
        } catch (Exception ex) {
            AppLog.error("PageListArg", "error in read version:%d", Integer.valueOf(version));
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {
            writer.writeLong(this.startTime);
            writer.writeLong(this.endTime);
            writer.writeUTF(this.lastOrderTime);
            writer.writeUTF(this.lastOrderId);
            writer.writeUTF(this.searchText);
            writer.writeInt(this.lastState);
            // The version checks must match those in read(reader, version), otherwise the reader
            // would take the wrong bytes for each field.
            if (version > 51) {
                writer.writeInt(this.start);
                writer.writeInt(this.size);
                writer.writeInt(this.option);
            }
            if (version > 75) {
                writer.writeInt(this.type);
            }
            return true;
        } catch (Exception ex) {
            AppLog.error("PageListArg", "error in write version:%d", Integer.valueOf(version));
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.startTime = json.getLong("startTime");
            this.endTime = json.getLong("endTime");
            this.start = json.getInt("start");
            this.size = json.getInt("size");
            this.option = json.getInt("option");
            this.type = json.getInt("type");
            this.lastOrderTime = json.getString("lastOrderTime");
            this.lastOrderId = json.getString("lastOrderId");
            this.searchText = json.getString("searchText");
            this.lastState = json.getInt("lastState");
            return json;
        } catch (Throwable ex) {
            AppLog.error("PageListArg", "error in read jsonobj");
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // The JSON keys are the field names, which is what read(JsonObject2) looks up.
            json.putLong("startTime", this.startTime);
            json.putLong("endTime", this.endTime);
            json.putInt("start", this.start);
            json.putInt("size", this.size);
            json.putInt("option", this.option);
            json.putInt("type", this.type);
            json.putString("lastOrderTime", this.lastOrderTime);
            json.putString("lastOrderId", this.lastOrderId);
            json.putString("searchText", this.searchText);
            json.putInt("lastState", this.lastState);
            return json;
        } catch (Throwable ex) {
            AppLog.error("PageListArg", "error in write with jsonobj");
            return null;
        }
    }
}
