/*
 * Carries a food record's ids, name, prices, count, option strings and practice names, and copies
 * them to and from a binary stream and a JSON object. Both pairs of read and write methods must
 * agree field by field; failures return false or null and may leave some fields already
 * overwritten.
 */
package unnamed;

public class FoodPracticeItem2 extends Saveable2<FoodPracticeItem2> {
    public static final FoodPracticeItem2 INSTANCE = new FoodPracticeItem2();
    public String[] practices;
    public long id = 0L;
    public long foodId = 0L;
    public long chooseFoodId = 0L;
    public String foodName = "";
    public float comboPrice = 0.0f;
    public float originalPrice = 0.0f;
    public float count = 0.0f;
    /**
     * Flags held as strings, not booleans, in both formats.
     */
    public String isNoSelect = "";
    public String defaultFood = "";
    public String norms = "";
    public float priceDiff = 0.0f;
    public int itemId = 0;

    @Override
    public FoodPracticeItem2 newObject() {
        return new FoodPracticeItem2();
    }

    public long getChooseFoodId() {
        return chooseFoodId;
    }

    public float getPriceDiff() {
        return priceDiff;
    }

    public String getDefaultFood() {
        return defaultFood;
    }

    public String getNorms() {
        return norms;
    }

    @Override
    public boolean read(DataReader in) {
        try {
            // Binary layout: three longs, the name, three floats, three strings, the practice
            // array, a float and an int; write must keep this exact order or every later field is
            // misread.
            id = in.readLong();
            foodId = in.readLong();
            chooseFoodId = in.readLong();
            foodName = in.readUTF();
            comboPrice = in.readFloat();
            originalPrice = in.readFloat();
            count = in.readFloat();
            isNoSelect = in.readUTF();
            defaultFood = in.readUTF();
            norms = in.readUTF();
            // The practices array sits between norms and priceDiff in both directions, not at the
            // end.
            practices = IoUtils.readStringArray(in);
            priceDiff = in.readFloat();
            itemId = in.readInt();
            // On success all thirteen fields are replaced; on any exception the method returns
            // false with fields up to the failing one already changed.
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(id);
            out.writeLong(foodId);
            out.writeLong(chooseFoodId);
            out.writeUTF(foodName);
            out.writeFloat(comboPrice);
            out.writeFloat(originalPrice);
            out.writeFloat(count);
            out.writeUTF(isNoSelect);
            out.writeUTF(defaultFood);
            out.writeUTF(norms);
            IoUtils.writeStringArray(out, practices);
            out.writeFloat(priceDiff);
            out.writeInt(itemId);
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public FoodPracticeItem2[] newArray(int count) {
        return new FoodPracticeItem2[count];
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public int getItemId() {
        return itemId;
    }

    public float getCount() {
        return count;
    }

    public String[] getPractices() {
        return practices;
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            // JSON keys are mostly lower-case forms of the field names, but priceDiff and itemId
            // keep camel case; write uses the same keys, so a renamed key must change in both.
            id = in.getLong("id");
            foodId = in.getLong("foodid");
            chooseFoodId = in.getLong("choosefoodid");
            foodName = in.getString("foodname");
            comboPrice = in.getFloat("comboprice");
            originalPrice = in.getFloat("originalprice");
            count = in.getFloat("count");
            isNoSelect = in.getString("isnoselect");
            defaultFood = in.getString("defaultfood");
            norms = in.getString("norms");
            practices = in.getStringArray("practices");
            priceDiff = in.getFloat("priceDiff");
            itemId = in.getInt("itemId");
            // Returns the same JSON object on success and null on failure, so callers can tell the
            // two apart.
            return in;
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putLong("id", id);
            json.putLong("foodid", foodId);
            json.putLong("choosefoodid", chooseFoodId);
            json.putString("foodname", foodName);
            json.putFloat("comboprice", comboPrice);
            json.putFloat("originalprice", originalPrice);
            json.putFloat("count", count);
            json.putString("isnoselect", isNoSelect);
            json.putString("defaultfood", defaultFood);
            json.putString("norms", norms);
            json.putStringArray("practices", practices);
            json.putFloat("priceDiff", priceDiff);
            json.putInt("itemId", itemId);
            // Returns the filled object, or null if any put throws.
            return json;
        } catch (Throwable ex) {
            return null;
        }
    }
}
