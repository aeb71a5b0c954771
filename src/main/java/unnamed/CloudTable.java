/*
 * A table record with twenty fields that can be saved to and loaded from a binary stream
 * (DataReader and DataWriter2) and a JSON object (JsonObject2). Each format has a read and a write
 * method that must agree on order or keys. Both reads overwrite the fields of the object they are
 * called on, and both writes return a success flag or the object they filled. newObject and
 * newArray make fresh records and arrays of this type for the generic Saveable2 base. The
 * remaining methods are plain getters.
 */
package unnamed;

public class CloudTable extends Saveable2<CloudTable> {
    /**
     * A shared instance. Its fields are public and mutable, so a read called on it changes what
     * every holder of INSTANCE sees.
     */
    public static final CloudTable INSTANCE = new CloudTable();
    /**
     * Every field starts at zero, false or an empty string, so a newly made record has no null
     * strings.
     */
    public long id = 0L;
    public String name = "";
    public String code = "";
    public int seatingNum = 0;
    public long area = 0L;
    public String areaName = "";
    public String waiterId = "";
    public String waiterName = "";
    public int reality = 0;
    public String type = "";
    public int commission = 0;
    /**
     * comRate and comValue are the only doubles. They travel as writeDouble/readDouble in binary
     * and as putDouble/getDouble in JSON.
     */
    public double comRate = 0.0D;
    public double comValue = 0.0D;
    public long rate = 0L;
    public String createBy = "";
    public String createDate = "";
    public String updateBy = "";
    public String updateDate = "";
    public long hotelInfoId = 0L;
    public boolean sourceStatus = false;

    public long area() {
        return this.area;
    }

    public CloudTable newObject() {
        return new CloudTable();
    }

    public long rate() {
        return this.rate;
    }

    public String code() {
        return this.code;
    }

    public int reality() {
        return this.reality;
    }

    public int seatingNum() {
        return this.seatingNum;
    }

    public String getAreaName() {
        return this.areaName;
    }

