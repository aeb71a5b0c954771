/*
 * Holds four integer settings, one per order type, with defaults 2, 0, 1 and 0. They are
 * serialized in binary in the fixed order pc, phone, food, hand, and in JSON under the keys
 * pcPosNum, phonePosNum, foodPosNum and handPosNum. getPos maps order types 1 to 4 onto these
 * fields. newObject and newArray let Saveable2 create instances.
 */
package unnamed;

public class PosConfig extends Saveable2<PosConfig> {
    public int pcPos = 2;
    public int phonePos = 0;
    public int foodPos = 1;
    public int handPos = 0;
    public static final PosConfig DEFAULT = new PosConfig();

    @Override
    public PosConfig newObject() {
        return new PosConfig();
    }

    public void setFoodPos(int foodPos) {
        this.foodPos = foodPos;
    }

    public void setHandPos(int handPos) {
        this.handPos = handPos;
    }

    public void setPcPos(int pcPos) {
        this.pcPos = pcPos;
    }

    public int getPcPos() {
        return pcPos;
    }

    public int getPhonePos() {
        return phonePos;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            pcPos = reader.readInt();
            phonePos = reader.readInt();
            foodPos = reader.readInt();
            handPos = reader.readInt();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeInt(pcPos);
            writer.writeInt(phonePos);
            writer.writeInt(foodPos);
            writer.writeInt(handPos);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public PosConfig[] newArray(int len) {
        return new PosConfig[len];
    }

    public int getFoodPos() {
        return foodPos;
    }

    public void setPhonePos(int phonePos) {
        this.phonePos = phonePos;
    }

    /**
     * Any other order type, such as 0 or 5, gives 0.
     */
    public int getPos(int orderType) {
        switch (orderType) {
            case 1:
                return this.pcPos;
            case 2:
                return this.phonePos;
            case 3:
                return this.foodPos;
            case 4:
                return this.handPos;
            default:
                return 0;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        try {
            this.pcPos = jsonObject.getInt("pcPosNum");
            this.phonePos = jsonObject.getInt("phonePosNum");
            this.foodPos = jsonObject.getInt("foodPosNum");
            this.handPos = jsonObject.getInt("handPosNum");
            return jsonObject;
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject) {
        try {
            jsonObject.putInt("pcPosNum", this.pcPos);
            jsonObject.putInt("phonePosNum", this.phonePos);
            jsonObject.putInt("foodPosNum", this.foodPos);
            jsonObject.putInt("handPosNum", this.handPos);
            return jsonObject;
        } catch (Throwable th) {
            return null;
        }
    }
}
