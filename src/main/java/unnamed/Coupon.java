/*
 * Holds one coupon's terms (ids, included and excluded foods, date ranges, weekday and holiday
 * exclusions, minimum fee, type, overlay flag) together with the PayItem2 used to settle it. An
 * instance comes from the no-arg constructor plus one of the read methods, or from a
 * CloudCouponInfo2, whose cent amounts are divided by 100. State persists three ways: JSON keys, a
 * versioned binary stream and an unversioned binary stream, and each binary read must consume
 * fields in exactly the order its matching write emits them. At payment time toPayInfo calls
 * buildRequest to attach a FoodCheckRecord to payMethod and wraps it in a PayOrderItem.
 */
package unnamed;

import java.util.Arrays;

public class Coupon extends Saveable2<Coupon> implements CallbackExtendsDouble {
    public static final int SAVE_VERSION = DataVersionConstants.DATA_VERSION_23905;

    /**
     * Shared default instance; its fields are public and non-final, so anything assigned into it
     * is seen by every user of EMPTY.
     */
    public static final Coupon EMPTY = new Coupon();

    public String activityId = "";
    public String couponId = "";
    /**
     * The three arrays start null and none of the read paths or buildRequest need them set; the
     * CloudCouponInfo2 constructor always fills foodInclude but leaves foodExclude null when the
     * source has no rule goods.
     */
    public CouponFoodItem[] foodExclude;
    public CouponFoodItem[] foodInclude;
    public HotelActivity[] shareActivitys;
    public String dateStartActivity = "";

    public String dateEndActivity = "";
    public String dateStartCoupon = "";
    public String dateEndCoupon = "";

    /**
     * Held in currency units, not cents: the cloud constructor turns a moneyRule of 1500 into
     * 15.0.
     */
    public float minFee = 0f;
    public int excludeMonday = 0;          // 每周一不允许使用标记，1：不允许, 0: 允许
    public int excludeTuesday = 0;         // 每周二不允许使用标记，1：不允许, 0: 允许
    public int excludeWednesday = 0;       // 每周三不允许使用标记，1：不允许, 0: 允许
    public int excludeThursday = 0;        // 每周四不允许使用标记，1：不允许, 0: 允许
    public int excludeFriday = 0;          // 每周五不允许使用标记，1：不允许, 0: 允许
    public int excludeSaturday = 0;        // 每周六不允许使用标记，1：不允许, 0: 允许
    public int excludeSunday = 0;          // 每周日不允许使用标记，1：不允许, 0: 允许
    public int excludeHoliday = 0;         // 法定假日不允许使用标记，1：不允许, 0: 允许
    public String excludeTimeStart = "";         // 使用团购券的开始时间
    public String excludeTimeEnd = "";           // 使用团购券的结束时间
    /**
     * The cloud constructor writes "cash" for source type 1 and "food" for anything else, while
     * buildRequest also treats the string "1" as cash.
     */
    public String couponType = ""; // cash (抵用券), food(菜品券)
    public String couponName = "";
    /**
     * Final and mutated in place: fillPayMethod, toPayInfo and every read method write into this
     * one object rather than replacing it.
     */
    public final PayItem2 payMethod = new PayItem2();
    /**
     * Not written by any of the write methods, so a restored coupon starts at 0.0 until
     * assignPayMoney or onDeposit sets it.
     */
    public double payMoney;
    /**
     * Used as a bit set; only bit 0 is tested, by isOptionFlagSet.
     */
    public int option = 0;//0:非叠加券；1：叠加券

    /**
     * methods, norms and cacheKey are set only by the cloud constructor; no read or write method
     * touches them.
     */
    public String methods="";// 领取方式
    public String norms="";// 使用规则
    public String couponFoodId="";//绑定菜品id
    public String foodSpecificationAndPractice="";//绑定菜品规格做法
    /**
     * An empty value makes getCacheKey fall back to a key built from the coupon's terms.
     */
    public String cacheKey="";

    public CouponFoodItem[] getFoodInclude() {
        return foodInclude;
    }

    public void setFoodInclude(CouponFoodItem[] foodInclude) {
        this.foodInclude = foodInclude;
    }

    public String getDateStartCoupon() {
        return dateStartCoupon;
    }

    public String getDateEndCoupon() {
        return dateEndCoupon;
    }

    public String getActivityId() {
        return activityId;
    }

    @Override
    public Coupon newObject() {
        return new Coupon();
    }

