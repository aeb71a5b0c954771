/*
 * Pairs a card id with a hotel id and copies both longs to and from a binary stream and a JSON
 * object. Each form uses the order cardId first, then hotelId. Every read and write reports
 * failure through its return value instead of throwing.
 */
package unnamed;

public class HotelCardKey extends Saveable2<HotelCardKey> {

    public long cardId = 0L;
    public long hotelId = 0L;
    public static final HotelCardKey DEFAULT_INSTANCE = new HotelCardKey();

    @Override
    public HotelCardKey newObject() {
        return new HotelCardKey();
    }

    public long getCardId() {
        return cardId;
    }

    /**
     * The read order must match write's order. Any throwable returns false, and if only the second
     * read fails, cardId already holds the new value.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            cardId = reader.readLong();
            hotelId = reader.readLong();
            return true;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeLong(cardId);
            writer.writeLong(hotelId);
            return true;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    @Override
    public HotelCardKey[] newArray(int size) {
        return new HotelCardKey[size];
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    /**
     * Returns the same JSON object on success and null when either getLong throws, so callers can
     * test the result for null.
     */
    @Override
    public JsonObject2 read(JsonObject2 data) {

        try {
            this.cardId = data.getLong("cardId");
            this.hotelId = data.getLong("hotelId");
            return data;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 data) {
        try {
            data.put("cardId", this.cardId);
            data.put("hotelId", this.hotelId);
            return data;
        } catch (Throwable e) {
            return null;
        }
    }
}
