/*
 * Carries one consumption request (hotel, card, transaction number and payment list) and converts
 * it to and from a binary stream and a JsonObject2. The binary reader and writer must keep the
 * same field order: hotelId, cardId, txNo, then the payments array, whose elements are handled by
 * ConsumePayment's array support. Every converter logs failures under the class name and signals
 * them through its return value instead of throwing.
 */
package unnamed;

public class ConsumeCrmPropertyArg extends Saveable2<ConsumeCrmPropertyArg> {
    public long cardId;
    public long hotelId;
    public ConsumePayment[] payments;
    public String txNo;
    /**
     * Shared instance that serves as a factory through newObject and newArray, the way
     * ConsumePayment.prototype reads the payments array below.
     */
    public static final ConsumeCrmPropertyArg prototype = new ConsumeCrmPropertyArg();

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setTxNo(String txNo) {
        this.txNo = txNo;
    }

    public void setPayments(ConsumePayment[] payments) {
        this.payments = payments;
    }

    public ConsumePayment[] getPayments() {
        return this.payments;
    }

    @Override
    public ConsumeCrmPropertyArg newObject() {
        return new ConsumeCrmPropertyArg();
    }

    @Override
    public ConsumeCrmPropertyArg[] newArray(int size) {
        return new ConsumeCrmPropertyArg[size];
    }

    @Override
    public boolean read(DataReader input) {
        // Fields are assigned as they are read, so a failure partway leaves the earlier fields
        // overwritten while the call returns false.
        try {
            this.hotelId = input.readLong();
            this.cardId = input.readLong();
            this.txNo = input.readUTF();
            this.payments = ConsumePayment.prototype.readArray(input);
            return true;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyArg", e);
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        // Returns the same json on success and null on failure, again possibly after some fields
        // were already set.
        try {
            this.hotelId = json.getLong("hotelId");
            this.cardId = json.getLong("cardId");
            this.txNo = json.getString("txNo");
            this.payments = json.readObjectArray("payments", ConsumePayment.prototype);
            return json;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyArg", e);
            return null;
        }
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeLong(this.hotelId);
            output.writeLong(this.cardId);
            output.writeUTF(this.txNo);
            Saveable2.writeSaveableArray(output, this.payments);
            return true;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyArg", e);
            return false;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("hotelId", this.hotelId);
            json.putLong("cardId", this.cardId);
            json.putString("txNo", this.txNo);
            json.putObjectArray("payments", this.payments);
            return json;
        } catch (Exception e) {
            AppLog.error("ConsumeCrmPropertyArg", e);
            return null;
        }
    }
}
