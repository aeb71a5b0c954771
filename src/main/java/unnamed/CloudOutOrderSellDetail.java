/*
 * Holds the cloud summary of takeaway order sales (success flag, result code and message, record
 * and quantity totals, a price total, a time range and the per-food list) and moves it to and from
 * binary streams and JSON objects. PROTOTYPE acts as a factory through newObject and newArray. The
 * binary readers and writers share one fixed field order, so a new field must go in the same
 * position on both sides. The JSON pair carries every field except startTime and endTime, which
 * travel only in the binary form.
 */
package unnamed;

/**
 * 云端外卖订单统计信息
 */
public class CloudOutOrderSellDetail extends Saveable2<CloudOutOrderSellDetail> {
    /**
     * Factory instance for new objects and arrays; its fields are public and mutable, so any data
     * read into it would be shared by every user of PROTOTYPE.
     */
    public final static CloudOutOrderSellDetail PROTOTYPE = new CloudOutOrderSellDetail();
    public boolean success = false;
    public int code;
    public String message = "";
    public int totalRecords;
    public long priceTotal;
    public int saleNumTotal;
    public long startTime;
    public long endTime;
    /**
     * Null until a read fills it: the binary readers use FoodItem5.PROTOTYPE.readArray and the
     * JSON reader uses readObjectArray.
     */
    public FoodItem5[] foodSellList;

    public int getCode() {
        return code;
    }

    public FoodItem5[] getFoodSellList() {
        return foodSellList;
    }

    public int getSaleNumTotal() {
        return saleNumTotal;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getPriceTotal() {
        return priceTotal;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public CloudOutOrderSellDetail newObject(){
        return new CloudOutOrderSellDetail();
    }

    public CloudOutOrderSellDetail[] newArray(int size){
        return new CloudOutOrderSellDetail[size];
    }
    public void setCode(int code) {
        this.code = code;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
    /**
     * Reads the fields in exactly the order write produces them. On any exception it logs and
     * returns false; fields read before the failure keep their new values and the rest keep their
     * old ones.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            success = in.readBoolean();
            code = in.readInt();
            message = in.readUTF();
            totalRecords=in.readInt();
            priceTotal=in.readLong();
            saleNumTotal = in.readInt();
            // The food array sits in the middle of the record, so startTime and endTime parse
            // correctly only if this call consumes exactly what writeSaveableArray wrote.
            foodSellList = FoodItem5.PROTOTYPE.readArray(in);
            startTime=in.readLong();
            endTime=in.readLong();
            return true;
        } catch (Exception e) {
            AppLog.error("CloudOutOrderSellDetail",e);
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeBoolean(success);
            out.writeInt(code);
            out.writeUTF(message);
            out.writeInt(totalRecords);
            out.writeLong(priceTotal);
            out.writeInt(saleNumTotal);
            writeSaveableArray(out,foodSellList);
            out.writeLong(startTime);
            out.writeLong(endTime);
            return true;
        } catch (Exception e) {
            AppLog.error("CloudOutOrderSellDetail",e);
            return false;
        }
    }


    /**
     * The version argument is ignored, so data parses the same whatever version is passed, and the
     * layout matches the unversioned read.
     */
    @Override
    public boolean read(DataReader in, int version) {
        try {
            success = in.readBoolean();
            code = in.readInt();
            message = in.readUTF();
            totalRecords=in.readInt();
            priceTotal=in.readLong();
            saleNumTotal = in.readInt();
            foodSellList = FoodItem5.PROTOTYPE.readArray(in);
            startTime=in.readLong();
            endTime=in.readLong();
            return true;
        } catch (Exception e) {
            AppLog.error("CloudOutOrderSellDetail",e);
            return false;
        }
    }

    /**
     * Ignores version like the versioned read, so both binary writers produce identical bytes.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        try {
            out.writeBoolean(success);
            out.writeInt(code);
            out.writeUTF(message);
            out.writeInt(totalRecords);
            out.writeLong(priceTotal);
            out.writeInt(saleNumTotal);
            writeSaveableArray(out,foodSellList);
            out.writeLong(startTime);
            out.writeLong(endTime);
            return true;
        } catch (Exception e) {
            AppLog.error("CloudOutOrderSellDetail",e);
            return false;
        }
    }

    /**
     * Returns the same JSON object on success, or null after logging a failure. startTime and
     * endTime are never touched here and keep whatever values they had.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            success = in.getBoolean("success");
            code = in.getInt("code");
            message=in.getString("message");
            totalRecords = in.getInt("totalRecords");
            priceTotal=in.getLong("priceTotal");
            saleNumTotal = in.getInt("saleNumTotal");
            foodSellList = in.readObjectArray("foodSellList",FoodItem5.PROTOTYPE);

            return in;
        } catch (Exception e) {
            AppLog.error("CloudOutOrderSellDetail",e);
            return null;
        }
    }

    /**
     * Adds seven keys to the given object and returns it, or logs and returns null if any put
     * throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putBoolean("success", success);
            jsonObject2.putInt("code", code);
            jsonObject2.putString("message",message);
            jsonObject2.putInt("totalRecords",totalRecords);
            jsonObject2.putLong("priceTotal",priceTotal);
            jsonObject2.putInt("saleNumTotal",saleNumTotal);
            jsonObject2.putObjectArray("foodSellList",foodSellList);

            return jsonObject2;
        } catch (Exception e) {
            AppLog.error("CloudOutOrderSellDetail",e);
            return null;
        }
    }

}
