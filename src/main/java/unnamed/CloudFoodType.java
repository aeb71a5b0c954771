/*
 * Converts a food category record to and from a binary stream and a JSON object, with three pairs
 * of read and write methods. Each pair handles the same nine scalar fields in the same order and
 * then the nested SecondaryCategory array. The versioned pair includes that array only when the
 * version is above 24199. Every method catches any Throwable and signals failure with false or
 * null instead of throwing. CREATOR is a shared instance, and newObject and newArray create fresh
 * objects and arrays of this type for the Saveable2 overrides.
 */
package unnamed;

/**
 * Food category record. Binary field order is fixed. The JSON keys differ from the field names for
 * namecn, nameen and lastedittime.
 */
public class CloudFoodType extends Saveable2<CloudFoodType> {
    /**
     * A shared instance whose fields keep the defaults below unless something reads data into it.
     */
    public static final CloudFoodType CREATOR = new CloudFoodType();

    /**
     * Every scalar field defaults to zero, false or an empty string, so a fresh object can be
     * written without null strings. Only secondaryCategoryList can start as null.
     */
    public long id = 0;
    public String code = "";
    public boolean enable = false;
    public long hotelinfoId = 0;
    public String nameCn = "";
    public String nameEn = "";
    public long pid = 0;
    public String remark = "";
    public long lastEditTime = 0;
    /**
     * Has no initializer, so it is null until read or set.
     */
    public SecondaryCategory[] secondaryCategoryList;

    @Override
    public CloudFoodType newObject() {
        return new CloudFoodType();
    }

    public String getCode() {
        return this.code;
    }

    public String getNameCn() {
        return this.nameCn;
    }

    public long getId() {
        return this.id;
    }

    public boolean isEnable() {
        return this.enable;
    }

    @Override
    public boolean read(DataReader dataReader) {
        // Always reads the nested array after lastEditTime, so it matches data written by
        // write(DataWriter2) or by the versioned write with a version above 24199.
        try {
            id = dataReader.readLong();
            code = dataReader.readUTF();
            enable = dataReader.readBoolean();
            hotelinfoId = dataReader.readLong();
            nameCn = dataReader.readUTF();
            nameEn = dataReader.readUTF();
            pid = dataReader.readLong();
            remark = dataReader.readUTF();
            lastEditTime = dataReader.readLong();
            secondaryCategoryList = SecondaryCategory.DEFAULT.readArray(dataReader);
        } catch (Throwable th) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The category list is not printed.
        return "CloudFoodType{id=" + id + ", code=" + code + ", enable=" + enable + ", hotelinfoId=" + hotelinfoId + ", namecn=" + nameCn + ", nameen=" + nameEn + ", pid=" + pid + ", remark=" + remark + ", lastedittime=" + lastEditTime + "}";
    }

    @Override
    public boolean write(DataWriter2 dataWriter) {
        // Writes the same order that read(DataReader) expects, including the nested array, whether
        // or not that array is null.
        try {
            dataWriter.writeLong(id);
            dataWriter.writeUTF(code);
            dataWriter.writeBoolean(enable);
            dataWriter.writeLong(hotelinfoId);
            dataWriter.writeUTF(nameCn);
            dataWriter.writeUTF(nameEn);
            dataWriter.writeLong(pid);
            dataWriter.writeUTF(remark);
            dataWriter.writeLong(lastEditTime);
            Saveable2.writeSaveableArray(dataWriter, secondaryCategoryList);
        } catch (Throwable th) {
            return false;
        }
        return true;
    }

    @Override
    public CloudFoodType[] newArray(int size) {
        return new CloudFoodType[size];
    }

    public SecondaryCategory[] getSecondaryCategoryList() {
        return secondaryCategoryList;
    }

    /**
     * For example, version 24199 stops after lastEditTime and leaves secondaryCategoryList as it
     * was, while version 24200 also reads the array.
     */
    @Override
    public boolean read(DataReader dataReader, int version) {
        try {
            this.id = dataReader.readLong();
            this.code = dataReader.readUTF();
            this.enable = dataReader.readBoolean();
            this.hotelinfoId = dataReader.readLong();
            this.nameCn = dataReader.readUTF();
            this.nameEn = dataReader.readUTF();
            this.pid = dataReader.readLong();
            this.remark = dataReader.readUTF();
            this.lastEditTime = dataReader.readLong();
            if (version > 24199) {
                this.secondaryCategoryList = SecondaryCategory.DEFAULT.readArray(dataReader);
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter, int version) {
        try {
            dataWriter.writeLong(this.id);
            dataWriter.writeUTF(this.code);
            dataWriter.writeBoolean(this.enable);
            dataWriter.writeLong(this.hotelinfoId);
            dataWriter.writeUTF(this.nameCn);
            dataWriter.writeUTF(this.nameEn);
            dataWriter.writeLong(this.pid);
            dataWriter.writeUTF(this.remark);
            dataWriter.writeLong(this.lastEditTime);
            // Must use the same version test as read(), or readers misparse whatever follows.
            if (version > 24199) {
                Saveable2.writeSaveableArray(dataWriter, this.secondaryCategoryList);
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns the same JsonObject2 on success and null if any getter throws. Fields assigned
     * before the throw keep their new values.
     */
    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.id = jsonObject2.getLong("id");
            this.code = jsonObject2.getString("code");
            this.enable = jsonObject2.getBoolean("enable");
            this.hotelinfoId = jsonObject2.getLong("hotelinfoId");
            // Lower-case keys are used here while hotelinfoId is camel case. They must match the
            // other side exactly.
            this.nameCn = jsonObject2.getString("namecn");
            this.nameEn = jsonObject2.getString("nameen");
            this.pid = jsonObject2.getLong("pid");
            this.remark = jsonObject2.getString("remark");
            this.lastEditTime = jsonObject2.getLong("lastedittime");
            // Unlike the versioned binary read, this always replaces the list, from the
            // secondaryCategoryList key.
            this.secondaryCategoryList = jsonObject2.readObjectArray("secondaryCategoryList", SecondaryCategory.DEFAULT);
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Uses exactly the keys that read(JsonObject2) looks up, so one write followed by one read
     * restores every field. Returns null if any put throws, and the object may then hold only some
     * of the keys.
     */
    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putLong("id", this.id);
            jsonObject2.putString("code", this.code);
            jsonObject2.putBoolean("enable", this.enable);
            jsonObject2.putLong("hotelinfoId", this.hotelinfoId);
            jsonObject2.putString("namecn", this.nameCn);
            jsonObject2.putString("nameen", this.nameEn);
            jsonObject2.putLong("pid", this.pid);
            jsonObject2.putString("remark", this.remark);
            jsonObject2.putLong("lastedittime", this.lastEditTime);
            jsonObject2.putObjectArray("secondaryCategoryList", this.secondaryCategoryList);
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }
}
