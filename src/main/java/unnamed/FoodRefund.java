/*
 * Carries one refunded food entry (an id, a reason text and a float quantity) and moves it to and
 * from a binary stream and a JSON object. The binary form is the two strings and then the float,
 * in the same order in read and write, so changing one side means changing the other. JSON uses
 * the keys foodId, reason and num. Every read and write catches any Throwable and reports failure
 * by returning false or null instead of throwing.
 */
package unnamed;

public class FoodRefund extends Saveable2<FoodRefund> {
    public String foodId = "";
    public String reason = "";
    public float num = 0.0F;

    static {
        new FoodRefund();
    }

    public FoodRefund() {
    }

    @Override
    public FoodRefund newObject() {
        return new FoodRefund();
    }

    public String getFoodId() {
        return this.foodId;
    }

    public String getReason() {
        return this.reason;
    }

    @Override
    public boolean read(DataReader reader) {
        // Fields are assigned as they are read, so a failure partway leaves earlier fields updated
        // and later ones unchanged.
        try {
            this.foodId = reader.readUTF();
            this.reason = reader.readUTF();
            this.num = reader.readFloat();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeUTF(this.foodId);
            dataWriter2.writeUTF(this.reason);
            dataWriter2.writeFloat(this.num);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public FoodRefund[] newArray(int i) {
        return new FoodRefund[i];
    }

    public float getNum() {
        return this.num;
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject) {
        // Returns the same object it was given on success, so a null result is the only failure
        // signal; partial assignment works as in the binary read.
        try {
            this.foodId = jsonObject.getString("foodId");
            this.reason = jsonObject.getString("reason");
            this.num = jsonObject.getFloat("num");
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putString("foodId", this.foodId);
            jsonObject2.putString("reason", this.reason);
            jsonObject2.putFloat("num", this.num);
            return jsonObject2;
        } catch (Throwable e) {
            return null;
        }
    }
}
