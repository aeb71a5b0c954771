/*
 * Describes one food check entry: two type codes, a source, the food id, excluded food ids, a flag
 * and specification text. It moves the entry between a binary stream and a JsonObject2. The
 * unversioned binary pair always carries all seven values. The versioned pair drops the flag and
 * the specification text for older data versions, so a stream must be read with the same version
 * number it was written with. Failures in every converter are swallowed and signalled only by
 * false or null.
 */
package unnamed;

public class FoodCheckInfo extends Saveable2<FoodCheckInfo> {
    public int checkType = 0;
    public int type = 0;
    public String[] excludeFoodIds;
    public String foodId = "";
    public boolean extraFlag = false;
    public String source = "";
    public String foodSpecificationAndPractice = "";

    public static final FoodCheckInfo prototype = new FoodCheckInfo();

    public String getFoodId() {
        return this.foodId;
    }

    public String[] getExcludeFoodIds() {
        return this.excludeFoodIds;
    }

    /**
     * True only when type equals 2; checkType plays no part.
     */
    public boolean isTypeTwo() {
        return 2 == this.type;
    }

    @Override
    public FoodCheckInfo newObject() {
        return new FoodCheckInfo();
    }

    @Override
    public FoodCheckInfo[] newArray(int size) {
        return new FoodCheckInfo[size];
    }

    @Override
    public boolean read(DataReader is) {
        try {
            // Order must mirror write: type before checkType, then source, the exclusion array,
            // foodId, the flag and the specification text.
            this.type = is.readInt();
            this.checkType = is.readInt();
            this.source = is.readUTF();
            this.excludeFoodIds = IoUtils.readStringArray(is);
            this.foodId = is.readUTF();
            this.extraFlag = is.readBoolean();
            this.foodSpecificationAndPractice = is.readUTF();
            return true;
        } catch (Throwable e) {
            // Any Throwable, errors included, gives false; fields read before the failure keep
            // their new values.
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 os) {
        try {
            os.writeInt(this.type);
            os.writeInt(this.checkType);
            os.writeUTF(this.source);
            IoUtils.writeStringArray(os, this.excludeFoodIds);
            os.writeUTF(this.foodId);
            os.writeBoolean(this.extraFlag);
            os.writeUTF(this.foodSpecificationAndPractice);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * extraFlag is present only when dataVersion > 82, and the spec text only beyond
     * DATA_VERSION_23905_PREVIOUS (the food specification fields' gate, as in FoodCheckRecord). Absent fields keep their defaults, false and "".
     */
    @Override
    public boolean read(DataReader is, int dataVersion) {
        // The five leading values are always read; the two gates below use the same thresholds as
        // write(DataWriter2, int), which keeps both sides in step.
        try {
            this.type = is.readInt();
            this.checkType = is.readInt();
            this.source = is.readUTF();
            this.excludeFoodIds = IoUtils.readStringArray(is);
            this.foodId = is.readUTF();
            if (dataVersion > 82) {
                this.extraFlag = is.readBoolean();
            }
            if (dataVersion > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                this.foodSpecificationAndPractice = is.readUTF();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 os, int minVersion) {
        try {
            os.writeInt(this.type);
            os.writeInt(this.checkType);
            os.writeUTF(this.source);
            IoUtils.writeStringArray(os, this.excludeFoodIds);
            os.writeUTF(this.foodId);
            // Example: minVersion 82 omits the flag and 83 writes it; the specification text
            // follows its own threshold, so the two gates are independent.
            if (minVersion > 82) {
                os.writeBoolean(this.extraFlag);
            }
            if (minVersion > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                os.writeUTF(this.foodSpecificationAndPractice);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            // The JSON form carries no extraFlag, so reading JSON leaves the flag at its current
            // value and writing omits it.
            this.type = json.getInt("type");
            this.checkType = json.getInt("checkType");
            this.source = json.getString("source");
            this.excludeFoodIds = json.getStringArray("excludeFoodIds");
            this.foodId = json.getString("foodId");
            this.foodSpecificationAndPractice = json.getString("foodSpecificationAndPractice");
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putInt("type", this.type);
            json.putInt("checkType", this.checkType);
            json.putString("source", this.source);
            json.putStringArray("excludeFoodIds", this.excludeFoodIds);
            json.putString("foodId", this.foodId);
            json.putString("foodSpecificationAndPractice", this.foodSpecificationAndPractice);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    public String getFoodSpecificationAndPractice() {
        return this.foodSpecificationAndPractice;
    }
}