    @Override
    public Coupon[] newArray(int size) {
        return new Coupon[size];
    }

    /**
     * Answered by the pay item, so it reflects whatever state fillPayMethod or a read last left
     * there.
     */
    public boolean isCrm() {
        return payMethod.isCrm();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public CouponFoodItem[] getFoodExclude() {
        return foodExclude;
    }


    public float getMinFee() {
        return minFee;
    }

    public PayItem2 getPayMethod() {
        return payMethod;
    }

    public String getCouponId() {
        return couponId;
    }


    public HotelActivity[] getShareActivitys() {
        return shareActivitys;
    }

    public String getDateStartActivity() {
        return dateStartActivity;
    }

    public String getDateEndActivity() {
        return dateEndActivity;
    }


    public int getExcludeMonday() {
        return excludeMonday;
    }

    public int getExcludeTuesday() {
        return excludeTuesday;
    }

    public int getExcludeWednesday() {
        return excludeWednesday;
    }

    public int getExcludeThursday() {
        return excludeThursday;
    }

    public int getExcludeFriday() {
        return excludeFriday;
    }

    public int getExcludeSaturday() {
        return excludeSaturday;
    }

    public int getExcludeSunday() {
        return excludeSunday;
    }

    public int getExcludeHoliday() {
        return excludeHoliday;
    }

    public String getExcludeTimeStart() {
        return excludeTimeStart;
    }

    public String getExcludeTimeEnd() {
        return excludeTimeEnd;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getMethods() {
        return methods;
    }

    public String getNorms() {
        return norms;
    }

    /**
     * Tests only the low bit: option 3 gives true, option 2 gives false, and any value with bit 0
     * clear, including 0, gives false.
     */
    public boolean isOptionFlagSet() {
        return (option & 0x01) > 0;
    }

    public String getCouponFoodId() {
        return couponFoodId;
    }

    public String getFoodSpecificationAndPractice() {
        return foodSpecificationAndPractice;
    }

    /**
     * Leaves every field at its declared default, with the three arrays null; newObject and EMPTY
     * both use it.
     */
    public Coupon() {
    }

    /**
     * Builds a coupon from cloud data; fields it does not set, such as dates, weekday exclusions
     * and shareActivitys, keep their defaults.
     */
    public Coupon(CloudCouponInfo2 cloudCouponInfo) {
        couponId = String.valueOf(cloudCouponInfo.getCouponId());
        // couponName must be assigned before fillPayMethod runs, because fillPayMethod copies it
        // into the pay item's name.
        couponName = cloudCouponInfo.getName();
        fillPayMethod(cloudCouponInfo.getPrice(), cloudCouponInfo);
        couponType = cloudCouponInfo.getType() == 1 ? "cash" : "food";
        // Cents to units with float division: 1999 becomes 19.99f.
        minFee = cloudCouponInfo.getMoneyRule() / 100f;
        // Always a one-element array, even if the source food id or name is null.
        foodInclude = createFoodRefs(cloudCouponInfo.getFoodId(), cloudCouponInfo.getGoodsName());
        if (cloudCouponInfo.getRuleGoods() != null) {
            // The null check is required: createFoodRefsFromIds reads stringIds.length and would
            // throw on null.
            foodExclude = createFoodRefsFromIds(cloudCouponInfo.getRuleGoods());
        }
        // OR keeps any bits already in option and sets bit 0 only when overlay equals 1.
        option |= cloudCouponInfo.getOverlay() == 1 ? 0x01 : 0x00;
        activityId=String.valueOf(cloudCouponInfo.getActivityId());
        methods= cloudCouponInfo.getMethods();
        norms= cloudCouponInfo.getNorms();
        // A non-empty group id here means getCacheKey returns it directly, so coupons from the
        // same group share one key.
        cacheKey=String.valueOf(cloudCouponInfo.getCouponGroupId());
        foodSpecificationAndPractice=cloudCouponInfo.getFoodSpecificationAndPractice();
    }

    /**
     * Resets the pay item from cloud data; price is in cents, so 2500 becomes a value of 25.0, and
     * the memo is "CRM" followed by the member id. toPayInfo sets the same type and state again
     * before paying.
     */
    public final void fillPayMethod(int price, CloudCouponInfo2 cloudCouponInfo) {
        payMethod.setId(String.valueOf(cloudCouponInfo.getCouponId()));
        payMethod.setType(5);
        payMethod.setState(0);
        payMethod.setName(couponName);
        payMethod.setValue((float) price / 100f);
        payMethod.setMemo("CRM" + cloudCouponInfo.getMemberId());
    }

    /**
     * Returns cacheKey when it is non-empty; otherwise concatenates name, pay item price, norms,
     * methods, minFee, option and the coupon dates with no separators, recomputed on every call.
     */
    public String getCacheKey() {
        if (!"".equals(cacheKey)) {
            return cacheKey;
        }
        return couponName + payMethod.getPrice() + norms + methods + minFee + option + dateStartCoupon + dateEndCoupon;
    }

    /**
     * Same effect as onDeposit; both overwrite payMoney rather than adding to it.
     */
    public void assignPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    @Override
    public void onDeposit(double money) {
        payMoney = money;
    }

    public double getPayMoney() {
        return payMoney;
    }

    /**
     * Wraps one food reference in a single-element array.
     */
    public final CouponFoodItem[] createFoodRefs(String foodId, String name) {
        CouponFoodItem[] refs = new CouponFoodItem[1];
        refs[0] = new CouponFoodItem(foodId, name);
        return refs;
    }

    /**
     * One CouponFoodItem per id, each with an empty name; an empty input gives an empty array, and
     * a null input throws.
     */
    public final CouponFoodItem[] createFoodRefsFromIds(String[] stringIds) {
        CouponFoodItem[] refs = new CouponFoodItem[stringIds.length];
        for (int i = 0; i < stringIds.length; i++) {
            refs[i] = new CouponFoodItem(stringIds[i], "");
        }

        return refs;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            activityId = json.getString(K_ACTIVITY_ID);
            couponId = json.getString(K_COUPON_ID);
            foodExclude = json.readObjectArray(K_FOOD_EXCLUDE, CouponFoodItem.DEFAULT);
            foodInclude = json.readObjectArray(K_FOOD_INCLUDE, CouponFoodItem.DEFAULT);
            shareActivitys = json.readObjectArray(K_SHARE_ACTIVITYS, HotelActivity.DEFAULT);
            dateStartActivity = json.getString(K_DATE_START_ACTIVITY);
            dateEndActivity = json.getString(K_DATE_END_ACTIVITY);
            dateStartCoupon = json.getString(K_DATE_START_COUPON);
            dateEndCoupon = json.getString(K_DATE_END_COUPON);
            minFee = json.getFloat(K_MIN_FEE);
            excludeMonday = json.getInt(K_EXCLUDE_MONDAY);
            excludeTuesday = json.getInt(K_EXCLUDE_TUESDAY);
            excludeWednesday = json.getInt(K_EXCLUDE_WEDNESDAY);
            excludeThursday = json.getInt(K_EXCLUDE_THURSDAY);
            excludeFriday = json.getInt(K_EXCLUDE_FRIDAY);
            excludeSaturday = json.getInt(K_EXCLUDE_SATURDAY);
            excludeSunday = json.getInt(K_EXCLUDE_SUNDAY);
            excludeHoliday = json.getInt(K_EXCLUDE_HOLIDAY);
            excludeTimeStart = json.getString(K_EXCLUDE_TIME_START);
            excludeTimeEnd = json.getString(K_EXCLUDE_TIME_END);
            couponType = json.getString(K_COUPON_TYPE);
            couponName = json.getString(K_COUPON_NAME);
            // Reads into the existing final payMethod; a false result stops before option,
            // couponFoodId and foodSpecificationAndPractice are read.
            if (!json.tryReadInto(K_PAY_METHOD, payMethod)) {
                return null;
            }
            option = json.getInt(K_OPTION);
            couponFoodId = json.getString(K_COUPON_FOOD_ID);
            foodSpecificationAndPractice = json.getString(K_FOOD_SPECIFICATION_AND_PRACTICE);
        }
       catch (Throwable e) {
           return null;
        }
        return json;
    }


    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putString(K_ACTIVITY_ID, activityId);
            json.putString(K_COUPON_ID, couponId);
            json.putObjectArray(K_FOOD_EXCLUDE, foodExclude);
            json.putObjectArray(K_FOOD_INCLUDE, foodInclude);
            json.putObjectArray(K_SHARE_ACTIVITYS, shareActivitys);
            json.putString(K_DATE_START_ACTIVITY, dateStartActivity);
            json.putString(K_DATE_END_ACTIVITY, dateEndActivity);
            json.putString(K_DATE_START_COUPON, dateStartCoupon);
            json.putString(K_DATE_END_COUPON, dateEndCoupon);
            json.putFloat(K_MIN_FEE, minFee);
            json.putInt(K_EXCLUDE_MONDAY, excludeMonday);
            json.putInt(K_EXCLUDE_TUESDAY, excludeTuesday);
            json.putInt(K_EXCLUDE_WEDNESDAY, excludeWednesday);
            json.putInt(K_EXCLUDE_THURSDAY, excludeThursday);
            json.putInt(K_EXCLUDE_FRIDAY, excludeFriday);
            json.putInt(K_EXCLUDE_SATURDAY, excludeSaturday);
            json.putInt(K_EXCLUDE_SUNDAY, excludeSunday);
            json.putInt(K_EXCLUDE_HOLIDAY, excludeHoliday);
            json.putString(K_EXCLUDE_TIME_START, excludeTimeStart);
            json.putString(K_EXCLUDE_TIME_END, excludeTimeEnd);
            json.putString(K_COUPON_TYPE, couponType);
            json.putString(K_COUPON_NAME, couponName);
            json.putObject(K_PAY_METHOD, payMethod);
            json.putInt(K_OPTION, option);
            json.putString(K_FOOD_SPECIFICATION_AND_PRACTICE, foodSpecificationAndPractice);
        } catch (Throwable e) {
            return null;
        }

