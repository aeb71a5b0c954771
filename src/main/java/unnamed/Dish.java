/*
 * Models one menu dish as a wrapped ProductItem plus sell-out counters, specifications, practices,
 * sell groups, option groups and sale periods, and converts it to and from two binary layouts and
 * JSON. syncStatesOf is the normalising step: it renumbers and picks a single enabled
 * specification, picks a single flagged practice, and copies the chosen specification's price and
 * VIP price into the commodity, which clears the cached formatted texts read by getCountText and
 * getStateName. The lookup methods match a caller's specification or practice against this dish's
 * own arrays by id or name, falling back to a default when nothing matches. Each binary or JSON
 * reader must stay in step with its writer, field by field and key by key.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 菜品
 */
public class Dish extends Saveable2<Dish> implements Persistable {
    /**
     * Never reassigned; most commodity accessors below delegate to it, and its price and VIP price
     * are what syncStatesOf sets and what the cached texts format.
     */
    public final ProductItem commodity = new ProductItem();
    public String code = "";// 商品编号
    public String foodStyle = "";
    public String memo = "";// 备注

    public String soldOutName = "";// 沽清名称
    /**
     * The five sell-out fields travel together in every serialised form; only soldOutState == 1
     * counts as sold out, in isSoldOut and toSummary alike.
     */
    public long soldOutTime = 0L;// 沽清时间
    public int soldOutCount = 0;// 售卖数
    public int soldOutState = 0;// 当前状态码（1-沽清，0-不沽清）
    /**
     * Lowered by reduceSoldOutRemain and clamped there at 0; formatted for display by
     * getSoldOutRemainText.
     */
    public int soldOutRemain = 0;// 沽清设置的售卖数限制数量
    public int state = 0;// 状态
    public int img = 0;
    public int spicy = 0;
    public int recommend = 0;// 推荐
    public String superId = "";
    public String superName = "";

    /**
     * An empty cache means "not formatted yet"; setCommodityCount clears this one and
     * setCommodityState clears the next, and neither cache is serialised.
     */
    public String cachedCountText = "";// 格式化文本缓存
    public String cachedStateName = "";// 格式化文本缓存

    public String imgUrl = "";
    public MealSlot activityDetail;
    /**
     * chooseDefaultSpecification rewrites these ids to 1..n by position, so ids are only stable
     * after syncStatesOf has run.
     */
    public PriceOption[] specifications;// 规格
    public MarkupOption[] practices;// 做法
    public MethodCategory[] sellGroups;
    public ProductCategory[] optionGroups;
    /** 是否推荐售罄 */
    public boolean recommendSoldOut;
    /** The week days it sells on, bit 0 Monday; a dish made here with none given sells every day, as the cloud's. */
    public int salablePeriodDay = 0x7F;
    /**
     * Stored under the singular JSON key "salablePeriodTime", unlike the field name.
     */
    public FoodSellTime[] salablePeriodTimes;
    /**
     * 必点规则
     */
    public int mustFoodType;
    /**
     * 必点数量
     */
    public int mustFoodNum;
    /**
     * Read and written as one group with mustFoodType and mustFoodNum, under the same version
     * guard.
     */
    public int inceptStep;

    /** 二级类目编码 */
    public String secondaryCategoryCode;
    /** 全部菜品排序 */
    public int allFoodSort;

    /** 编辑时间（旧版本数据为0） */
    public long lastEditTime = 0;

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    /** 附加数据 */
    public transient Object tag;

    /**
     * One instance shared by every caller, so per-dish state must not be kept in it.
     */
    public static final Dish PROTOTYPE = new Dish();

    public FoodRecord toRecord() {
        // Copies the item id, name and the five sell-out fields into a new FoodRecord; later
        // changes to this dish do not reach that record through this call.
        return new FoodRecord(commodity.getItemId(), commodity.getName(), soldOutName, soldOutCount, soldOutRemain, soldOutTime, soldOutState);
    }

    /**
     * 生成菜品摘要信息
     *
     * @return 摘要信息
     */
    public SoldOutState toSummary() {
        // Any soldOutState other than 1, including unexpected codes, is reported as not sold out.
        return new SoldOutState(commodity.getUuid(), soldOutState == 1, soldOutRemain);
    }

    public ProductCategory[] getOptionGroups() {
        return optionGroups;
    }

    public void setOptionGroups(ProductCategory[] optionGroups) {
        this.optionGroups = optionGroups;
    }

    public MethodCategory[] getSellGroups() {
        return sellGroups;
    }

    public void setSellGroups(MethodCategory[] sellGroups) {
        this.sellGroups = sellGroups;
    }

    public void syncStates() {
        syncStatesOf(this);
    }

