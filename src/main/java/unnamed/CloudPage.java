/*
 * Holds a paging header (page, totalCount, totalPage, limit) that moves through a binary stream
 * and a JSON object. The JSON form also carries the raw data array. collectItems then turns each
 * JSON object in that array into a new instance of a caller-given Saveable2 type. Both binary
 * read/write pairs use the same four ints in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class CloudPage extends Saveable2<CloudPage> {
    /**
     * A shared instance whose four ints are all zero and whose data is null.
     */
    public static final CloudPage EMPTY = new CloudPage();
    public int page;
    public int totalCount;
    public int totalPage;
    public int limit;
    /**
     * Transient and left out of both binary forms. It is filled only by read(JsonObject2).
     */
    public transient JsonArray2 data;

    {
        page = 0;
        totalCount = 0;
        totalPage = 0;
        limit = 0;
    }

    public CloudPage() {
    }

    @Override
    public CloudPage newObject() {
        return new CloudPage();
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Reads the ints in write's order: page, totalCount, totalPage, then limit. On any failure it
     * returns false, and the fields read before the failure keep their new values.
     */
    @Override
    public boolean read(DataReader dataInput) {
        try {
            this.page = dataInput.readInt();
            this.totalCount = dataInput.readInt();
            this.totalPage = dataInput.readInt();
            this.limit = dataInput.readInt();
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public String toString() {
        return "CloudPage{" +
                "page=" + page +
                ", totalCount=" + totalCount +
                ", totalPage=" + totalPage +
                ", limit=" + limit +
                ", data=" + data +
                '}';
    }

    @Override
    public boolean write(DataWriter2 dataOutput) {
        try {
            dataOutput.writeInt(this.page);
            dataOutput.writeInt(this.totalCount);
            dataOutput.writeInt(this.totalPage);
            dataOutput.writeInt(this.limit);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public CloudPage[] newArray(int size) {
        return new CloudPage[size];
    }


    /**
     * data must already be set, as read(JsonObject2) does. Only items whose getType() is 7 are
     * cast to JsonObject2; all others are skipped. Each kept item gets a fresh object from the
     * prototype's newObject, which then reads it and is appended to dataList. The local data
     * shadows the field.
     */
    public void collectItems(Saveable2<?> prototypeItem, List dataList) {
        ArrayList<JsonValue> items = data.getItems();
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                JsonValue item = items.get(i);
                if (item != null && item.getType() == 7) {
                    final Saveable2<?> data = prototypeItem.newObject();
                    data.read((JsonObject2) item);
                    dataList.add(data);
                }
            }
        }
    }

    /**
     * flags is ignored, so this reads the same layout as read(DataReader).
     */
    @Override
    public boolean read(DataReader dataInput, int flags) {
        try {
            this.page = dataInput.readInt();
            this.totalCount = dataInput.readInt();
            this.totalPage = dataInput.readInt();
            this.limit = dataInput.readInt();
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 dataOutput, int flags) {
        try {
            dataOutput.writeInt(this.page);
            dataOutput.writeInt(this.totalCount);
            dataOutput.writeInt(this.totalPage);
            dataOutput.writeInt(this.limit);
            return true;
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * Returns null on failure. The fields assigned before the failure keep their values.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.page = json.getInt("page");
            this.totalCount = json.getInt("totalCount");
            this.totalPage = json.getInt("totalPage");
            this.limit = json.getInt("limit");
            data = json.getArray("data");
            return json;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns null if any put fails.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("page", this.page);
            json.putInt("totalCount", this.totalCount);
            json.putInt("totalPage", this.totalPage);
            json.putInt("limit", this.limit);
            json.put("data", data);
            return json;
        } catch (Throwable ignored) {

        }
        return null;
    }
}