        return json;
    }

    /**
     * Key names shared by the JSON read and write; renaming one leaves previously stored JSON
     * unreadable under the new key.
     */
    public final static String K_ACTIVITY_ID = "activity_id";
    public final static String K_COUPON_ID = "coupon_id";
    public final static String K_FOOD_EXCLUDE = "food_exclude";
    public final static String K_FOOD_INCLUDE = "food_include";
    public final static String K_SHARE_ACTIVITYS = "share_activitys";
    public final static String K_DATE_START_ACTIVITY = "date_start_activity";
    public final static String K_DATE_END_ACTIVITY = "date_end_activity";
    public final static String K_DATE_START_COUPON = "date_start_coupon";
    public final static String K_DATE_END_COUPON = "date_end_coupon";
    public final static String K_MIN_FEE = "min_fee";
    public final static String K_EXCLUDE_MONDAY = "exclude_monday";
    public final static String K_EXCLUDE_TUESDAY = "exclude_tuesday";
    public final static String K_EXCLUDE_WEDNESDAY = "exclude_wednesday";
    public final static String K_EXCLUDE_THURSDAY = "exclude_thursday";
    public final static String K_EXCLUDE_FRIDAY = "exclude_friday";
    public final static String K_EXCLUDE_SATURDAY = "exclude_saturday";
    public final static String K_EXCLUDE_SUNDAY = "exclude_sunday";
    public final static String K_EXCLUDE_HOLIDAY = "exclude_holiday";
    public final static String K_EXCLUDE_TIME_START = "exclude_time_start";
    public final static String K_EXCLUDE_TIME_END = "exclude_time_end";
    public final static String K_COUPON_TYPE = "coupon_type";
    public final static String K_COUPON_NAME = "coupon_name";
    public final static String K_PAY_METHOD = "payMethod";
    public final static String K_OPTION = "option";
    public final static String K_COUPON_FOOD_ID = "couponFoodId";

    public final static String K_FOOD_SPECIFICATION_AND_PRACTICE = "foodSpecificationAndPractice";//菜品规格做法id

    @Override
    public boolean read(DataReader reader, int version) {
        try {

            activityId = reader.readUTF();
            couponId = reader.readUTF();
            foodExclude = CouponFoodItem.DEFAULT.readArray(reader, version);
            foodInclude = CouponFoodItem.DEFAULT.readArray(reader, version);
            shareActivitys = HotelActivity.DEFAULT.readArray(reader, version);
            dateStartActivity = reader.readUTF();
            dateEndActivity = reader.readUTF();
            dateStartCoupon = reader.readUTF();
            dateEndCoupon = reader.readUTF();
            minFee = reader.readFloat();
            excludeMonday = reader.readInt();
            excludeTuesday = reader.readInt();
            excludeWednesday = reader.readInt();
            excludeThursday = reader.readInt();
            excludeFriday = reader.readInt();
            excludeSaturday = reader.readInt();
            excludeSunday = reader.readInt();
            excludeHoliday = reader.readInt();
            excludeTimeStart = reader.readUTF();
            excludeTimeEnd = reader.readUTF();
            couponType = reader.readUTF();
            couponName = reader.readUTF();
            // A false result from the pay item aborts the read and leaves the fields before it
            // already changed.
            if (!payMethod.read(reader, version)) {
                return false;
            }
            // Written only for versions above 76; for older data option keeps its current value, 0
            // on a fresh object.
            if (version > 76) {
                option = reader.readInt();
            }
            // Present only for versions above DATA_VERSION_23905_PREVIOUS, such as SAVE_VERSION;
            // older data keeps the field's current value.
            if (version > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                foodSpecificationAndPractice = reader.readUTF();
            }
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean write(DataWriter2 writer, int version) {
        try {

            writer.writeUTF(activityId);
            writer.writeUTF(couponId);
            writeSaveableArray(writer, foodExclude, version);
            writeSaveableArray(writer, foodInclude, version);
            writeSaveableArray(writer, shareActivitys, version);
            writer.writeUTF(dateStartActivity);
            writer.writeUTF(dateEndActivity);
            writer.writeUTF(dateStartCoupon);
            writer.writeUTF(dateEndCoupon);
            writer.writeFloat(minFee);
            writer.writeInt(excludeMonday);
            writer.writeInt(excludeTuesday);
            writer.writeInt(excludeWednesday);
            writer.writeInt(excludeThursday);
            writer.writeInt(excludeFriday);
            writer.writeInt(excludeSaturday);
            writer.writeInt(excludeSunday);
            writer.writeInt(excludeHoliday);
            writer.writeUTF(excludeTimeStart);
            writer.writeUTF(excludeTimeEnd);
            writer.writeUTF(couponType);
            writer.writeUTF(couponName);
            payMethod.write(writer, version);
            // Same threshold as the read side, so a reader given the same version consumes option
            // only when it was written.
            if (version > 76) {
                writer.writeInt(option);
            }
            if (version > DataVersionConstants.DATA_VERSION_23905_PREVIOUS) {
                writer.writeUTF(foodSpecificationAndPractice);
            }
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean read(DataReader reader) {
        try {

            activityId = reader.readUTF();
            couponId = reader.readUTF();
            foodExclude = CouponFoodItem.DEFAULT.readArray(reader);
            foodInclude = CouponFoodItem.DEFAULT.readArray(reader);
            shareActivitys = HotelActivity.DEFAULT.readArray(reader);
            dateStartActivity = reader.readUTF();
            dateEndActivity = reader.readUTF();
            dateStartCoupon = reader.readUTF();
            dateEndCoupon = reader.readUTF();
            minFee = reader.readFloat();
            excludeMonday = reader.readInt();
            excludeTuesday = reader.readInt();
            excludeWednesday = reader.readInt();
            excludeThursday = reader.readInt();
            excludeFriday = reader.readInt();
            excludeSaturday = reader.readInt();
            excludeSunday = reader.readInt();
            excludeHoliday = reader.readInt();
            excludeTimeStart = reader.readUTF();
            excludeTimeEnd = reader.readUTF();
            couponType = reader.readUTF();
            couponName = reader.readUTF();
            // Uses the pay item's unversioned read, so it must pair with payMethod.write(writer)
            // below.
            if (!payMethod.read(reader)) {
                return false;
            }
            option = reader.readInt();
            foodSpecificationAndPractice = reader.readUTF();
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean write(DataWriter2 writer) {
        try {

            writer.writeUTF(activityId);
            writer.writeUTF(couponId);
            writeSaveableArray(writer, foodExclude);
            writeSaveableArray(writer, foodInclude);
            writeSaveableArray(writer, shareActivitys);
            writer.writeUTF(dateStartActivity);
            writer.writeUTF(dateEndActivity);
            writer.writeUTF(dateStartCoupon);
            writer.writeUTF(dateEndCoupon);
            writer.writeFloat(minFee);
            writer.writeInt(excludeMonday);
            writer.writeInt(excludeTuesday);
            writer.writeInt(excludeWednesday);
            writer.writeInt(excludeThursday);
            writer.writeInt(excludeFriday);
            writer.writeInt(excludeSaturday);
            writer.writeInt(excludeSunday);
            writer.writeInt(excludeHoliday);
            writer.writeUTF(excludeTimeStart);
            writer.writeUTF(excludeTimeEnd);
            writer.writeUTF(couponType);
            writer.writeUTF(couponName);
            payMethod.write(writer);
            writer.writeInt(option);
            writer.writeUTF(foodSpecificationAndPractice);
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "activity_id='" + activityId + '\'' +
                ", coupon_id='" + couponId + '\'' +
                ", food_exclude=" + Arrays.toString(foodExclude) +
                ", food_include=" + Arrays.toString(foodInclude) +
                ", share_activitys=" + Arrays.toString(shareActivitys) +
                ", date_start_activity='" + dateStartActivity + '\'' +
                ", date_end_activity='" + dateEndActivity + '\'' +
                ", date_start_coupon='" + dateStartCoupon + '\'' +
                ", date_end_coupon='" + dateEndCoupon + '\'' +
                ", min_fee=" + minFee +
                ", exclude_monday=" + excludeMonday +
                ", exclude_tuesday=" + excludeTuesday +
                ", exclude_wednesday=" + excludeWednesday +
                ", exclude_thursday=" + excludeThursday +
                ", exclude_friday=" + excludeFriday +
                ", exclude_saturday=" + excludeSaturday +
                ", exclude_sunday=" + excludeSunday +
                ", exclude_holiday=" + excludeHoliday +
                ", exclude_time_start='" + excludeTimeStart + '\'' +
                ", exclude_time_end='" + excludeTimeEnd + '\'' +
                ", coupon_type='" + couponType + '\'' +
                ", coupon_name='" + couponName + '\'' +
                ", payMethod=" + payMethod +
                ", payMoney=" + payMoney +
                ", option=" + option +
                ", methods='" + methods + '\'' +
                ", norms='" + norms + '\'' +
                ", couponFoodId='" + couponFoodId + '\'' +
                ", foodSpecificationAndPractice='" + foodSpecificationAndPractice + '\'' +
                '}';
    }

    /**
     * Maps a coupon to the check record a payment carries. Cash coupons send type 1 with the codes
     * of all non-null excluded foods; every other type sends type 2 with the specification string
     * and the code of the first non-null included food.
     */
    public static FoodCheckRecord buildRequest(Coupon coupon) {
        FoodCheckRecord request = new FoodCheckRecord();
        boolean beCash = "cash".equals(coupon.getCouponType());
        // cash coupons ("cash" or "1") use type 1, all others type 2
        int couponType = (beCash || "1".equals(coupon.getCouponType())) ? 1 : 2;
        request.setType(couponType);
        // Food branch: with foodInclude [null, item "F1", item "F2"] the request gets food id
        // "F1".
        if (couponType == 2) {
            request.setFoodSpecificationAndPractice(coupon.getFoodSpecificationAndPractice());
            CouponFoodItem[] foodIds = coupon.getFoodInclude();
            if (foodIds != null && foodIds.length > 0) {
                for (int i = 0; i < foodIds.length; i++) {
                    CouponFoodItem foodID = foodIds[i];
                    if (foodID != null) {
                        request.setFoodId(foodID.getCode());
                        // Only the first non-null entry is used; later included foods are ignored.
                        break;
                    }
                }
            }
        } else {
            // When foodExclude is null or empty, setExcludeFoodIds is never called and the request
            // keeps its default.
            CouponFoodItem[] foodIds = coupon.getFoodExclude();
            if (foodIds != null && foodIds.length > 0) {
                StringList excludeFoodIds = new StringList();
                for (int i = 0; i < foodIds.length; i++) {
                    CouponFoodItem foodID = foodIds[i];
                    if (foodID != null) {
                        // Null entries are skipped, so the list can be shorter than the array.
                        excludeFoodIds.add(foodID.getCode());
                    }
                }
                request.setExcludeFoodIds(excludeFoodIds.subArray(0));
            }
        }
        return request;
    }

    /**
     * Works on this coupon's own payMethod rather than a copy, so each call also changes the
     * stored pay item and replaces its groupon info.
     */
    public PayOrderItem toPayInfo() {
        PayItem2 payMethod = getPayMethod();
        payMethod.setType(5);
        payMethod.setState(0);
        payMethod.setGrouponInfo(buildRequest(this));
        // Going through the float's string form keeps its short decimal: 0.1f becomes "0.1" and
        // then 0.1, where widening the float directly would give 0.10000000149011612.
        double payValue = NumericUtils.parseLeadingDouble(String.valueOf(payMethod.getValue()));
        return new PayOrderItem(payMethod, payValue, 1);
    }
}