    /** 若存在规格，以默认规格的价格设置商品价格字段 */
    public static void syncStatesOf(Dish dish) {
        try {
            // Starts from the commodity's current price and VIP price, so a dish without
            // specifications keeps its own values.
            int count = dish.getCommodityStateValue();
            int state = dish.getCommodityState();
            // This call also renumbers spec ids and leaves exactly one enabled, so it changes the
            // array even when the price copy later fails.
            PriceOption defaultSpec = chooseDefaultSpecification(dish);
            // Called only to normalise practice flags; its return value is not needed for the
            // price copy.
            chooseDefaultPractice(dish);
            if (defaultSpec != null) {
                // Example: specs A(enabled, price 1200, VIP 1000) and B(enabled) leave B disabled,
                // ids 1 and 2, and the commodity at price 1200 and VIP price 1000.
                count = defaultSpec.getPrice();
                state = defaultSpec.getVipPrice();
            }
            dish.setCommodityCount(count);
            dish.setCommodityState(state);
        } catch (Throwable t) {
            // Failures are logged and swallowed, so callers get no signal and any steps done
            // before the throw remain in place.
            AppLog.error("Food", t);
        }
    }

    /** 为菜品做规格初始设置，没有任何规格则返回null */
    public static PriceOption chooseDefaultSpecification(Dish dish) {
        PriceOption[] specs = dish.getSpecifications();
        PriceOption defaultSpec = null;
        if (specs != null && specs.length > 0) {
            for (int i = 0; i < specs.length; i++) {
                PriceOption spec = specs[i];
                // Ids are assigned from position, so reordering the array changes every spec's id.
                spec.setId(i + 1);
                if (spec.isEnabled()) {
                    if (defaultSpec == null) {
                        defaultSpec = spec;
                    } else {
                        // Only the first enabled spec stays enabled; later ones are switched off
                        // so one default remains.
                        spec.setEnabled(false);
                    }
                }
            }
            if (defaultSpec == null) {
                // With none enabled, the first spec is enabled and chosen, e.g. three disabled
                // specs end with the first enabled.
                defaultSpec = specs[0];
                defaultSpec.setEnabled(true);
            }
        }
        return defaultSpec;
    }

