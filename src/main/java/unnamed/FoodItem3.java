/*
 * Holds one dish's attributes and converts them to and from three forms: an unversioned binary
 * stream, a versioned binary stream and a keyed JSON object. Each binary read visits the fields in
 * exactly the order its matching write emits them. The combo dishes are nested between operationId
 * and price through DishItem's array handling. The versioned pair adds the two salable-period
 * strings only when ver is above 88, and the secondary category and sort order only when ver is
 * above 24199. Every converter catches any Throwable and signals failure by returning false or
 * null, keeping whatever fields were already assigned.
 */
package unnamed;

public class FoodItem3 extends Saveable2<FoodItem3> {

    /**
     * Shared instance built with all defaults; calling a read method on it would change the values
     * every user of DEFAULT sees.
     */
    public static final FoodItem3 DEFAULT = new FoodItem3();

    public long foodId = 0;
    public String category = "";
    public String code = "";
    public String englishName = "";
    public long hotelInfoId = 0;
    public String intro = "";
    public String introImage = "";
    public String name = "";
    public String spell = "";
    public String unit = "";
    public boolean outage = false;
    public String spicy = "";
    public boolean weigh = false;
    public boolean recommend = false;
    public boolean ranking = false;
    public boolean season = false;
    public boolean foodPro = false;
    public long lastEditTime = 0;
    public int maxCount = 0;
    public boolean commission = false;
    public int type = 0;
    public int rate = 0;
    public int comValue = 0;
    public String recomType = "";
    public long foodImageCode = 0;
    public String foodProperty = "";
    public long operationId = 0;
    public float price = 0;

    public int pricingType = 0;
    /**
     * The JSON read sets this from whether the pricingType key is present, not from a stored
     * oldData value.
     */
    public boolean oldData = false;
    public float vipPrice = 0;
    /**
     * No initializer, so a new item holds null here until a read assigns the combo array.
     */
    public DishItem[] combosList;
    public String salablePeriodDay="";
    public String salablePeriodTime="";
    /**
     * Unlike the other strings this starts as null, so an item that never went through a read
     * carries null into every write.
     */
    public String secondaryCategoryCode;
    /**
     * Only the versioned stream gates this with ver above 24199; the unversioned stream always
     * carries it.
     */
    public int allFoodSort;

    /**
     * All fields keep their declared defaults; values arrive only through one of the read methods.
     */
    public FoodItem3(){
    }

    public long getLastEditTime() {
        return this.lastEditTime;
    }

    public int getAllFoodSort() {
        return allFoodSort;
    }

    public String getCode() {
        return code;
    }

    public String getFoodProperty() {
        return foodProperty;
    }

    public String getIntroImage() {
        return introImage;
    }

    /**
     * The identifier is foodId; the JSON form stores it under the key "id".
     */
    public long getId(){
        return this.foodId;
    }

    public String getName(){
        return this.name;
    }

    public String getSalablePeriodDay() {
        return salablePeriodDay;
    }

    public String getSalablePeriodTime() {
        return salablePeriodTime;
    }

    public String getSecondaryCategoryCode() {
        return secondaryCategoryCode;
    }

    /**
     * Returns a fresh default item, independent of this one's field values.
     */
    @Override
    public FoodItem3 newObject() {
        return new FoodItem3();
    }

