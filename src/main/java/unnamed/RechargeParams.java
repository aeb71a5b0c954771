/*
 * Holds the four long values of a card recharge and saves them in a binary form and a JSON form.
 * The binary reader and writer use the same order, cardId, hotelId, rechargeMoney, cardTypeId, and
 * the JSON pair uses keys named after the fields. Failures are swallowed: the binary calls return
 * false and the JSON calls return null.
 */
package unnamed;

/**
 * 会员卡充值，该变量存储充值的一些参数
 * cardId
 * cardTypeId
 * rechargeMoney
 * hotelId
 */
public class RechargeParams extends Saveable2<RechargeParams> {
    /**
     * One shared instance made at class load; changing it through the setters changes it for every
     * holder of it.
     */
    public static final RechargeParams DEFAULT = new RechargeParams();

    public long cardId = 0;
    public long hotelId = 0;
    public long rechargeMoney = 0;
    public long cardTypeId = 0;

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setCardTypeId(long cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setRechargeMoney(long rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    /**
     * Any Throwable returns false, and the fields read before the failure stay overwritten.
     */
    @Override
    public boolean read(DataReader dr) {
        try {
            cardId = dr.readLong();
            hotelId = dr.readLong();
            rechargeMoney = dr.readLong();
            cardTypeId = dr.readLong();
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 dw) {
        try {
            dw.writeLong(cardId);
            dw.writeLong(hotelId);
            dw.writeLong(rechargeMoney);
            dw.writeLong(cardTypeId);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public RechargeParams newObject() {
        return new RechargeParams();
    }

    @Override
    public RechargeParams[] newArray(int arrayLength) {
        return new RechargeParams[arrayLength];
    }

    /**
     * Returns the same json object on success so calls can chain; null means a read threw, with
     * earlier fields already assigned.
     */
    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            cardId = json.getLong("cardId");
            hotelId = json.getLong("hotelId");
            rechargeMoney = json.getLong("rechargeMoney");
            cardTypeId = json.getLong("cardTypeId");
            return json;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Same keys as read(JsonObject2), so a written object reads back into equal values.
     */
    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("cardId", cardId);
            json.putLong("hotelId", hotelId);
            json.putLong("rechargeMoney", rechargeMoney);
            json.putLong("cardTypeId", cardTypeId);
            return json;
        } catch (Throwable e) {
        }
        return null;
    }
}
