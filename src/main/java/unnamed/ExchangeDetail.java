/*
 * Holds one exchange record, a scheme id plus an exchange count and a points cost, and converts it
 * to and from both a binary stream and a JSON object. Both read methods fill this instance in
 * place and report failure instead of throwing. The binary read returns false and the JSON read
 * returns null. newObject and newArray return a fresh instance and a typed array of the given
 * length.
 */
package unnamed;

/**
 * Field order is schemeId (long), then exchangeNum and costPointsNum (int). Binary read and write
 * must keep this order.
 */
public class ExchangeDetail extends Saveable2<ExchangeDetail> {
    /**
     * The fields and setters are public and mutable, so any change made through EMPTY is seen by
     * every holder of this shared instance.
     */
    public static final ExchangeDetail EMPTY = new ExchangeDetail();

    public long schemeId = 0;
    public int exchangeNum = 0;
    public int costPointsNum = 0;

    public void setSchemeId(long schemeId) {
        this.schemeId = schemeId;
    }

    public void setCostPointsNum(int costPointsNum) {
        this.costPointsNum = costPointsNum;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    public int getCostPointsNum() {
        return costPointsNum;
    }

    @Override
    public boolean read(DataReader reader) {
        try {
            // If a later read throws, the fields already assigned keep their new values even
            // though the method returns false.
            this.schemeId = reader.readLong();
            this.exchangeNum = reader.readInt();
            this.costPointsNum = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "ExchangeDetail{" +
                "schemeId=" + schemeId +
                ", exchangeNum=" + exchangeNum +
                ", costPointNum=" + costPointsNum +
                '}';
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            // Writes the long then the two ints, in the order read expects. A false result can
            // leave some fields already written to the stream.
            writer.writeLong(schemeId);
            writer.writeInt(exchangeNum);
            writer.writeInt(costPointsNum);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public ExchangeDetail newObject() {
        return new ExchangeDetail();
    }

    @Override
    public ExchangeDetail[] newArray(int length) {
        return new ExchangeDetail[length];
    }

    @Override
    public JsonObject2 read(JsonObject2 obj) {
        try {
            // These keys must match the ones written by write(JsonObject2). Any failure returns
            // null.
            this.schemeId = obj.getLong("schemeId");
            this.exchangeNum = obj.getInt("exchangeNum");
            this.costPointsNum = obj.getInt("costPointsNum");
            // Returns the same object that was passed in, so the call can be chained.
            return obj;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 obj) {
        try {
            obj.putLong("schemeId", schemeId);
            obj.putInt("exchangeNum", exchangeNum);
            obj.putInt("costPointsNum", costPointsNum);
            return obj;
        } catch (Throwable e) {
            return null;
        }
    }
}