    /**
     * Reads the unversioned layout, which matches write(DataWriter2) field for field and includes
     * every field with no version checks. Any exception, such as the stream ending early, returns
     * false with the fields read so far already overwritten.
     */
    @Override
    public boolean read(DataReader in) {
        try {
            foodId = in.readLong();
            category = in.readUTF();
            code = in.readUTF();
            englishName = in.readUTF();
            hotelInfoId = in.readLong();
            intro = in.readUTF();
            introImage = in.readUTF();
            name = in.readUTF();
            spell = in.readUTF();
            unit = in.readUTF();
            outage = in.readBoolean();
            spicy = in.readUTF();
            weigh = in.readBoolean();
            recommend = in.readBoolean();
            ranking = in.readBoolean();
            season = in.readBoolean();
            foodPro = in.readBoolean();
            lastEditTime = in.readLong();
            maxCount = in.readInt();
            commission = in.readBoolean();
            type = in.readInt();
            rate = in.readInt();
            comValue = in.readInt();
            recomType = in.readUTF();
            foodImageCode = in.readLong();
            foodProperty = in.readUTF();
            operationId = in.readLong();
            // The nested combo array sits between operationId and price; moving it here or in the
            // writer would shift every later field.
            combosList = DishItem.DEFAULT.readArray(in);
            // The floats follow the combo array, price then vipPrice, in the same order write
            // emits them.
            price = in.readFloat();
            vipPrice = in.readFloat();
            pricingType = in.readInt();
            oldData = in.readBoolean();
            salablePeriodDay = in.readUTF();
            salablePeriodTime = in.readUTF();
            secondaryCategoryCode = in.readUTF();
            allFoodSort = in.readInt();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            out.writeLong(foodId);
            out.writeUTF(category);
            out.writeUTF(code);
            out.writeUTF(englishName);
            out.writeLong(hotelInfoId);
            out.writeUTF(intro);
            out.writeUTF(introImage);
            out.writeUTF(name);
            out.writeUTF(spell);
            out.writeUTF(unit);
            out.writeBoolean(outage);
            out.writeUTF(spicy);
            out.writeBoolean(weigh);
            out.writeBoolean(recommend);
            out.writeBoolean(ranking);
            out.writeBoolean(season);
            out.writeBoolean(foodPro);
            out.writeLong(lastEditTime);
            out.writeInt(maxCount);
            out.writeBoolean(commission);
            out.writeInt(type);
            out.writeInt(rate);
            out.writeInt(comValue);
            out.writeUTF(recomType);
            out.writeLong(foodImageCode);
            out.writeUTF(foodProperty);
            out.writeLong(operationId);
            Saveable2.writeSaveableArray(out, combosList);
            out.writeFloat(price);
            out.writeFloat(vipPrice);
            out.writeInt(pricingType);
            out.writeBoolean(oldData);
            out.writeUTF(salablePeriodDay);
            out.writeUTF(salablePeriodTime);
            out.writeUTF(secondaryCategoryCode);
            out.writeInt(allFoodSort);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    @Override
    public FoodItem3[] newArray(int count) {
        return new FoodItem3[count];
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public String getCategory() {
        return category;
    }

    public int getPricingType() {
        return pricingType;
    }

    public DishItem[] getCombosList() {
        return combosList;
    }

    public boolean isOldData() {
        return oldData;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Versioned read: the common fields are always read, and the optional blocks depend on ver.
     * For example, ver 88 stops after oldData, ver 89 to 24199 also reads the salable period, and
     * ver 24200 or more reads everything. Skipped fields keep their current values, so a fresh
     * item keeps "" for the periods, null for secondaryCategoryCode and 0 for allFoodSort.
     */
    @Override
    public boolean read(DataReader in, int ver) {
        try {
            foodId = in.readLong();
            category = in.readUTF();
            code = in.readUTF();
            englishName = in.readUTF();
            hotelInfoId = in.readLong();
            intro = in.readUTF();
            introImage = in.readUTF();
            name = in.readUTF();
            spell = in.readUTF();
            unit = in.readUTF();
            outage = in.readBoolean();
            spicy = in.readUTF();
            weigh = in.readBoolean();
            recommend = in.readBoolean();
            ranking = in.readBoolean();
            season = in.readBoolean();
            foodPro = in.readBoolean();
            lastEditTime = in.readLong();
            maxCount = in.readInt();
            commission = in.readBoolean();
            type = in.readInt();
            rate = in.readInt();
            comValue = in.readInt();
            recomType = in.readUTF();
            foodImageCode = in.readLong();
            foodProperty = in.readUTF();
            operationId = in.readLong();
            // Passing ver down makes each nested combo dish follow the same layout version as this
            // item.
            combosList = DishItem.DEFAULT.readArray(in, ver);
            price = in.readFloat();
            vipPrice = in.readFloat();
            pricingType = in.readInt();
            oldData = in.readBoolean();
            // Must use the same threshold as the versioned write, or every later field would be
            // read from the wrong bytes.
            if(ver > 88) {
                salablePeriodDay = in.readUTF();
                salablePeriodTime = in.readUTF();
            }
            // Checked independently of the block above; since 24199 exceeds 88, any ver that
            // reaches this block has also read the periods.
            if (ver > 24199) {
                secondaryCategoryCode = in.readUTF();
                allFoodSort = in.readInt();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * Writes the layout that read(DataReader, int) expects for the same ver; a reader given a
     * different ver than the writer used would misread the tail.
     */
    @Override
    public boolean write(DataWriter2 out, int ver) {
        try {
            out.writeLong(foodId);
            out.writeUTF(category);
            out.writeUTF(code);
            out.writeUTF(englishName);
            out.writeLong(hotelInfoId);
            out.writeUTF(intro);
            out.writeUTF(introImage);
            out.writeUTF(name);
            out.writeUTF(spell);
            out.writeUTF(unit);
            out.writeBoolean(outage);
            out.writeUTF(spicy);
            out.writeBoolean(weigh);
            out.writeBoolean(recommend);
            out.writeBoolean(ranking);
            out.writeBoolean(season);
            out.writeBoolean(foodPro);
            out.writeLong(lastEditTime);
            out.writeInt(maxCount);
            out.writeBoolean(commission);
            out.writeInt(type);
            out.writeInt(rate);
            out.writeInt(comValue);
            out.writeUTF(recomType);
            out.writeLong(foodImageCode);
            out.writeUTF(foodProperty);
            out.writeLong(operationId);
            // The version is forwarded so the nested dishes are written in the layout their reader
            // will expect.
            Saveable2.writeSaveableArray(out, combosList, ver);
            out.writeFloat(price);
            out.writeFloat(vipPrice);
            out.writeInt(pricingType);
            out.writeBoolean(oldData);
            if(ver > 88){
                out.writeUTF(salablePeriodDay);
                out.writeUTF(salablePeriodTime);
            }
            // Example: ver 100 writes the periods but not these two fields, so the stream ends
            // after salablePeriodTime.
            if (ver > 24199) {
                out.writeUTF(secondaryCategoryCode);
                out.writeInt(allFoodSort);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Fills fields from JSON keys that mostly differ from the field names, such as "enname" and
     * "introimg". Returns the same object on success and null if any lookup throws. The keys must
     * stay in step with write(JsonObject2), since these two methods alone define the mapping.
     */
    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            foodId = in.getLong("id");
            // The key is spelled "categary" on both the read and write side; changing one without
            // the other breaks the round trip.
            category = in.getString("categary");
            code = in.getString("code");
            englishName = in.getString("enname");
            hotelInfoId = in.getLong("hotelinfoId");
            intro = in.getString("intro");
            introImage = in.getString("introimg");
            name = in.getString("name");
            spell = in.getString("spell");
            unit = in.getString("unit");
            outage = in.getBoolean("outage");
            spicy = in.getString("spicy");
            weigh = in.getBoolean("weigh");
            recommend = in.getBoolean("recommend");
            ranking = in.getBoolean("ranking");
            season = in.getBoolean("season");
            foodPro = in.getBoolean("foodpro");
            lastEditTime = in.getLong("lastedittime");
            maxCount = in.getInt("maxcount");
            commission = in.getBoolean("commission");
            type = in.getInt("type");
            rate = in.getInt("rate");
            comValue = in.getInt("comvalue");
            recomType = in.getString("recomtype");
            foodImageCode = in.getLong("foodimgcode");
            foodProperty = in.getString("foodproperty");
            operationId = in.getLong("operationid");
            // readObjectArray is given DishItem.DEFAULT, and its result is cast to DishItem[].
            combosList = (DishItem[]) in.readObjectArray("combosList", DishItem.DEFAULT);
            price = in.getFloat("price");
            vipPrice = in.getFloat("vipprice");
            pricingType = in.getInt("pricingType");
            // oldData is true exactly when the object has no pricingType entry; the "oldData" key
            // written below is not consulted here. Example: an object containing pricingType with
            // any value gives oldData false.
            oldData = in.getValue("pricingType") == null;
            salablePeriodDay = in.getString("salablePeriodDay");
            salablePeriodTime =  in.getString("salablePeriodTime");
            secondaryCategoryCode = in.getString("secondaryCategoryCode");
            allFoodSort = in.getInt("allFoodSort");
            return in;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Writes every field under the same keys read(JsonObject2) uses, plus an "oldData" entry.
     * Returns the same object, or null if any put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            out.putLong("id", foodId);
            out.putString("categary", category);
            out.putString("code", code);
            out.putString("enname", englishName);
            out.putLong("hotelinfoId", hotelInfoId);
            out.putString("intro", intro);
            out.putString("introimg", introImage);
            out.putString("name", name);
            out.putString("spell", spell);
            out.putString("unit", unit);
            out.putBoolean("outage", outage);
            out.putString("spicy", spicy);
            out.putBoolean("weigh", weigh);
            out.putBoolean("recommend", recommend);
            out.putBoolean("ranking", ranking);
            out.putBoolean("season", season);
            out.putBoolean("foodpro", foodPro);
            out.putLong("lastedittime", lastEditTime);
            out.putInt("maxcount", maxCount);
            out.putBoolean("commission", commission);
            out.putInt("type", type);
            out.putInt("rate", rate);
            out.putInt("comvalue", comValue);
            out.putString("recomtype", recomType);
            out.putLong("foodimgcode", foodImageCode);
            out.putString("foodproperty", foodProperty);
            out.putLong("operationid", operationId);
            out.putObjectArray("combosList", combosList);
            out.putFloat("price", price);
            out.putFloat("vipprice", vipPrice);
            out.putInt("pricingType", pricingType);
            // Reading this object back derives oldData from pricingType's presence, and
            // pricingType is always put above, so a round trip yields oldData false.
            out.putBoolean("oldData", oldData);
            out.putString("salablePeriodDay", salablePeriodDay);
            out.putString("salablePeriodTime", salablePeriodTime);
            out.putString("secondaryCategoryCode", secondaryCategoryCode);
            out.putInt("allFoodSort", allFoodSort);
            return out;
        } catch (Throwable e) {
            return null;
        }
    }
}
