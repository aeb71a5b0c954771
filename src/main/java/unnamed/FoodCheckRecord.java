/*
 * Holds one food check entry and converts it to and from three forms: a versioned binary layout,
 * an unversioned binary layout and a JSON object. All three forms handle the same seven fields in
 * the same order: type, checkType, source, excludeFoodIds, foodId, isMt and
 * foodSpecificationAndPractice. The versioned layout leaves out the last two when the data version
 * is low enough. Each reader overwrites fields in place and signals failure by returning false or
 * null instead of throwing. The other members are plain accessors, plus newObject and newArray,
 * which create fresh instances for the Saveable2 base.
 */
package unnamed;

/**
 * Persisted food check entry with binary and JSON forms. The field order below is the wire order.
 */
public class FoodCheckRecord extends Saveable2<FoodCheckRecord> {

    public int type = 0;

    public int checkType = 0;

    public String source = "";

    /**
     * Unlike the other string fields this one has no initializer, so a new record holds null here
     * until it is set or read.
     */
    public String[] excludeFoodIds; // 本次不次校验的

    public String foodId = "";

    public boolean isMt = false;

    public String foodSpecificationAndPractice = "";

    public void setFoodSpecificationAndPractice(String foodSpecificationAndPractice) {
        this.foodSpecificationAndPractice = foodSpecificationAndPractice;
    }

    public String getFoodSpecificationAndPractice() {
        return foodSpecificationAndPractice;
    }

    public boolean isType2() {
        return type == 2;
    }

    public String getSource() {
        return source;
    }

    public boolean isMt() {
        return isMt;
    }

    /**
     * True only for records with the isMt flag that also have type 3.
     */
    public boolean isMtType3() {
        return isMt && type == 3;
    }

    public int getCheckType() {
        return checkType;
    }

    public String getFoodId() {
        return foodId;
    }

    public int getType() {
        return type;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMt(boolean mt) {
        isMt = mt;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it show up in this
     * record.
     */
    public String[] getExcludeFoodIds() {
        return excludeFoodIds;
    }

    public void setExcludeFoodIds(String[] excludeFoodIds) {
        this.excludeFoodIds = excludeFoodIds;
    }

    @Override
    public boolean read(DataReader reader, int dataVer) {
        try {
            // Each read must follow the order of the matching write exactly, because reading one
            // field out of place shifts every value after it.
            type = reader.readInt();
            checkType = reader.readInt();
            source = reader.readUTF();
            excludeFoodIds = IoUtils.readStringArray(reader);
            foodId = reader.readUTF();

            // Fields added later are read only for data versions that wrote them. Older data
            // leaves isMt false and foodSpecificationAndPractice at its initial "".
            if (dataVer > 82) {
                // For example, a dataVer of 82 skips this read while 83 performs it.
                isMt = reader.readBoolean();
            }

            if (dataVer > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                foodSpecificationAndPractice = reader.readUTF();
            }

            // Reached only after every field expected for this dataVer has been read.
            return true;
        } catch (Throwable t) {
            // On failure, fields read before the error keep their new values.
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer, int dataVer) {
        try {
            writer.writeInt(type);
            writer.writeInt(checkType);
            writer.writeUTF(source);
            IoUtils.writeStringArray(writer, excludeFoodIds);
            writer.writeUTF(foodId);

            // These version checks must mirror read exactly, or every later field is misread.
            if (dataVer > 82) {
                writer.writeBoolean(isMt);
            }

            if (dataVer > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                writer.writeUTF(foodSpecificationAndPractice);
            }

            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The unversioned form always carries every field, including isMt and
     * foodSpecificationAndPractice.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            // This layout always expects all seven fields, so it pairs with write(DataWriter2) and
            // not with the versioned write at a low dataVer.
            type = reader.readInt();
            checkType = reader.readInt();
            source = reader.readUTF();
            excludeFoodIds = IoUtils.readStringArray(reader);
            foodId = reader.readUTF();
            isMt = reader.readBoolean();
            foodSpecificationAndPractice = reader.readUTF();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Writes all seven fields whatever the data version, in the same order the unversioned
            // read expects.
            writer.writeInt(type);
            writer.writeInt(checkType);
            writer.writeUTF(source);
            IoUtils.writeStringArray(writer, excludeFoodIds);
            writer.writeUTF(foodId);
            writer.writeBoolean(isMt);
            writer.writeUTF(foodSpecificationAndPractice);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // Keys match the names used by write(JsonObject2). If an exception occurs part way,
            // null is returned and any fields already assigned keep their new values.
            type = json.getInt("type");
            checkType = json.getInt("checkType");
            source = json.getString("source");
            excludeFoodIds = json.getStringArray("excludeFoodIds");
            foodId = json.getString("foodId");
            isMt = json.getBoolean("isMt");
            foodSpecificationAndPractice = json.getString("foodSpecificationAndPractice");
            return json;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            // Fields are put in the same order the JSON read takes them. An exception returns
            // null, leaving any keys already put in the passed object.
            json.putInt("type", type);
            json.putInt("checkType", checkType);
            json.putString("source", source);
            json.putStringArray("excludeFoodIds", excludeFoodIds);
            json.putString("foodId", foodId);
            json.putBoolean("isMt", isMt);
            json.putString("foodSpecificationAndPractice", foodSpecificationAndPractice);
            return json;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public FoodCheckRecord newObject() {
        // Gives a new record with the initial field values, separate from the shared DEFAULT
        // instance.
        return new FoodCheckRecord();
    }

    @Override
    public FoodCheckRecord[] newArray(int size) {
        // The slots start null; nothing here fills them.
        return new FoodCheckRecord[size];
    }

    /**
     * A shared instance whose public fields are mutable.
     */
    public final static FoodCheckRecord DEFAULT = new FoodCheckRecord();
}
