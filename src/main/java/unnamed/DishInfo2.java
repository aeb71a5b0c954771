/*
 * Holds one dish's data as public fields, searches its tree of FoodItem8 entries, where each entry
 * may hold nested subItems, and converts the dish to and from three forms: a versioned binary
 * stream, an unversioned binary stream and a JSON object. Each form has a write/read pair that
 * must keep the same field order or key names. The versioned pair skips fields newer than the
 * given version. Reading data at version 71 or lower also sets priceType to 1 and runs
 * detachItems. The effective price getters return the activity detail's prices instead of the
 * plain ones when a detail is set.
 */
package unnamed;

/**
 * 菜品
 */
public class DishInfo2 extends Saveable2<DishInfo2>
        implements FoodEntity {

    /**
     * Shared instance used as the factory through newObject and newArray.
     */
    public static final DishInfo2 PROTOTYPE = new DishInfo2();

    /**
     * The string fields start as empty strings rather than null, except secondaryCategoryCode,
     * which starts as null.
     */
    public String id = "";
    public String name = "";
    public String enName = "";
    public String code = "";
    public String memo = "";
    public int price = 0;
    public int vipPrice = 0;
    public int img = 0;
    public int spicy = 0;
    public int recommend = 0;
    public int state = 0;
    public int type = 0;
    public int priority = 0;
    /**
     * Stays null until it is set or read, and entries may be null; every lookup below returns -1
     * or null when the array is null.
     */
    public FoodItem8[] items;
    public long uuid = 0; //菜品唯一号
    public String foodType = "";
    /**
     * When this is non-null, getEffectivePrice and getEffectiveVipPrice return its prices instead
     * of price and vipPrice.
     */
    public MealSlot foodActivityDetail = null; //菜品活动价格
    public String imgUrl = "";
    /**
     * The versioned binary form carries this only above version 71; a versioned read of older data
     * sets it to 1.
     */
    public int priceType = 0;
    public int salablePeriodDay = 0;
    public String secondaryCategoryCode;
    public int allFoodSort = 0;
    public long lastEditTime = 0;    // 菜品最后修改时间
    /**
     * May stay null; the versioned binary form skips it for version 90 and below and for
     * DATA_VERSION_TRANSFORM_23515_23600.
     */
    public FoodSellTime[] salablePeriods;//餐品在售时间段

    /**
     * Called by versioned reads of data at version 71 or lower, after priceType is forced to 1.
     * Null entries are skipped.
     */
    public void detachItems() {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            FoodItem8 item = items[i];
            if (item != null) {
                // Only top-level entries are visited here; their subItems are not passed to
                // calcAddPrice.
                item.calcAddPrice(null);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMemo() {
        return memo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int price) {
        this.vipPrice = price;
    }

    public FoodItem8[] getItems() {
        return items;
    }

    public void setItems(FoodItem8[] items) {
        this.items = items;
    }

    /**
     * Returns the 1-based position of the top-level item that either is itemId or holds it in its
     * subItems. Example: a match inside items[2] returns 3. Returns -1 when items is null, when
     * itemId is below 1, or when nothing matches.
     */
    public int indexOfItem(int itemId) {
        if (items == null) {
            return -1;
        }

        int result = -1;
        if (itemId >= 1) {
            int len = items.length;
            for (int i = 0; i < len; i++) {
                FoodItem8 elem = items[i];
                if (elem != null) {
                    if (elem.getItemId() == itemId) {
                        // The stored position is i + 1, so 0 is never returned and -1 stays the
                        // only not-found value.
                        result = i + 1;
                        break;
                    }
                    // An earlier item's subtree is searched before any later item's own id.
                    if (DishInfo2.searchItemByPrice(elem.getSubItems(), itemId) != null) {
                        result = i + 1;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the top-level item that owns the match, not the nested item itself.
     */
    public FoodItem8 findItemDeep(int itemId) {
        if (items == null) {
            return null;
        }

        FoodItem8 result = null;
        if (itemId >= 1) {
            // Same order as indexOfItem: each item's own id, then its whole subtree, before the
            // next item is checked.
            for (FoodItem8 o : items) {
                if (o != null) {
                    if (o.getItemId() == itemId) {
                        result = o;
                        break;
                    }
                    // A match found only at a nested level still yields o; findItemByPrice returns
                    // the nested item itself.
                    if (DishInfo2.searchItemByPrice(o.getSubItems(), itemId) != null) {
                        result = o;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public FoodItem8 findItemById(String id) {
        // Compares the food info's item id string, first on the top level and then in the
        // subtrees; see searchItemById.
        return searchItemById(items, id);
    }

    public FoodItem8 findItemByPrice(int itemId) {
        // Unlike findItemDeep, this returns the matching item itself at whatever depth it sits.
        return searchItemByPrice(items, itemId);
    }

    /**
     * Matches on getItemId. All items on one level are checked before any subItems are searched,
     * and the subtrees are then searched in array order.
     */
    public static FoodItem8 searchItemByPrice(FoodItem8[] items, int itemId) {
        // Ids below 1 never match at any depth, because each recursive call repeats this check.
        if (items == null || itemId < 1) {
            return null;
        }

        int len = items.length;
        FoodItem8 result = null;
        // First pass: an item on this level wins over any deeper item with the same id.
        for (int i = 0; i < len; i++) {
            FoodItem8 elem = items[i];
            if (elem != null && elem.getItemId() == itemId) {
                result = elem;
                break;
            }
        }
        if (result == null) {
            // Second pass: recurses into each non-null item's subItems, and a null subItems array
            // returns null at the next level. Example: with items [A with subItems [C], B], a
            // search for B's id ends in the first pass before C is looked at, while a search for
            // C's id falls through to this loop and returns C from A's subtree.
            for (int i = 0; i < len; i++) {
                FoodItem8 elem = items[i];
                if (elem != null) {
                    result = searchItemByPrice(elem.getSubItems(), itemId);
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each non-null element must have non-null food info, because its id is compared directly.
     */
    public static FoodItem8 searchItemById(FoodItem8[] items, String id) {
        // A null id returns null at once instead of being compared.
        if (items == null || id == null) {
            return null;
        }

        int len = items.length;
        FoodItem8 result = null;
        for (int i = 0; i < len; i++) {
            FoodItem8 elem = items[i];
            // equals is called on the stored id, so that id must also be non-null for every
            // element visited before a match.
            if (elem != null && elem.getFoodInfo().getItemId().equals(id)) {
                result = elem;
                break;
            }
        }
        if (result == null) {
            // Same order as searchItemByPrice: the whole level first, then each subtree in array
            // order.
            for (int i = 0; i < len; i++) {
                FoodItem8 elem = items[i];
                if (elem != null) {
                    result = searchItemById(elem.getSubItems(), id);
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public DishInfo2 newObject() {
        return new DishInfo2();
    }

    @Override
    public DishInfo2[] newArray(int size) {
        // The elements of the new array start as null.
        return new DishInfo2[size];
    }

    /**
     * Field order and version thresholds must mirror read(DataReader, int) exactly. Any exception
     * yields false and may leave a partly written stream.
     */
    @Override
    public boolean write(DataWriter2 out, int version) {
        // Example: version 50 writes the thirteen base fields, items, uuid, foodType and
        // foodActivityDetail, then stops. Version 72 adds imgUrl and priceType. Versions above 90
        // add the salable period fields unless the version equals
        // DATA_VERSION_TRANSFORM_23515_23600. Only versions above 24199 add the last three fields.
        try {
            out.writeUTF(id);
            out.writeUTF(name);
            out.writeUTF(enName);
            out.writeUTF(code);
            out.writeUTF(memo);
            out.writeInt(price);
            out.writeInt(vipPrice);
            out.writeInt(img);
            out.writeInt(spicy);
            out.writeInt(recommend);
            out.writeInt(state);
            out.writeInt(type);
            out.writeInt(priority);
            // The version is passed to the items writer, as the versioned read passes it to
            // FoodItem8.PROTOTYPE.readArray.
            writeSaveableArray(out, items, version);
            if (version > 27) {
                out.writeLong(uuid);
                out.writeUTF(foodType);
            }
            if (version > 44) {
                // The version-aware writeSaveable pairs with MealSlot.DEFAULT.readCheckObject(in,
                // version) on the read side.
                writeSaveable(out, foodActivityDetail, version);
            }
            if (version > 67) {
                out.writeUTF(imgUrl);
            }
            if (version > 71) {
                out.writeInt(priceType);
            }
            if (version > 90) {
                // This version writes and reads no salable period fields at all.
                if (version != DataVersionConstants.DATA_VERSION_TRANSFORM_23515_23600) {
                    out.writeInt(salablePeriodDay);
                    // salablePeriods uses the unversioned array form on both the write and the
                    // read side.
                    writeSaveableArray(out, salablePeriods);
                }
            }
            if (version > 24199) {
                out.writeUTF(secondaryCategoryCode);
                out.writeInt(allFoodSort);
                out.writeLong(lastEditTime);
            }
            // true is returned only after every field for this version has been written.
            return true;
        } catch (Throwable thr) {
            return false;
        }
    }

    /**
     * Reads every field with no version checks. This pairs only with write(DataWriter2).
     */
    @Override
    public boolean read(DataReader in) {
        try {
            id = in.readUTF();
            name = in.readUTF();
            enName = in.readUTF();
            code = in.readUTF();
            memo = in.readUTF();
            price = in.readInt();
            vipPrice = in.readInt();
            img = in.readInt();
            spicy = in.readInt();
            recommend = in.readInt();
            state = in.readInt();
            type = in.readInt();
            priority = in.readInt();
            // Uses the unversioned readArray, which pairs with writeSaveableArray(out, items) in
            // write(DataWriter2).
            items = FoodItem8.PROTOTYPE.readArray(in);
            uuid = in.readLong();
            foodType = in.readUTF();
            // readCheckObject without a version pairs with writeSaveable(out, foodActivityDetail)
            // in the unversioned write.
            foodActivityDetail = MealSlot.DEFAULT.readCheckObject(in);
            imgUrl = in.readUTF();
            // priceType is taken as stored; forcing it to 1 and calling detachItems happen only in
            // the versioned read.
            priceType = in.readInt();
            salablePeriodDay = in.readInt();
            salablePeriods = FoodSellTime.DEFAULT.readArray(in);
            secondaryCategoryCode = in.readUTF();
            allFoodSort = in.readInt();
            lastEditTime = in.readLong();
            return true;
        } catch (Throwable thr) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 out) {
        try {
            // Writes every field with no condition, in the order read(DataReader) consumes them; a
            // new field must go in at the same position in both methods.
            out.writeUTF(id);
            out.writeUTF(name);
            out.writeUTF(enName);
            out.writeUTF(code);
            out.writeUTF(memo);
            out.writeInt(price);
            out.writeInt(vipPrice);
            out.writeInt(img);
            out.writeInt(spicy);
            out.writeInt(recommend);
            out.writeInt(state);
            out.writeInt(type);
            out.writeInt(priority);
            writeSaveableArray(out, items);
            out.writeLong(uuid);
            out.writeUTF(foodType);
            writeSaveable(out, foodActivityDetail);
            out.writeUTF(imgUrl);
            out.writeInt(priceType);
            out.writeInt(salablePeriodDay);
            writeSaveableArray(out, salablePeriods);
            out.writeUTF(secondaryCategoryCode);
            out.writeInt(allFoodSort);
            out.writeLong(lastEditTime);
            return true;
        } catch (Throwable thr) {
            return false;
        }
    }

    /**
     * Fields skipped for older versions keep their current values, which on a fresh newObject
     * instance are the defaults. On failure, fields read so far stay overwritten and false is
     * returned.
     */
    @Override
    public boolean read(DataReader in, int version) {
        try {
            id = in.readUTF();
            name = in.readUTF();
            enName = in.readUTF();
            code = in.readUTF();
            memo = in.readUTF();
            price = in.readInt();
            vipPrice = in.readInt();
            img = in.readInt();
            spicy = in.readInt();
            recommend = in.readInt();
            state = in.readInt();
            type = in.readInt();
            priority = in.readInt();
            // The version is passed through, which pairs with writeSaveableArray(out, items,
            // version) in the versioned write.
            items = FoodItem8.PROTOTYPE.readArray(in, version);
            if (version > 27) {
                uuid = in.readLong();
                foodType = in.readUTF();
            }
            if (version > 44) {
                foodActivityDetail = MealSlot.DEFAULT.readCheckObject(in, version);
            }
            if (version > 67) {
                imgUrl = in.readUTF();
            }
            // Data at version 71 or lower has no priceType. It is set to 1, and the items are
            // passed through detachItems.
            if (version > 71) {
                priceType = in.readInt();
            } else {
                priceType = 1;
                // Runs after items were read above, so it processes the array just read; calling
                // it any earlier would process the previous array.
                detachItems();
            }
            if (version > 90) {
                // For this version, salablePeriodDay and salablePeriods keep their current values,
                // as they do for versions 90 and below.
                if (version != DataVersionConstants.DATA_VERSION_TRANSFORM_23515_23600) {
                    salablePeriodDay = in.readInt();
                    salablePeriods = FoodSellTime.DEFAULT.readArray(in);
                }
            }
            if (version > 24199) {
                // For data at version 24199 or lower, these three fields keep their current
                // values, which leaves secondaryCategoryCode null on a fresh instance.
                secondaryCategoryCode = in.readUTF();
                allFoodSort = in.readInt();
                lastEditTime = in.readLong();
            }
            return true;
        } catch (Throwable thr) {
            return false;
        }
    }

    /**
     * The JSON keys "salablePeriodTime" and "lastedittime" differ from the field names. Both must
     * match read(JsonObject2).
     */
    @Override
    public JsonObject2 write(JsonObject2 out) {
        try {
            // The JSON form has no version: every key is put on every call.
            out.putString("id", id);
            out.putString("name", name);
            out.putString("enName", enName);
            out.putString("code", code);
            out.putString("memo", memo);
            out.putInt("price", price);
            out.putInt("vipPrice", vipPrice);
            out.putInt("img", img);
            out.putInt("spicy", spicy);
            out.putInt("recommend", recommend);
            out.putInt("state", state);
            out.putInt("type", type);
            out.putInt("priority", priority);
            out.putObjectArray("items", items);
            out.putLong("uuid", uuid);
            out.putString("foodType", foodType);
            out.putObject("foodActivityDetail", foodActivityDetail);
            out.putString("imgUrl", imgUrl);
            out.putInt("priceType", priceType);
            out.putInt("salablePeriodDay", salablePeriodDay);
            out.putObjectArray("salablePeriodTime", salablePeriods);
            out.putString("secondaryCategoryCode", secondaryCategoryCode);
            out.putInt("allFoodSort", allFoodSort);
            out.putLong("lastedittime", lastEditTime);
            // Returns the object passed in, now holding all these keys; null signals a failure,
            // after which out may already hold some of the keys.
            return out;
        } catch (Throwable thr) {
            return null;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 in) {
        try {
            id = in.getString("id");
            name = in.getString("name");
            enName = in.getString("enName");
            code = in.getString("code");
            memo = in.getString("memo");
            price = in.getInt("price");
            vipPrice = in.getInt("vipPrice");
            img = in.getInt("img");
            spicy = in.getInt("spicy");
            recommend = in.getInt("recommend");
            state = in.getInt("state");
            type = in.getInt("type");
            priority = in.getInt("priority");
            // The prototype tells readObjectArray which element type to build, and the result is
            // cast to FoodItem8[].
            items = (FoodItem8[]) in.readObjectArray("items", FoodItem8.PROTOTYPE);
            uuid = in.getLong("uuid");
            foodType = in.getString("foodType");
            // MealSlot.DEFAULT plays the same role for the single activity detail object.
            foodActivityDetail = (MealSlot) in.readObject("foodActivityDetail", MealSlot.DEFAULT);
            imgUrl = in.getString("imgUrl");
            priceType = in.getInt("priceType");
            salablePeriodDay = in.getInt("salablePeriodDay");
            salablePeriods = (FoodSellTime[]) in.readObjectArray("salablePeriodTime", FoodSellTime.DEFAULT);
            secondaryCategoryCode = in.getString("secondaryCategoryCode");
            allFoodSort = in.getInt("allFoodSort");
            lastEditTime = in.getLong("lastedittime");
            // Returns the input object on success; on failure it returns null, and the fields read
            // so far stay overwritten.
            return in;
        } catch (Throwable thr) {
            return null;
        }
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public MealSlot getFoodActivityDetail() {
        return foodActivityDetail;
    }

    public void setFoodActivityDetail(MealSlot foodActivityDetail) {
        this.foodActivityDetail = foodActivityDetail;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * A non-null activity detail overrides both the normal and the VIP price.
     */
    public int getEffectivePrice() {
        return foodActivityDetail == null ? price : foodActivityDetail.getPrice();
    }

    public int getEffectiveVipPrice() {
        // Example: with vipPrice 800 and an activity detail whose getVipPrice returns 600, this
        // returns 600; with no detail it returns 800.
        return foodActivityDetail == null ? vipPrice : foodActivityDetail.getVipPrice();
    }

    public int getSalablePeriodDay() {
        return salablePeriodDay;
    }

    public void setSalablePeriodDay(int salablePeriodDay) {
        this.salablePeriodDay = salablePeriodDay;
    }

    public FoodSellTime[] getSalablePeriods() {
        return salablePeriods;
    }

    public void setSalablePeriods(FoodSellTime[] salablePeriods) {
        this.salablePeriods = salablePeriods;
    }

    public String getSecondaryCategoryCode() {
        return secondaryCategoryCode;
    }

    public void setSecondaryCategoryCode(String secondaryCategoryCode) {
        this.secondaryCategoryCode = secondaryCategoryCode;
    }

    public int getAllFoodSort() {
        return allFoodSort;
    }

    public void setAllFoodSort(int allFoodSort) {
        this.allFoodSort = allFoodSort;
    }

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }
}
