/*
 * Holds a food unit: an id, a code, three flags, a hotel id, Chinese and English names, a remark
 * and a last-edit time. It copies these to and from a binary stream and a JSON object. Binary read
 * and write must keep one identical field order, and the JSON keys differ from the field names, so
 * renaming a field needs no key change while changing a key breaks existing JSON.
 */
package unnamed;

public class FoodUnit extends Saveable2<FoodUnit> {
    public static final FoodUnit EMPTY = new FoodUnit();

    public long unitId = 0;
    public String code = "";
    /**
     * Stored under the JSON key "chengzhong" and printed with that label by toString.
     */
    public boolean weighed = false;
    /**
     * A boolean, even though its JSON key is "createtime".
     */
    public boolean createFlag = false;
    public boolean enabled = false;
    public String hotelInfoId = "";
    public String nameCn = "";
    public String nameEn = "";
    public String remark = "";
    /**
     * Carried as a raw long under "lastedittime", with no conversion.
     */
    public long lastEditTime = 0;

    @Override
    public FoodUnit newObject() {
        return new FoodUnit();
    }

    //returns 菜品编码
    public String getCode() {
        return code;
    }

    //returns "菜品单位名称（中文）"
    public String getNameCn() {
        return nameCn;
    }

    /**
     * Returns unitId, which is the JSON key "id".
     */
    public long getId() {
        return unitId;
    }

    public boolean isEnable() {
        return enabled;
    }

    /**
     * The binary layout has ten fields: long, UTF, three booleans, four UTF strings, then a long.
     * Reordering any read or write makes stored data unreadable. Returns false on any failure, and
     * fields read before the failure keep their new values.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            unitId = r.readLong();
            code = r.readUTF();
            weighed = r.readBoolean();
            createFlag = r.readBoolean();
            enabled = r.readBoolean();
            hotelInfoId = r.readUTF();
            nameCn = r.readUTF();
            nameEn = r.readUTF();
            remark = r.readUTF();
            lastEditTime = r.readLong();
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudFoodUnit{" +
                "id=" + unitId +
                ", code=" + code +
                ", chengzhong=" + weighed +
                ", createtime=" + createFlag +
                ", enable=" + enabled +
                ", hotelinfoId=" + hotelInfoId +
                ", namecn=" + nameCn +
                ", nameen=" + nameEn +
                ", remark=" + remark +
                ", lastedittime=" + lastEditTime +
                '}';
    }

    /**
     * Writes the same ten-field layout as read. On failure it returns false, and the fields
     * written before the error are already in the stream.
     */
    @Override
    public boolean write(DataWriter2 w) {
        try {
            w.writeLong(unitId);
            w.writeUTF(code);
            w.writeBoolean(weighed);
            w.writeBoolean(createFlag);
            w.writeBoolean(enabled);
            w.writeUTF(hotelInfoId);
            w.writeUTF(nameCn);
            w.writeUTF(nameEn);
            w.writeUTF(remark);
            w.writeLong(lastEditTime);
            return true;
        }catch (Throwable e) {
            return false;
        }
    }

    @Override
    public FoodUnit[] newArray(int size) {
        return new FoodUnit[size];
    }

    /**
     * Returns r on success and null on any exception, for example a missing key or a wrong type.
     * The fields set before the failure stay changed.
     */
    @Override
    public JsonObject2 read(JsonObject2 r) {
        try {
            unitId = r.getLong("id");
            code = r.getString("code");
            weighed = r.getBoolean("chengzhong");
            createFlag = r.getBoolean("createtime");
            enabled = r.getBoolean("enable");
            hotelInfoId = r.getString("hotelinfoId");
            nameCn = r.getString("namecn");
            nameEn = r.getString("nameen");
            remark = r.getString("remark");
            lastEditTime = r.getLong("lastedittime");
            return r;
        }catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns w on success and null on any exception. Keys written before the failure remain in w.
     */
    @Override
    public JsonObject2 write(JsonObject2 w) {
        try {
            w.putLong("id", unitId);
            w.putString("code", code);
            w.putBoolean("chengzhong", weighed);
            w.putBoolean("createtime", createFlag);
            w.putBoolean("enable", enabled);
            w.putString("hotelinfoId", hotelInfoId);
            w.putString("namecn", nameCn);
            w.putString("nameen", nameEn);
            w.putString("remark", remark);
            w.putLong("lastedittime", lastEditTime);
            return w;
        }catch (Throwable e) {
            return null;
        }
    }
}