    /**
     * The table's use state as the local areas and tables keep it: 0 in use, 1 stopped, which the
     * cloud marks with sourceStatus. A record without the flag counts as in use.
     */
    public int getUseState() {
        return this.sourceStatus ? 1 : 0;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The fields are read in exactly the order write(DataWriter2) emits them. Reordering, inserting
     * or removing a field in only one of the two methods shifts every later value. On failure it
     * returns false, and the fields read before the error stay overwritten.
     */
    public boolean read(DataReader in) {
        try {
            this.id = in.readLong();
            this.name = in.readUTF();
            this.code = in.readUTF();
            this.seatingNum = in.readInt();
            this.area = in.readLong();
            this.areaName = in.readUTF();
            this.waiterId = in.readUTF();
            this.waiterName = in.readUTF();
            this.reality = in.readInt();
            this.type = in.readUTF();
            this.commission = in.readInt();
            this.comRate = in.readDouble();
            this.comValue = in.readDouble();
            this.rate = in.readLong();
            this.createBy = in.readUTF();
            this.createDate = in.readUTF();
            this.updateBy = in.readUTF();
            this.updateDate = in.readUTF();
            this.hotelInfoId = in.readLong();
            this.sourceStatus = in.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The labels seatingnum, waiterid, comvalue and hotelinfoId use the JSON key spelling rather
     * than the field names.
     */
    public String toString() {
        return "CloudTable{id=" + this.id + ", name=" + this.name + ", code=" + this.code + ", seatingnum=" + this.seatingNum + ", area=" + this.area + ", areaName=" + this.areaName + ", waiterid=" + this.waiterId + ", waiterName=" + this.waiterName + ", reality=" + this.reality + ", type=" + this.type + ", commission=" + this.commission + ", comRate=" + this.comRate + ", comvalue=" + this.comValue + ", rate=" + this.rate + ", createBy=" + this.createBy + ", createDate=" + this.createDate + ", updateBy=" + this.updateBy + ", updateDate=" + this.updateDate + ", hotelinfoId=" + this.hotelInfoId + ", sourceStatus=" + this.sourceStatus + '}';
    }

    /**
     * Emits twenty values in a fixed order: long, two UTF, int, long, three UTF, int, UTF, int,
     * two doubles, long, four UTF, long, boolean. On any Throwable it returns false, and values
     * already written stay in out.
     */
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(this.id);
            out.writeUTF(this.name);
            out.writeUTF(this.code);
            out.writeInt(this.seatingNum);
            out.writeLong(this.area);
            out.writeUTF(this.areaName);
            out.writeUTF(this.waiterId);
            out.writeUTF(this.waiterName);
            out.writeInt(this.reality);
            out.writeUTF(this.type);
            out.writeInt(this.commission);
            out.writeDouble(this.comRate);
            out.writeDouble(this.comValue);
            out.writeLong(this.rate);
            out.writeUTF(this.createBy);
            out.writeUTF(this.createDate);
            out.writeUTF(this.updateBy);
            out.writeUTF(this.updateDate);
            out.writeLong(this.hotelInfoId);
            out.writeBoolean(this.sourceStatus);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Gives an array of nulls of length num, to be filled by the caller.
     */
    public CloudTable[] newArray(int num) {
        return new CloudTable[num];
    }

    public double comValue() {
        return this.comValue;
    }

    public int commission() {
        return this.commission;
    }

    public String type() {
        return this.type;
    }

    public String waiterId() {
        return this.waiterId;
    }

    public double comRate() {
        return this.comRate;
    }

    /**
     * Four keys differ from their field names only in case: "seatingnum", "waiterid", "comvalue"
     * and "hotelinfoId". write(JsonObject2) uses the same spellings, so renaming a key on one side
     * alone breaks the round trip. Returns the same json on success and null on any Throwable;
     * fields set before the failing key keep their new values.
     */
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.id = json.getLong("id");
            this.name = json.getString("name");
            this.code = json.getString("code");
            this.seatingNum = json.getInt("seatingnum");
            this.area = json.getLong("area");
            this.areaName = json.getString("areaName");
            this.waiterId = json.getString("waiterid");
            this.waiterName = json.getString("waiterName");
            this.reality = json.getInt("reality");
            this.type = json.getString("type");
            this.commission = json.getInt("commission");
            this.comRate = json.getDouble("comRate");
            this.comValue = json.getDouble("comvalue");
            this.rate = json.getLong("rate");
            this.createBy = json.getString("createBy");
            this.createDate = json.getString("createDate");
            this.updateBy = json.getString("updateBy");
            this.updateDate = json.getString("updateDate");
            this.hotelInfoId = json.getLong("hotelinfoId");
            this.sourceStatus = json.getBoolean("sourceStatus");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Puts the same twenty keys that read(JsonObject2) expects. The result is json itself on
     * success, or null on a Throwable, with the keys added before the failure left in json.
     */
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("id", this.id);
            json.putString("name", this.name);
            json.putString("code", this.code);
            json.putInt("seatingnum", this.seatingNum);
            json.putLong("area", this.area);
            json.putString("areaName", this.areaName);
            json.putString("waiterid", this.waiterId);
            json.putString("waiterName", this.waiterName);
            json.putInt("reality", this.reality);
            json.putString("type", this.type);
            json.putInt("commission", this.commission);
            json.putDouble("comRate", this.comRate);
            json.putDouble("comvalue", this.comValue);
            json.putLong("rate", this.rate);
            json.putString("createBy", this.createBy);
            json.putString("createDate", this.createDate);
            json.putString("updateBy", this.updateBy);
            json.putString("updateDate", this.updateDate);
            json.putLong("hotelinfoId", this.hotelInfoId);
            json.putBoolean("sourceStatus", this.sourceStatus);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }
}
