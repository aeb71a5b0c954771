/*
 * Carries the time range, filters, sort and paging settings of a food query and serializes them
 * through Saveable2. There are three forms: an unversioned binary pair, a versioned binary pair
 * that drops dimension at data version 82 or below, and JSON keyed by the field names. In each
 * pair the write order must match the read order. Failures return false or null without logging.
 */
package unnamed;

public class FoodQuery extends Saveable2<FoodQuery>
{
    //默认对象
    public final static FoodQuery DEFAULT = new FoodQuery();

    // 时间段
    public long startTime;
    public long endTime;
    public int wmType = 0;
    /**
     * The four string fields have no initializer and start null, unlike the numeric fields. They
     * stay null until a setter or a read assigns them.
     */
    public String foodCategoryId;
    public String foodName;
    public String sortField;
    public String sortType;
    public int start = 0;
    /**
     * Paging defaults: start at offset 0 with 10 rows per page.
     */
    public int size = 10;
    /**
     * Travels in the versioned binary form only when dataVersion is above 82, but always in the
     * unversioned and JSON forms.
     */
    public int dimension = 0;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setWmType(int wmType) {
        this.wmType = wmType;
    }

    public void setFoodCategoryId(String foodCategoryId) {
        this.foodCategoryId = foodCategoryId;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setSize(int size) {
        this.size = size;
    }
    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    @Override
    public boolean read(DataReader dr) {
        // The unversioned form always includes dimension, so its bytes match the versioned form
        // only for versions above 82.
        try
        {
            this.startTime = dr.readLong();
            this.endTime = dr.readLong();
            this.wmType = dr.readInt();
            this.foodCategoryId = dr.readUTF();
            this.foodName = dr.readUTF();
            this.sortField = dr.readUTF();
            this.sortType = dr.readUTF();
            this.start = dr.readInt();
            this.size = dr.readInt();
            this.dimension = dr.readInt();
        }
        catch(Throwable ex)
        {
            // Any Throwable gives false, and fields read before the failure keep their new values.
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try
        {
            // Must follow the same order as the unversioned read, two longs then wmType and the
            // four strings, or every later field shifts.
            dw.writeLong(this.startTime);
            dw.writeLong(this.endTime);
            dw.writeInt(this.wmType);
            dw.writeUTF(this.foodCategoryId);
            dw.writeUTF(this.foodName);
            dw.writeUTF(this.sortField);
            dw.writeUTF(this.sortType);
            dw.writeInt(this.start);
            dw.writeInt(this.size);
            dw.writeInt(this.dimension);
        }
        catch(Throwable ex)
        {
            return false;
        }
        return true;
    }

    @Override
    public JsonObject2 read(JsonObject2 jo) {
        try
        {
            // Returns the same jo on success, or null if any getter throws. Earlier fields may
            // already be updated when null is returned.
            this.startTime = jo.getLong("startTime");
            this.endTime = jo.getLong("endTime");
            this.wmType = jo.getInt("wmType");
            this.foodCategoryId = jo.getString("foodCategoryId");
            this.foodName = jo.getString("foodName");
            this.sortField = jo.getString("sortField");
            this.sortType = jo.getString("sortType");
            this.start = jo.getInt("start");
            this.size = jo.getInt("size");
            this.dimension = jo.getInt("dimension");
        }
        catch(Throwable ex)
        {
            return null;
        }
        return jo;
    }

    @Override
    public JsonObject2 write(JsonObject2 jo) {
        try
        {
            // Fills jo in place under the field names, which are the keys read expects.
            jo.putLong("startTime", this.startTime);
            jo.putLong("endTime", this.endTime);
            jo.putInt("wmType", this.wmType);
            jo.putString("foodCategoryId", this.foodCategoryId);
            jo.putString("foodName", this.foodName);
            jo.putString("sortField", this.sortField);
            jo.putString("sortType", this.sortType);
            jo.putInt("start", this.start);
            jo.putInt("size", this.size);
            jo.putInt("dimension",this.dimension);
        }
        catch(Throwable ex)
        {
            return null;
        }
        return jo;
    }

    @Override
    public FoodQuery[] newArray(int size) { return new FoodQuery[size]; }
    @Override
    public FoodQuery newObject() { return new FoodQuery(); }

    @Override
    public boolean read(DataReader dr, int dataVersion) {
        try
        {
            // Example: with dataVersion 82 the read stops after size, and dimension keeps its
            // current value (0 on a new object). With 83 one more int is read into dimension.
            this.startTime = dr.readLong();
            this.endTime = dr.readLong();
            this.wmType = dr.readInt();
            this.foodCategoryId = dr.readUTF();
            this.foodName = dr.readUTF();
            this.sortField = dr.readUTF();
            this.sortType = dr.readUTF();
            this.start = dr.readInt();
            this.size = dr.readInt();
            //版本大于82时才读dimension
            if(dataVersion > 82){
                this.dimension = dr.readInt();
            }
        }
        catch(Throwable ex)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 dw, int dataVersion) {
        try
        {
            // The writer and the reader must use the same dataVersion. Data written at 83 and read
            // at 82 leaves the dimension int unread in the stream, where it is left for whatever
            // is read next.
            dw.writeLong(this.startTime);
            dw.writeLong(this.endTime);
            dw.writeInt(this.wmType);
            dw.writeUTF(this.foodCategoryId);
            dw.writeUTF(this.foodName);
            dw.writeUTF(this.sortField);
            dw.writeUTF(this.sortType);
            dw.writeInt(this.start);
            dw.writeInt(this.size);
            //版本大于82时才写dimension
            if(dataVersion > 82) {
                dw.writeInt(this.dimension);
            }
        }
        catch(Throwable ex)
        {
            return false;
        }
        return true;
    }

}