    /** 为菜品做做法初始设置，没有任何做法则返回null */
    public static MarkupOption chooseDefaultPractice(Dish dish) {
        MarkupOption[] practices = dish.getPractices();
        MarkupOption defaultPractice = null;
        if (practices != null && practices.length > 0) {
            for (int i = 0; i < practices.length; i++) {
                MarkupOption practice = practices[i];
                // Same single-default rule as for specifications, on the option flag; unlike
                // specs, practice ids are left untouched.
                if (practice.hasOptionFlag()) {
                    if (defaultPractice == null) {
                        defaultPractice = practice;
                    } else {
                        practice.setOptionFlag(false);
                    }
                }
            }
            if (defaultPractice == null) {
                // With no practice flagged, the first one becomes the flagged default.
                defaultPractice = practices[0];
                defaultPractice.setOptionFlag(true);
            }
        }
        return defaultPractice;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    public String getUnit() {
        return commodity.getUnit();
    }

    public String getCommodityType() {
        return commodity.getType();
    }

    public String getName() {
        return commodity.getName();
    }

    public void setName(String name) {
        commodity.setName(name);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object data) {
        this.tag = data;
    }

    public void setUnit(String unit) {
        commodity.setUnit(unit);
    }

    public boolean hasPractices() {
        return practices != null && practices.length > 0;
    }

    public boolean hasSpecifications() {
        return specifications != null && specifications.length > 0;
    }

    public String getSecondaryCategoryCode() {
        return secondaryCategoryCode;
    }

    public String getSoldOutName() {
        return soldOutName;
    }

    public boolean isCommodityFlagOn() {
        return commodity.isFlagOne();
    }

    public int getSpicy() {
        return spicy;
    }

    public boolean isSoldOut() {
        return soldOutState == 1;
    }

    public boolean isCommodityGroupOn() {
        return commodity.isFlagFour();
    }

    public boolean isCommodityWeighed() {
        return commodity.isFlagTwo();
    }

    @Override
    public Dish newObject() {
        return new Dish();
    }

    @Override
    public Dish[] newArray(int size) {
        return new Dish[size];
    }

    @Override
    public boolean read(DataReader r) {
        // Field order must match write(DataWriter2) exactly. This unversioned form reads every
        // field with no version checks. Any exception yields false, and fields read before it stay
        // assigned.
        try {
            // The commodity is read first and a failure stops before any dish field is touched.
            if (!commodity.read(r)) {
                return false;
            }
            code = r.readUTF();
            foodStyle = r.readUTF();
            memo = r.readUTF();

            soldOutName = r.readUTF();
            soldOutTime = r.readLong();
            soldOutCount = r.readInt();
            soldOutState = r.readInt();
            soldOutRemain = r.readInt();
            state = r.readInt();
            img = r.readInt();
            spicy = r.readInt();
            recommend = r.readInt();
            superId = r.readUTF();
            superName = r.readUTF();

            // The nested objects are read through prototype instances of their types, in the same
            // order write emits them.
            activityDetail = MealSlot.DEFAULT.readCheckObject(r);
            specifications = PriceOption.prototype.readArray(r);
            practices = MarkupOption.EMPTY.readArray(r);
            imgUrl = r.readUTF();

            sellGroups = MethodCategory.PROTOTYPE.readArray(r);
            optionGroups = ProductCategory.prototype.readArray(r);
            recommendSoldOut = r.readBoolean();
            salablePeriodDay = r.readInt();
            salablePeriodTimes = FoodSellTime.DEFAULT.readArray(r);
            mustFoodType = r.readInt();
            mustFoodNum = r.readInt();
            inceptStep = r.readInt();
            secondaryCategoryCode = r.readUTF();
            allFoodSort = r.readInt();
            lastEditTime = r.readLong();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 w) {
        try {
            // Every write below must keep the exact order read(DataReader) consumes; inserting a
            // field in one and not the other shifts all later fields.
            commodity.write(w);
            w.writeUTF(code);
            w.writeUTF(foodStyle);
            w.writeUTF(memo);

            w.writeUTF(soldOutName);
            w.writeLong(soldOutTime);
            w.writeInt(soldOutCount);
            w.writeInt(soldOutState);
            w.writeInt(soldOutRemain);
            w.writeInt(state);
            w.writeInt(img);
            w.writeInt(spicy);
            w.writeInt(recommend);
            w.writeUTF(superId);
            w.writeUTF(superName);

            Saveable2.writeSaveable(w, activityDetail);
            Saveable2.writeSaveableArray(w, specifications);
            Saveable2.writeSaveableArray(w, practices);
            w.writeUTF(imgUrl);

            Saveable2.writeSaveableArray(w, sellGroups);
            Saveable2.writeSaveableArray(w, optionGroups);
            w.writeBoolean(recommendSoldOut);
            w.writeInt(salablePeriodDay);
            Saveable2.writeSaveableArray(w, salablePeriodTimes);
            w.writeInt(mustFoodType);
            w.writeInt(mustFoodNum);
            w.writeInt(inceptStep);
            w.writeUTF(secondaryCategoryCode);
            w.writeInt(allFoodSort);
            w.writeLong(lastEditTime);
            return true;
        } catch (Throwable t) {
            return false;
        }

    }

    /** 按数据版本读取，旧版本中不存在的字段保持默认值 */
    @Override
    public boolean read(DataReader r, int version) {
        // Each version guard must match the one in write(DataWriter2, int). A field that is skipped
        // keeps its current value, which on a fresh object from newObject is its initializer
        // default. For example, lastEditTime stays 0 for data at version 24199 or below.
        try {
            // As in the unversioned read, a commodity failure returns false before any dish field
            // changes.
            if (!commodity.read(r, version)) {
                return false;
            }
            code = r.readUTF();
            foodStyle = r.readUTF();
            memo = r.readUTF();

            soldOutName = r.readUTF();
            soldOutTime = r.readLong();
            soldOutCount = r.readInt();
            soldOutState = r.readInt();
            soldOutRemain = r.readInt();
            state = r.readInt();
            img = r.readInt();
            spicy = r.readInt();
            recommend = r.readInt();
            superId = r.readUTF();
            superName = r.readUTF();

            // Example for version 85: activityDetail, specs, practices, imgUrl, sell groups,
            // option groups and recommendSoldOut are read, the salable period block is not (85 is
            // not above 90), and the last block is not.
            if (version > 44) {
                activityDetail = MealSlot.DEFAULT.readCheckObject(r, version);
            }
            if (version > 51) {
                specifications = PriceOption.prototype.readArray(r, version);
                practices = MarkupOption.EMPTY.readArray(r, version);
            }
            if (version > 67) {
                imgUrl = r.readUTF();
            }
            if (version > 79) {
                sellGroups = MethodCategory.PROTOTYPE.readArray(r, version);
                optionGroups = ProductCategory.prototype.readArray(r, version);
            }
            if (version > 80) {
                recommendSoldOut = r.readBoolean();
            }
            // DataVersionConstants.DATA_VERSION_TRANSFORM_23515_23600 is excluded even if it is above 90, so that one
            // version has no salable period block.
            if (version > 90 && version != DataVersionConstants.DATA_VERSION_TRANSFORM_23515_23600) {
                salablePeriodDay = r.readInt();
                // Unlike the other arrays this one is read without the version, matching the
                // writer, which also omits it.
                salablePeriodTimes = FoodSellTime.DEFAULT.readArray(r);
            }
            // mustFoodType, mustFoodNum and inceptStep appear only above
            // DataVersion.MUST_FOOD_VERSION; below it they keep their defaults.
            if (version > DataVersion.MUST_FOOD_VERSION) {
                mustFoodType = r.readInt();
                mustFoodNum = r.readInt();
                inceptStep = r.readInt();
            }
            if (version > 24199) {
                secondaryCategoryCode = r.readUTF();
                allFoodSort = r.readInt();
                lastEditTime = r.readLong();
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** 按数据版本写入，与 read(DataReader, int) 对应 */
    @Override
    public boolean write(DataWriter2 w, int version) {
        try {
            // Each guard below must match the one in read(DataReader, int), otherwise a reader at
            // the same version consumes the wrong bytes.
            commodity.write(w, version);
            w.writeUTF(code);
            w.writeUTF(foodStyle);
            w.writeUTF(memo);

            w.writeUTF(soldOutName);
            w.writeLong(soldOutTime);
            w.writeInt(soldOutCount);
            w.writeInt(soldOutState);
            w.writeInt(soldOutRemain);
            w.writeInt(state);
            w.writeInt(img);
            w.writeInt(spicy);
            w.writeInt(recommend);
            w.writeUTF(superId);
            w.writeUTF(superName);

            if (version > 44) {
                Saveable2.writeSaveable(w, activityDetail, version);
            }
            if (version > 51) {
                Saveable2.writeSaveableArray(w, specifications, version);
                Saveable2.writeSaveableArray(w, practices, version);
            }
            if (version > 67) {
                w.writeUTF(imgUrl);
            }
            if (version > 79) {
                Saveable2.writeSaveableArray(w, sellGroups, version);
                Saveable2.writeSaveableArray(w, optionGroups, version);
            }
            if (version > 80) {
                w.writeBoolean(recommendSoldOut);
            }
            if (version > 90 && version != DataVersionConstants.DATA_VERSION_TRANSFORM_23515_23600) {
                w.writeInt(salablePeriodDay);
                // Written without the version, as the versioned reader reads it.
                Saveable2.writeSaveableArray(w, salablePeriodTimes);
            }
            if (version > DataVersion.MUST_FOOD_VERSION) {
                w.writeInt(mustFoodType);
                w.writeInt(mustFoodNum);
                w.writeInt(inceptStep);
            }
            // Data written at 24199 or below drops secondaryCategoryCode, allFoodSort and
            // lastEditTime, and they come back as defaults.
            if (version > 24199) {
                w.writeUTF(secondaryCategoryCode);
                w.writeInt(allFoodSort);
                w.writeLong(lastEditTime);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 map) {
        try {
            // Keys must match write(JsonObject2). Some keys differ from the field names:
            // "foodActivityDetail", "salablePeriodTime" (singular) and "lastedittime" in lower
            // case. Any exception returns null, and fields read before it stay assigned.
            if (commodity.read(map.getObject("commodity")) == null) {
                return null;
            }
            // Each value replaces the field directly; the result for an absent key depends on the
            // JsonObject2 getters.
            code = map.getString("code");
            foodStyle = map.getString("foodStyle");
            memo = map.getString("memo");
            soldOutName = map.getString("soldOutName");
            soldOutTime = map.getLong("soldOutTime");
            soldOutCount = map.getInt("soldOutCount");
            soldOutState = map.getInt("soldOutState");
            soldOutRemain = map.getInt("soldOutRemain");
            state = map.getInt("state");
            img = map.getInt("img");
            spicy = map.getInt("spicy");
            recommend = map.getInt("recommend");
            superId = map.getString("superId");
            superName = map.getString("superName");
            // sellGroups and optionGroups have no JSON key in either direction, so a JSON round
            // trip keeps whatever values the object already held.
            activityDetail = (MealSlot) map.readObject("foodActivityDetail", MealSlot.DEFAULT);
            specifications = (PriceOption[]) map.readObjectArray("specifications", PriceOption.prototype);
            practices = (MarkupOption[]) map.readObjectArray("practices", MarkupOption.EMPTY);
            imgUrl = map.getString("imgUrl");
            recommendSoldOut = map.getBoolean("recommendSoldOut");
            salablePeriodDay = map.getInt("salablePeriodDay");
            salablePeriodTimes = (FoodSellTime[]) map.readObjectArray("salablePeriodTime", FoodSellTime.DEFAULT);
            mustFoodType = map.getInt("mustFoodType");
            mustFoodNum = map.getInt("mustFoodNum");
            inceptStep = map.getInt("inceptStep");
            secondaryCategoryCode = map.getString("secondaryCategoryCode");
            allFoodSort = map.getInt("allFoodSort");
            // The key is all lower case, unlike the field; write(JsonObject2) uses the same
            // spelling.
            lastEditTime = map.getLong("lastedittime");
            return map;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 map) {
        try {
            // Keys here are the ones read(JsonObject2) expects; renaming a key on one side breaks
            // the other.
            map.put("commodity", commodity);
            map.put("code", code);
            map.put("foodStyle", foodStyle);
            map.put("memo", memo);
            map.put("soldOutName", soldOutName);
            map.put("soldOutTime", soldOutTime);
            map.put("soldOutCount", soldOutCount);
            map.put("soldOutState", soldOutState);
            map.put("soldOutRemain", soldOutRemain);
            map.put("state", state);
            map.put("img", img);
            map.put("spicy", spicy);
            map.put("recommend", recommend);
            map.put("superId", superId);
            map.put("superName", superName);
            map.put("foodActivityDetail", activityDetail);
            map.put("specifications", specifications);
            map.put("practices", practices);
            map.put("imgUrl", imgUrl);
            map.put("recommendSoldOut", recommendSoldOut);
            map.put("salablePeriodDay", salablePeriodDay);
            map.put("salablePeriodTime", salablePeriodTimes);
            map.put("mustFoodType", mustFoodType);
            map.put("mustFoodNum", mustFoodNum);
            map.put("inceptStep", inceptStep);
            map.put("secondaryCategoryCode", secondaryCategoryCode);
            map.put("allFoodSort", allFoodSort);
            map.put("lastedittime", lastEditTime);
            return map;
        } catch (Throwable t) {
            // Any exception returns null, with the map keeping whatever entries were put before
            // the throw.
            return null;
        }
    }

    public void setCommodityFlag(boolean on) {
        // Flag one of the commodity, read back by isCommodityFlagOn and written into writeSummary.
        commodity.setFlagOne(on);
    }

    public long getCommodityUuid() {
        return commodity.getUuid();
    }

    public void setCommodityUuid(long value) {
        commodity.setUuid(value);
    }

    public int getAllFoodSort() {
        return allFoodSort;
    }

    public void setCommodityCode(String itemId) {
        // Both this and setCommodityKey store into the commodity's item id, so the last call wins.
        commodity.setItemId(itemId);
    }

    public void setCommodityKey(String key) {
        commodity.setItemId(key);
    }

    public void setCommodityEnName(String enName) {
        commodity.setEnName(enName);
    }

    /**
     * The English name, as the menu import and the pad's dish rows hand it.
     */
    public void setCommodityText(String enName) {
        // Stores the same English-name field as setCommodityEnName.
        commodity.setEnName(enName);
    }

    /**
     * The commodity's type text (商品属性; the import's category column).
     */
    public void setCommodityType(String type) {
        commodity.setType(type);
    }

    /**
     * The weighed flag that isCommodityWeighed reads.
     */
    public void setCommodityWeighed(boolean weighed) {
        commodity.setFlagTwo(weighed);
    }

    public String getCommodityEnName() {
        return commodity.getEnName();
    }

    public void setCommodityReady(boolean ready) {
        // Flag eight of the commodity, read back by isCommodityReady.
        commodity.setFlagEight(ready);
    }

    public void setSecondaryCategoryCode(String secondaryCategoryCode) {
        this.secondaryCategoryCode = secondaryCategoryCode;
    }

    public int getCommodityStateValue() {
        // Returns the commodity price, the same value setCommodityCount stores and getCountText
        // formats.
        return commodity.getPrice();
    }

    /** 设置商品价格字段，并清除格式化文本缓存 */
    public void setCommodityCount(int count) {
        commodity.setPrice(count);
        // Clearing the cache makes the next getCountText call reformat the new price.
        cachedCountText = "";
    }

    public boolean isCommodityReady() {
        return commodity.isFlagEight();
    }

    public int getSoldOutRemain() {
        return soldOutRemain;
    }

    public void setCommodityState(int state) {
        // Stores the VIP price and clears cachedStateName so getStateName reformats it.
        commodity.setVipPrice(state);
        cachedStateName = "";
    }

    /** 以币值格式化后的字符串显示 */
    public String getStateName() {
        // Recomputed only while the cache is empty; a VIP price set directly on the commodity
        // bypasses the clear and leaves stale text.
        if (!StringUtils.isNotEmpty(cachedStateName)) {
            cachedStateName = NumericUtils.formatCentsTrimmed(commodity.getVipPrice());
        }
        return cachedStateName;
    }

    public int getCommodityState() {
        return commodity.getVipPrice();
    }

    /** 是否推荐 */
    public int getRecommend() {
        return recommend;
    }

    public boolean hasMultipleSpecifications() {
        // True only for two or more specifications; a single one is not "multiple".
        return specifications != null && specifications.length > 1;
    }

    public boolean hasMultiplePractices() {
        return practices != null && practices.length > 1;
    }

    public void setSoldOutCount(int soldOutCount) {
        this.soldOutCount = soldOutCount;
    }

    /** 当前有效沽清数，取决于是否有带沽清信息的tag */
    public int getEffectiveSoldOutCount() {
        // A tag of type SoldOutFood overrides the stored soldOutCount; any other tag is ignored.
        if (tag != null && tag instanceof SoldOutFood) {
            // A SoldOutFood tag's count overrides the stored soldOutCount without changing it.
            return ((SoldOutFood) tag).getSoldOutCount();
        } else {
            return soldOutCount;
        }
    }

    public void setSpicy(int spicy) {
        this.spicy = spicy;
    }

    public String getCommodityCode() {
        return commodity.getItemId();
    }

    /**
     * 获得默认做法列表，如果菜品没有售卖组，则返回null
     *
     * @return 默认做法列表
     */
    public final MarkupOption[] getDefaultPractices() {
        List<MarkupOption> result = null;
        // Without sell groups the result is null; with sell groups that yield nothing it is an
        // empty array.
        if (sellGroups != null) {
            // 每个售卖组取首个默认做法，没有默认做法时取第一个
            result = new ArrayList<MarkupOption>();
            for (MethodCategory sellGroup : sellGroups) {
                if (sellGroup != null) {
                    PracticeMarkup[] sellRequirements = sellGroup
                            .getMethodList();
                    if (sellRequirements != null) {
                        boolean result1 = false;
                        for (PracticeMarkup sellRequirement : sellRequirements) {
                            // Takes the first default requirement of each group; e.g. groups [m1,
                            // m2*] and [m3] give the practices whose ids match m2 and m3.
                            if (sellRequirement.isDefault()) {
                                // getPracticeById returns null when no practice has that id, so
                                // the result can hold null entries.
                                result.add(getPracticeById(sellRequirement
                                        .getId()));
                                result1 = true;
                                break;
                            }
                        }
                        if (!result1) {
                            // A group with no default contributes its first requirement instead.
                            result.add(getPracticeById(sellRequirements[0]
                                    .getId()));
                        }
                    }
                }
            }
        }
        MarkupOption[] array = null;
        if (result != null) {
            array = new MarkupOption[result.size()];
            array = result.toArray(array);
        }
        return array;
    }

    /**
     * 该商品是有有对应的套餐
     */
    public boolean hasOptionGroups() {
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(optionGroups); i++) {
            // True as soon as one non-null group is found; an array of only nulls gives false.
            if (optionGroups[i] != null) {
                return true;
            }
        }
        return false;
    }

    public void setFoodStyle(String foodStyle) {
        this.foodStyle = foodStyle;
    }

    public String getCode() {
        return code;
    }

    public int getCommodityIncept() {
        return commodity.getIncept();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public MealSlot getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(MealSlot activityDetail) {
        this.activityDetail = activityDetail;
    }

    public String getCountText() {
        if (!StringUtils.isNotEmpty(cachedCountText)) {
            cachedCountText = NumericUtils
                    .formatCentsTrimmed(commodity.getPrice());
        }
        return cachedCountText;
    }

    public void setSoldOutRemain(int soldOutRemain) {
        this.soldOutRemain = soldOutRemain;
    }

    public boolean isMustFoodTypeTwo() {
        return mustFoodType == 2;
    }

    public String getSoldOutRemainText() {
        return NumericUtils.formatCentsTrimmed(soldOutRemain);
    }

    public PriceOption[] getSpecifications() {
        return specifications;
    }

    public void setSpecifications(PriceOption[] specifications) {
        this.specifications = specifications;
    }

    public void setCommodityEnabled(boolean on) {
        commodity.setFlagFour(on);
    }

    public MarkupOption[] getPractices() {
        return practices;
    }

    public void setPractices(MarkupOption[] practices) {
        this.practices = practices;
    }

    /** 沽清状态的单值切换 */
    public void setSoldOutState(boolean soldOutFlag) {
        this.soldOutState = soldOutFlag ? 1 : 0;
    }

    public String getCodeLowerCase() {
        // Uses the default locale for lowering.
        return code.toLowerCase();
    }

    public void setSoldOutName(String soldOutName) {
        this.soldOutName = soldOutName;
    }

    public void setSalablePeriodDay(int salablePeriodDay) {
        this.salablePeriodDay = salablePeriodDay;
    }

    /** 沽清状态（1-沽清，0-不沽清） */
    public int getSoldOutState() {
        return soldOutState;
    }

    public boolean isRecommendSoldOut() {
        return recommendSoldOut;
    }

    public ProductItem getCommodity() {
        return commodity;
    }

    public ValueRecord getCommodityDetail() {
        return commodity.getCommission();
    }

    public boolean reduceSoldOutRemain(float soldOutCount) {
        // String.valueOf gives the float's shortest decimal text, e.g. 1.1f becomes "1.1", so
        // BigDecimal does not carry the binary error; the product is scaled by
        // NumericUtils.HUNDRED and truncated by intValue.
        int value = NumericUtils.HUNDRED.multiply(new BigDecimal(String.valueOf(soldOutCount))).intValue();
        int remain = soldOutRemain - value;
        // A larger reduction than what remains clamps to 0 instead of going negative; the method
        // always returns true.
        if (remain >= 0) {
            soldOutRemain = remain;
        } else {
            soldOutRemain = 0;
        }
        return true;
    }

    public String getFoodStyle() {
        return foodStyle;
    }

    public PriceOption findSpecification(PriceOption spec) {
        // Matches by id, so it depends on the ids assigned by chooseDefaultSpecification.
        if (spec != null
                && specifications != null
                && specifications.length > 0) {
            long id = spec.getId();
            for (int i = 0; i < specifications.length; i++) {
                PriceOption sp = specifications[i];
                if (sp.getId() == id) {
                    return sp;
                }
            }
        }
        // A null spec, no specifications, or no id match all fall through to the default
        // specification, which is itself null when there are no specs.
        return getDefaultSpecification();
    }

    /** 按名称查找规格，找不到时返回默认规格 */
    public PriceOption findSpecificationByName(String name) {
        if (name != null
                && specifications != null
                && specifications.length > 0) {
            for (int i = 0; i < specifications.length; i++) {
                PriceOption sp = specifications[i];
                // Names are compared exactly, case and spaces included.
                if (sp.getName().equals(name)) {
                    return sp;
                }
            }
        }
        return getDefaultSpecification();
    }

    /** 首个启用的规格，没有则返回第一个；若规格集合不存在，则返回为空 */
    public final PriceOption getDefaultSpecification() {
        // Read-only counterpart of chooseDefaultSpecification: the same choice, but no flags or
        // ids are changed.
        if (specifications != null && specifications.length > 0) {
            for (int i = 0; i < specifications.length; i++) {
                PriceOption sp = specifications[i];
                if (sp.isEnabled()) {
                    return sp;
                }
            }
            return specifications[0];
        }
        return null;
    }

    public MarkupOption findPractice(MarkupOption p) {
        // Unlike findPracticeOrDefault, a miss returns null here.
        if (p != null && practices != null && practices.length > 0) {
            int id = p.getId();
            for (int i = 0; i < practices.length; i++) {
                MarkupOption practice = practices[i];
                if (practice.getId() == id) {
                    return practice;
                }
            }
        }
        return null;
    }

    public boolean writeSummary(ByteBuffer2 buf, int ver) {
        try {
            // Emits item id, the weighed flag and flag one as shorts of 1 or 0, then the
            // commission only for versions above 17.
            buf.writeUTF(commodity.getItemId());
            buf.writeShort(commodity.isFlagTwo() ? 1 : 0);
            buf.writeShort(commodity.isFlagOne() ? 1 : 0);
            if (ver > 17) {
                Saveable2.writeSaveable(buf, commodity.getCommission());
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public MarkupOption findPracticeOrDefault(MarkupOption p) {
        if (p != null && practices != null && practices.length > 0) {
            int id = p.getId();
            for (int i = 0; i < practices.length; i++) {
                MarkupOption practice = practices[i];
                if (practice.getId() == id) {
                    return practice;
                }
            }
        }
        // No id match or no input falls back to the flagged default practice.
        return getDefaultPractice();
    }

    /** 首个存在默认的规则，没有则返回第一个 */
    public final MarkupOption getDefaultPractice() {
        // Read-only counterpart of chooseDefaultPractice; returns null only when there are no
        // practices.
        if (practices != null && practices.length > 0) {
            for (int i = 0; i < practices.length; i++) {
                MarkupOption practice = practices[i];
                if (practice.hasOptionFlag()) {
                    return practice;

                }
            }
            return practices[0];
        }
        return null;
    }

    public MarkupOption getPracticeById(int id) {
        // Linear search by id; the first match wins.
        for (int i = 0; i < ArrayUtils3.sizeOfObjects(practices); i++) {
            if (practices[i].getId() == id) {
                return practices[i];
            }
        }
        return null;
    }

    /** 根据逗号分隔的做法名称得到做法列表，未匹配时返回可用做法；没有做法则返回null */
    public final MarkupOption[] findPracticesByNameCsv(String practiceNameList) {
        if (practices != null && practices.length >= 1) {
            if (StringUtils.isNotEmpty(practiceNameList)) {
                // The list is split on commas without trimming, so "Hot, Mild" looks for " Mild"
                // with its leading space.
                String[] names = practiceNameList.split(",");
                if (names != null && names.length > 0) {
                    List<MarkupOption> result = new ArrayList<MarkupOption>();
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i];
                        for (int n = 0; n < practices.length; n++) {
                            MarkupOption practice = practices[n];
                            // The contains check drops repeats; e.g. practices [Hot, Mild] and
                            // "Mild,Hot,Mild" give [Mild, Hot], ordered by the names given.
                            if (practice.getName().equals(name) && !result.contains(practice)) {
                                result.add(practice);
                            }
                        }
                    }
                    if (!result.isEmpty()) {
                        return result.toArray(new MarkupOption[result.size()]);
                    }
                }
            }
            // An empty list or no match falls back to getFallbackPractices, not to the flagged
            // default.
            return getFallbackPractices();
        }
        return null;
    }

    /** 按名称查找做法，未匹配时返回默认做法；没有做法则返回null */
    public MarkupOption[] findPracticesByNames(String[] names) {
        if (practices != null && practices.length >= 1) {
            MarkupOption defaultPractice;
            if (names != null && names.length > 0) {
                List<MarkupOption> result = new ArrayList<MarkupOption>();
                for (int i = 0; i < names.length; i++) {
                    String name = names[i];
                    for (int n = 0; n < practices.length; n++) {
                        MarkupOption practice = practices[n];
                        if (practice.getName().equals(name)
                                && !result.contains(practice)) {
                            result.add(practice);
                        }
                    }
                }
                if (!result.isEmpty()) {
                    return result.toArray(new MarkupOption[result.size()]);
                }
            }
            defaultPractice = getDefaultPractice();
            // No match falls back to the flagged default as a one-element array.
            return defaultPractice != null ? new MarkupOption[]{defaultPractice} : null;
        }
        return null;
    }

    public MarkupOption[] findPractices(MarkupOption[] practices) {
        if (this.practices != null && this.practices.length >= 1) {
            if (this.practices.length == 1) {
                // A dish with exactly one practice returns it whatever the caller passed.
                return new MarkupOption[]{this.practices[0]};
            }
            if (practices != null) {
                if (practices.length == 1) {
                    // A single requested practice goes through findPractice, so a miss yields an
                    // array holding one null.
                    return new MarkupOption[]{findPractice(practices[0])};
                }
                List<MarkupOption> result = new ArrayList<MarkupOption>();
                for (int i = 0; i < practices.length; i++) {
                    int id = practices[i].getId();
                    for (int n = 0; n < this.practices.length; n++) {
                        MarkupOption p = this.practices[n];
                        if (p.getId() == id) {
                            // No contains check here, so a practice requested twice appears twice
                            // in the result.
                            result.add(p);
                        }
                    }
                }
                if (!result.isEmpty()) {
                    return result.toArray(new MarkupOption[result.size()]);
                }
            }
        }
        // A null request, or no id matching, returns null.
        return null;
    }


    /** 按逗号分隔的名称查找做法，名称为空时返回默认做法 */
    public MarkupOption[] findPracticesByNameList(String nameList) {
        if (practices != null && practices.length >= 1) {
            if (StringUtils.isNotEmpty(nameList)) {
                // Delegates to findPracticesByNames with an untrimmed comma split; an empty or
                // null list returns the default practice instead.
                return findPracticesByNames(nameList.split(","));
            }
            MarkupOption defaultPractice = getDefaultPractice();
            return defaultPractice != null ? new MarkupOption[]{defaultPractice} : null;
        }
        return null;
    }

    /** 按已选做法匹配，若无已选做法则返回默认做法 */
    public MarkupOption[] selectPractices(MarkupOption[] selected) {
        if (this.practices != null && this.practices.length >= 1) {
            if (ArrayUtils3.isNotEmptyArray(selected)) {
                if (selected.length == 1) {
                    // A single selection resolves through findPracticeOrDefault, so an unknown id
                    // yields the default practice.
                    return new MarkupOption[]{findPracticeOrDefault(selected[0])};
                }
                List<MarkupOption> result = new ArrayList<MarkupOption>();
                for (int i = 0; i < selected.length; i++) {
                    int id = selected[i].getId();
                    for (int n = 0; n < this.practices.length; n++) {
                        MarkupOption p = this.practices[n];
                        if (p.getId() == id) {
                            result.add(p);
                        }
                    }
                }
                if (!result.isEmpty()) {
                    return result.toArray(new MarkupOption[result.size()]);
                }
            }
            // Empty selections or no id match fall back to the sell-group defaults, which are null
            // when the dish has no sell groups.
            return getDefaultPractices();
        }
        return null;
    }

    /**
     * 获得做法列表中可用做法，如果菜品没有做法列表，则返回null
     *
     * @return 可用做法列表
     */
    public final MarkupOption[] getFallbackPractices() {
        if (practices != null && practices.length > 0) {
            for (int i = 0; i < practices.length; i++) {
                MarkupOption practice = practices[i];
                // Prefers the first practice whose add-money type is 0; otherwise the first
                // practice, always as a one-element array.
                if (practice.getAddMoneyType() == 0) {
                    return new MarkupOption[]{practice};
                }
            }
            return new MarkupOption[]{practices[0]};
        } else {
            return null;
        }
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public long getSoldOutTime() {
        return soldOutTime;
    }

    public void setSoldOutTime(long soldOutTime) {
        this.soldOutTime = soldOutTime;
    }

    public void setCommodityDetail(ValueRecord detail) {
        commodity.setCommission(detail);
    }

    public void setRecommendSoldOut(boolean recommendSoldOut) {
        this.recommendSoldOut = recommendSoldOut;
    }

    public int getSalablePeriodDay() {
        return salablePeriodDay;
    }

    public FoodSellTime[] getSalablePeriodTimes() {
        return salablePeriodTimes;
    }

    public void setSalablePeriodTimes(FoodSellTime[] salablePeriodTimes) {
        this.salablePeriodTimes = salablePeriodTimes;
    }

    public void setMustFoodType(int mustFoodType) {
        this.mustFoodType = mustFoodType;
    }

    public int getMustFoodNum() {
        return mustFoodNum;
    }

    public void setMustFoodNum(int mustFoodNum) {
        this.mustFoodNum = mustFoodNum;
    }

    public int getInceptStep() {
        return inceptStep;
    }

    public void setInceptStep(int inceptStep) {
        this.inceptStep = inceptStep;
    }

    public void setAllFoodSort(int allFoodSort) {
        this.allFoodSort = allFoodSort;
    }

    public void setCommodityIncept(int inceptValue) {
        commodity.setIncept(inceptValue);
    }

    /**
     * 以套餐商品数据和本商品编码生成条目
     */
    public SoldOutFood[] buildOptions(MenuItem3[] array) {
        if (array != null && array.length > 0) {
            SoldOutFood[] additions = new SoldOutFood[array.length];
            for (int i = 0; i < array.length; i++) {
                // Each item is paired with this dish's commodity code; a null or empty input
                // returns null, not an empty array.
                additions[i] = new SoldOutFood(array[i], getCommodityCode());
            }
            return additions;
        }
        return null;
    }

    /** 是否存在套餐组 */
    public boolean hasOptionStocks() {
        int size = ArrayUtils3.sizeOfObjects(optionGroups);
        if (size == 0) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            ProductCategory optionGroup = optionGroups[i];
            // Null groups and groups without additions are skipped; true only if some group has at
            // least one.
            if (optionGroup != null
                    && ArrayUtils3.sizeOfObjects(optionGroup
                    .getAdditions()) > 0) {
                return true;
            }
        }
        return false;
    }

    /** 返回全部套餐组数据 */
    public SoldOutFood[] getOptionStocks() {
        int size = ArrayUtils3.sizeOfObjects(optionGroups);
        if (size == 0) {
            return null;
        }

        ArrayList<SoldOutFood> optionStocks = new ArrayList<SoldOutFood>(16);
        for (int i = 0; i < size; i++) {
            ProductCategory optionGroup = optionGroups[i];
            if (optionGroup != null) {
                SoldOutFood[] stocks = optionGroup.getAdditions();
                if (ArrayUtils3.sizeOfObjects(stocks) > 0) {
                    // Additions are appended in group order, so the result keeps each group's
                    // items together.
                    optionStocks.addAll(Arrays.asList(stocks));
                }
            }
        }
        SoldOutFood[] array = null;
        // Returns null rather than an empty array when no group has additions.
        if (!optionStocks.isEmpty()) {
            array = new SoldOutFood[optionStocks.size()];
            array = optionStocks.toArray(array);
        }
        return array;
    }
}
