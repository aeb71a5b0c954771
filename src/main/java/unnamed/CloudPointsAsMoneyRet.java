/*
 * Converts one long, money, between a JSON object under the key "money" and a binary stream. JSON
 * read and write return the same object on success and null on any Throwable; the binary pair
 * returns true or false instead. newObject and newArray let generic Saveable2 code create
 * instances and arrays of this type.
 */
package unnamed;

/**
 * Result holding a money amount. It is saved as JSON or as a single long in binary.
 */
public class CloudPointsAsMoneyRet extends Saveable2<CloudPointsAsMoneyRet> {
    /**
     * Created with money 0; money is a public non-final field, so an assignment through this
     * reference is seen by every user of DEFAULT.
     */
    public static final CloudPointsAsMoneyRet DEFAULT = new CloudPointsAsMoneyRet();
    public long money = 0L;

    @Override // unnamed.Saveable2
    public CloudPointsAsMoneyRet[] newArray(int i) {
        return new CloudPointsAsMoneyRet[i];
    }

    @Override
    public JsonObject2 read(JsonObject2 jsonObject2) {
        try {
            // If getLong throws, the catch returns null and money keeps the value it had before
            // the call.
            this.money = jsonObject2.getLong("money");
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 jsonObject2) {
        try {
            jsonObject2.putLong("money", this.money);
            return jsonObject2;
        } catch (Throwable unused) {
            return null;
        }
    }

    @Override // unnamed.Saveable2
    public CloudPointsAsMoneyRet newObject() {
        return new CloudPointsAsMoneyRet();
    }

    @Override // unnamed.Saveable2
    public boolean read(DataReader dataReader) {
        try {
            // The binary form is just this one long, so this method must stay in step with
            // write(DataWriter2).
            this.money = dataReader.readLong();
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "CloudPointsAsMoneyRet{money=" + this.money + "}";
    }

    @Override // unnamed.Saveable2
    public boolean write(DataWriter2 dataWriter2) {
        try {
            dataWriter2.writeLong(this.money);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }
}
