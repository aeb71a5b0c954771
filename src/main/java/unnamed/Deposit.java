/*
 * Holds a deposit's money, memo and update time, and copies them to and from a binary stream and a
 * JSON object. Both forms carry the same three fields, and the binary read consumes them in the
 * order money, memo, updateTime, the same order write produces. newObject and newArray let the
 * Saveable2 base make fresh instances and arrays. Every read and write catches any Throwable: the
 * binary ones return false and the JSON ones return null, and a failed read can leave the fields
 * partly overwritten.
 */
package unnamed;

public class Deposit extends Saveable2<Deposit> {
    /**
     * Shared instance with zero money, an empty memo and zero time. Its fields are public and
     * mutable, so a change to them is seen by every holder of EMPTY.
     */
    public static final Deposit EMPTY = new Deposit();
    public float money = 0.0f;
    public String memo = "";
    public long updateTime = 0;

    public Deposit(float money, String memo, long updateTime) {
        this.money = money;
        this.memo = memo;
        this.updateTime = updateTime;
    }

    public Deposit newObject() {
        return new Deposit();
    }

    public String getMemo() {
        return this.memo;
    }

    public float getMoney() {
        return this.money;
    }

    public boolean read(DataReader dataReader) {
        try {
            this.money = dataReader.readFloat();
            this.memo = dataReader.readUTF();
            this.updateTime = dataReader.readLong();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public void setMemo(String memo2) {
        this.memo = memo2;
    }

    public void setMoney(float money2) {
        this.money = money2;
    }

    public String toString() {
        return "Deposit{money=" + this.money + ", memo=" + this.memo + ", updateTime=" + this.updateTime + "}";
    }

    public boolean write(DataWriter2 dataWriter) {
        try {
            dataWriter.writeFloat(this.money);
            dataWriter.writeUTF(this.memo);
            dataWriter.writeLong(this.updateTime);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public Deposit[] newArray(int i) {
        return new Deposit[i];
    }

    public void setUpdateTime(long updateTime2) {
        this.updateTime = updateTime2;
    }

    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            this.money = jsonObject2.getFloat("money");
            this.memo = jsonObject2.getString("memo");
            this.updateTime = jsonObject2.getLong("updateTime");
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }

    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putFloat("money", this.money);
            jsonObject2.putString("memo", this.memo);
            jsonObject2.putLong("updateTime", this.updateTime);
            return jsonObject2;
        } catch (Throwable th) {
            return null;
        }
    }

    public Deposit() {
    }
}
