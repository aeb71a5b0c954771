/*
 * Holds one coupon's rules (activity and coupon dates, weekday, holiday and time-slot exclusions,
 * minimum spend, included and excluded foods, shareable activities) together with the PayMethod
 * used to settle it. It converts between a CRM record, binary streams, JSON and the unnamed.Coupon
 * form. The binary write and read methods must list fields in the same order, and the versioned
 * pair only carries option when version > 76. getPay stamps the embedded PayMethod with type 5,
 * state 0 and a GrouponInfo built from coupon_type and the food lists, then wraps it in a Pay.
 * methods, norms and payMoney are never written by any write method, so they are lost on every
 * round trip unless passed on separately.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import unnamed.StringList;
import com.px.cloud.db.CloudCrmCouponInfo;
import com.px.order.Pay;

/**
 * 优惠券支付方式
 *
 */
public class Coupon extends Saveable<Coupon> implements ICouponPay {

    public static final int VERSION = 1;
    /**
     * Shared empty instance that serves as the element factory (newObject/newArray) when arrays of
     * Coupon are read, in the same way read uses CouponFood.READER and HotelActivity.READER.
     */
    public static final Coupon READER = new Coupon();

    /**
     * Bit within option, tested by isSuperposition; the CRM constructor sets it when getOverlay()
     * returns 1.
     */
    public static final int OPTION_SUPERPOSITION = 1; //是否叠加使用
    /**
     * 活动ID
     */
    private String activity_id = "";
    /**
     * 优惠券ID
     */
    private String coupon_id = "";
    /**
     * 排除菜品
     */
    private CouponFood[] food_exclude;
    /**
     * 包含菜品
     */
    private CouponFood[] food_include;
    /**
     * 可共享活动
     */
    private HotelActivity[] share_activitys;
    /**
     * 活动开始日期
     */
    private String date_start_activity = "";
    /**
     * 活动结束日期
     */
    private String date_end_activity = "";
    /**
     * 优惠券开始日期
     */
    private String date_start_coupon = "";
    /**
     * 优惠券结束日期
     */
    private String date_end_coupon = "";
    /**
     * 最低消费
     */
    private float min_fee = 0;
    /**
     * 排除周一 1是, 0否
     */
    private int exclude_monday = 0;
    /**
     * 排除周二 1是, 0否
     */
    private int exclude_tuesday = 0;
    /**
     * 排除周三 1是, 0否
     */
    private int exclude_wednesday = 0;
    /**
     * 排除周四 1是, 0否
     */
    private int exclude_thursday = 0;
    /**
     * 排除周五 1是, 0否
     */
    private int exclude_friday = 0;
    /**
     * 排除周六 1是, 0否
     */
    private int exclude_saturday = 0;
    /**
     * 排除周日 1是, 0否
     */
    private int exclude_sunday = 0;
    /**
     * 排除节假日 1是, 0否
     */
    private int exclude_holiday = 0;
    /**
     * 排除时段-开始时间
     */
    private String exclude_time_start = "";
    /**
     * 排除时段-结束时间
     */
    private String exclude_time_end = "";
    /**
     * 优惠方式 cash 现金, food 菜品
     */
    private String coupon_type = "";
    /**
     * 优惠方式名称
     */
    private String coupon_name = "";
    /**
     * 支付方式
     */
    private final PayMethod payMethod = new PayMethod();
    /**
     * Bit flags; the only bit defined here is OPTION_SUPERPOSITION. The versioned binary read
     * leaves it unchanged when version <= 76, so a fresh object keeps 0.
     */
    private int option = 0;

    
    /**
     * methods and norms are only filled by the CRM constructor and the setters, and no write
     * method outputs them, so toCoupon2 and valueOf drop them.
     */
    private String methods = "";
    private String norms = "";
    
    /**
     * Money paid with this coupon; no write method outputs it, so toCoupon2 and valueOf copy it
     * across explicitly, and setMoney stores a float into it.
     */
    private double payMoney ;

    /**
     * Used by newObject and READER; the three arrays stay null until read or set.
     */
    public Coupon() {
    }
      
    /**
     * coupon_name must be assigned before repPayMethod, because repPayMethod copies it into
     * payMethod's name. CRM amounts are divided by 100: a price of 1500 becomes a pay value of
     * 15.0, and a money rule of 5000 becomes a min_fee of 50.0. A type of 1 maps to "cash" and any
     * other value to "food". Dates, exclusions, food_exclude and share_activitys keep their
     * defaults.
     */
    public Coupon(CloudCrmCouponInfo crmInfo) {
    
        coupon_id = String.valueOf(crmInfo.getCouponId());
        coupon_name = crmInfo.getName();
        repPayMethod(crmInfo.getPrice(), crmInfo);
        coupon_type=crmInfo.getType()==1?"cash":"food";
        min_fee =crmInfo.getMoneyRule()/100f;
        food_include=repFoodInclude(crmInfo.getFoodId(),crmInfo.getGoodsName());
        option|=crmInfo.getOverlay()==1?OPTION_SUPERPOSITION:0;
        activity_id = String.valueOf(crmInfo.getActivityId());//活动id
        methods = crmInfo.getMethods();//优惠券使用方式
        norms = crmInfo.getNorms();//优惠券使用规范  
        // The return value is discarded, so the group id is not kept on this object.
        crmInfo.getCouponGroupId();//优惠券集合，未使用
        
    }
    
    /**
     * The pay method's id is the coupon id and its memo is "CRM" followed by the member id; type 5
     * and state 0 match what getPay sets again later.
     */
    private void repPayMethod(int price,CloudCrmCouponInfo crmInfo) {
        payMethod.setId(String.valueOf(crmInfo.getCouponId()));
        payMethod.setType(5);
        payMethod.setState(0);
        payMethod.setName(coupon_name);
        payMethod.setValue(price/100f);   //分
        payMethod.setMemo("CRM"+String.valueOf(crmInfo.getMemberId()));
        
    }
    
    /**
     * Always returns a one-element array, even when the code or name is null or empty, so
     * getGrouponInfo will pick this entry as the food id.
     */
    private CouponFood[] repFoodInclude(String foodCode,String foodName){
        CouponFood c[] = new CouponFood[1];
        CouponFood food = new CouponFood(foodCode,foodName);
        c[0]=food;
        return c;
    }

    /**
     * The factory pair lets Saveable array readers create elements and arrays of this type.
     */
    @Override
    public Coupon newObject() {
        return new Coupon();
    }

    @Override
    public Coupon[] newArray(int size) {
        return new Coupon[size];
    }

    /**
     * The field order here is the binary layout and must match read(DataInput) exactly. Any
     * Throwable yields false, and whatever was already written stays in the output.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(activity_id);
            dout.writeUTF(coupon_id);
            super.writeSaveableArray(dout, food_exclude);
            super.writeSaveableArray(dout, food_include);
            super.writeSaveableArray(dout, share_activitys);
            dout.writeUTF(date_start_activity);
            dout.writeUTF(date_end_activity);
            dout.writeUTF(date_start_coupon);
            dout.writeUTF(date_end_coupon);
            dout.writeFloat(min_fee);
            dout.writeInt(exclude_monday);
            dout.writeInt(exclude_tuesday);
            dout.writeInt(exclude_wednesday);
            dout.writeInt(exclude_thursday);
            dout.writeInt(exclude_friday);
            dout.writeInt(exclude_saturday);
            dout.writeInt(exclude_sunday);
            dout.writeInt(exclude_holiday);
            dout.writeUTF(exclude_time_start);
            dout.writeUTF(exclude_time_end);
            dout.writeUTF(coupon_type);
            dout.writeUTF(coupon_name);
            payMethod.write(dout);
            dout.writeInt(option);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Follows the same order as write(DataOutput), but passes version on to nested arrays and
     * payMethod, and writes option only when version > 76. A stream must therefore be read back
     * with the same version, or the fields after payMethod shift.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(activity_id);
            dout.writeUTF(coupon_id);
            super.writeSaveableArray(dout, food_exclude, version);
            super.writeSaveableArray(dout, food_include, version);
            super.writeSaveableArray(dout, share_activitys, version);
            dout.writeUTF(date_start_activity);
            dout.writeUTF(date_end_activity);
            dout.writeUTF(date_start_coupon);
            dout.writeUTF(date_end_coupon);
            dout.writeFloat(min_fee);
            dout.writeInt(exclude_monday);
            dout.writeInt(exclude_tuesday);
            dout.writeInt(exclude_wednesday);
            dout.writeInt(exclude_thursday);
            dout.writeInt(exclude_friday);
            dout.writeInt(exclude_saturday);
            dout.writeInt(exclude_sunday);
            dout.writeInt(exclude_holiday);
            dout.writeUTF(exclude_time_start);
            dout.writeUTF(exclude_time_end);
            dout.writeUTF(coupon_type);
            dout.writeUTF(coupon_name);
            payMethod.write(dout, version);
            // Versions 76 and below carry no option int.
            if(version > 76) {
                dout.writeInt(option);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Mirrors write(DataOutput). On failure, fields read before the error have already been
     * overwritten, so the object is left partly updated.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            activity_id = din.readUTF();
            coupon_id = din.readUTF();
            food_exclude = (CouponFood[]) CouponFood.READER.readArray(din);
            food_include = (CouponFood[]) CouponFood.READER.readArray(din);
            share_activitys = (HotelActivity[]) HotelActivity.READER.readArray(din);
            date_start_activity = din.readUTF();
            date_end_activity = din.readUTF();
            date_start_coupon = din.readUTF();
            date_end_coupon = din.readUTF();
            min_fee = din.readFloat();
            exclude_monday = din.readInt();
            exclude_tuesday = din.readInt();
            exclude_wednesday = din.readInt();
            exclude_thursday = din.readInt();
            exclude_friday = din.readInt();
            exclude_saturday = din.readInt();
            exclude_sunday = din.readInt();
            exclude_holiday = din.readInt();
            exclude_time_start = din.readUTF();
            exclude_time_end = din.readUTF();
            coupon_type = din.readUTF();
            coupon_name = din.readUTF();
            // payMethod is final and is filled in place; if it fails, option is not read and false
            // is returned.
            if(!payMethod.read(din)) {
                return false;
            }
            option = din.readInt();
            
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Mirrors write(DataOutput, int); with version <= 76 no option is read and the previous value
     * is kept.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            activity_id = din.readUTF();
            coupon_id = din.readUTF();
            food_exclude = (CouponFood[]) CouponFood.READER.readArray(din, version);
            food_include = (CouponFood[]) CouponFood.READER.readArray(din, version);
            share_activitys = (HotelActivity[]) HotelActivity.READER.readArray(din, version);
            date_start_activity = din.readUTF();
            date_end_activity = din.readUTF();
            date_start_coupon = din.readUTF();
            date_end_coupon = din.readUTF();
            min_fee = din.readFloat();
            exclude_monday = din.readInt();
            exclude_tuesday = din.readInt();
            exclude_wednesday = din.readInt();
            exclude_thursday = din.readInt();
            exclude_friday = din.readInt();
            exclude_saturday = din.readInt();
            exclude_sunday = din.readInt();
            exclude_holiday = din.readInt();
            exclude_time_start = din.readUTF();
            exclude_time_end = din.readUTF();
            coupon_type = din.readUTF();
            coupon_name = din.readUTF();
            if(!payMethod.read(din, version)) {
                return false;
            }
            if(version > 76) {
                option = din.readInt();
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Keys match write(JsonObject). Returns null on any Throwable or when the payMethod entry
     * cannot be read into the existing payMethod; otherwise returns the same din.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            activity_id = din.readUTF("activity_id");
            coupon_id = din.readUTF("coupon_id");
            food_exclude = (CouponFood[]) din.readSaveableArray("food_exclude", CouponFood.READER);
            food_include = (CouponFood[]) din.readSaveableArray("food_include", CouponFood.READER);
            share_activitys = (HotelActivity[]) din.readSaveableArray("share_activitys", HotelActivity.READER);
            date_start_activity = din.readUTF("date_start_activity");
            date_end_activity = din.readUTF("date_end_activity");
            date_start_coupon = din.readUTF("date_start_coupon");
            date_end_coupon = din.readUTF("date_end_coupon");
            min_fee = din.readFloat("min_fee");
            exclude_monday = din.readInt("exclude_monday");
            exclude_tuesday = din.readInt("exclude_tuesday");
            exclude_wednesday = din.readInt("exclude_wednesday");
            exclude_thursday = din.readInt("exclude_thursday");
            exclude_friday = din.readInt("exclude_friday");
            exclude_saturday = din.readInt("exclude_saturday");
            exclude_sunday = din.readInt("exclude_sunday");
            exclude_holiday = din.readInt("exclude_holiday");
            exclude_time_start = din.readUTF("exclude_time_start");
            exclude_time_end = din.readUTF("exclude_time_end");
            coupon_type = din.readUTF("coupon_type");
            coupon_name = din.readUTF("coupon_name");
            // readSaveableNotNull fills the final payMethod in place, because the field cannot be
            // reassigned.
            if(!din.readSaveableNotNull("payMethod", payMethod)) {
                return null;
            }
            option = din.readInt("option");
            return din;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Writes the same keys read(JsonObject) expects, without methods, norms or payMoney; returns
     * null on failure.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("activity_id", activity_id);
            dout.put("coupon_id", coupon_id);
            dout.put("food_exclude", food_exclude);
            dout.put("food_include", food_include);
            dout.put("share_activitys", share_activitys);
            dout.put("date_start_activity", date_start_activity);
            dout.put("date_end_activity", date_end_activity);
            dout.put("date_start_coupon", date_start_coupon);
            dout.put("date_end_coupon", date_end_coupon);
            dout.put("min_fee", min_fee);
            dout.put("exclude_monday", exclude_monday);
            dout.put("exclude_tuesday", exclude_tuesday);
            dout.put("exclude_wednesday", exclude_wednesday);
            dout.put("exclude_thursday", exclude_thursday);
            dout.put("exclude_friday", exclude_friday);
            dout.put("exclude_saturday", exclude_saturday);
            dout.put("exclude_sunday", exclude_sunday);
            dout.put("exclude_holiday", exclude_holiday);
            dout.put("exclude_time_start", exclude_time_start);
            dout.put("exclude_time_end", exclude_time_end);
            dout.put("coupon_type", coupon_type);
            dout.put("coupon_name", coupon_name);
            dout.put("payMethod", payMethod);
            dout.put("option", option);
            
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public CouponFood[] getFood_exclude() {
        return food_exclude;
    }

    public void setFood_exclude(CouponFood[] food_exclude) {
        this.food_exclude = food_exclude;
    }

    public CouponFood[] getFood_include() {
        return food_include;
    }

    public void setFood_include(CouponFood[] food_include) {
        this.food_include = food_include;
    }

    public HotelActivity[] getShare_activitys() {
        return share_activitys;
    }

    public void setShare_activitys(HotelActivity[] share_activitys) {
        this.share_activitys = share_activitys;
    }

    public String getDate_start_activity() {
        return date_start_activity;
    }

    public void setDate_start_activity(String date_start_activity) {
        this.date_start_activity = date_start_activity;
    }

    public String getDate_end_activity() {
        return date_end_activity;
    }

    public void setDate_end_activity(String date_end_activity) {
        this.date_end_activity = date_end_activity;
    }

    public String getDate_start_coupon() {
        return date_start_coupon;
    }

    public void setDate_start_coupon(String date_start_coupon) {
        this.date_start_coupon = date_start_coupon;
    }

    public String getDate_end_coupon() {
        return date_end_coupon;
    }

    public void setDate_end_coupon(String date_end_coupon) {
        this.date_end_coupon = date_end_coupon;
    }

    public float getMin_fee() {
        return min_fee;
    }

    public void setMin_fee(float min_fee) {
        this.min_fee = min_fee;
    }

    public int getExclude_monday() {
        return exclude_monday;
    }

    public void setExclude_monday(int exclude_monday) {
        this.exclude_monday = exclude_monday;
    }

    public int getExclude_tuesday() {
        return exclude_tuesday;
    }

    public void setExclude_tuesday(int exclude_tuesday) {
        this.exclude_tuesday = exclude_tuesday;
    }

    public int getExclude_wednesday() {
        return exclude_wednesday;
    }

    public void setExclude_wednesday(int exclude_wednesday) {
        this.exclude_wednesday = exclude_wednesday;
    }

    public int getExclude_thursday() {
        return exclude_thursday;
    }

    public void setExclude_thursday(int exclude_thursday) {
        this.exclude_thursday = exclude_thursday;
    }

    public int getExclude_friday() {
        return exclude_friday;
    }

    public void setExclude_friday(int exclude_friday) {
        this.exclude_friday = exclude_friday;
    }

    public int getExclude_saturday() {
        return exclude_saturday;
    }

    public void setExclude_saturday(int exclude_saturday) {
        this.exclude_saturday = exclude_saturday;
    }

    public int getExclude_sunday() {
        return exclude_sunday;
    }

    public void setExclude_sunday(int exclude_sunday) {
        this.exclude_sunday = exclude_sunday;
    }

    public int getExclude_holiday() {
        return exclude_holiday;
    }

    public void setExclude_holiday(int exclude_holiday) {
        this.exclude_holiday = exclude_holiday;
    }

    public String getExclude_time_start() {
        return exclude_time_start;
    }

    public void setExclude_time_start(String exclude_time_start) {
        this.exclude_time_start = exclude_time_start;
    }

    public String getExclude_time_end() {
        return exclude_time_end;
    }

    public void setExclude_time_end(String exclude_time_end) {
        this.exclude_time_end = exclude_time_end;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public String getNorms() {
        return norms;
    }

    public void setNorms(String norms) {
        this.norms = norms;
    }
    
    public PayMethod getPayMethod() {
        return payMethod;
    }
    
    /**
     * The fields are copied into the existing final payMethod rather than replacing it, so
     * references obtained from getPayMethod stay current; a null argument is ignored.
     */
    public void setPayMethod(PayMethod payMethod) {
        if(payMethod != null) {
            this.payMethod.copyData(payMethod);
        }
    }

    /**
     * Mutates the shared payMethod on every call. The Pay amount comes from payMethod's value, not
     * from payMoney.
     */
    public Pay getPay() {
        payMethod.setType(5);
        payMethod.setState(0);
        payMethod.setGrouponInfo(getGrouponInfo(this));
        return new Pay(payMethod, payMethod.getValue(), 1);
    }

    /**
     * Any coupon_type other than exactly "cash" (including "" or null) is treated as a food coupon
     * of type 2. Food coupons get the code of the first non-null entry in food_include. Cash
     * coupons get the codes of every non-null entry in food_exclude; for example, codes A, null, B
     * give A and B. A null or empty array leaves that field unset.
     */
    private static GrouponInfo getGrouponInfo(Coupon coupon) {
        GrouponInfo ret = new GrouponInfo();
        
        final boolean isFoodGroupon = !"cash".equals(coupon.getCoupon_type());
        ret.setType(isFoodGroupon ? 2 : 1);
        
        if(isFoodGroupon) {
            CouponFood[] foods = coupon.getFood_include();
            if(foods != null && foods.length > 0) {
                for(int i=0; i<foods.length; i++) {
                    CouponFood food = foods[i];
                    if(food != null) {
                        ret.setFoodId(food.getCode());
                        break;
                    }
                }
            }
        } else {
            CouponFood[] foods = coupon.getFood_exclude();
            if(foods != null && foods.length > 0) {
                StringList ids = new StringList();
                for(int i=0; i<foods.length; i++) {
                    CouponFood food = foods[i];
                    if(food != null) {
                        ids.add(food.getCode());
                    }
                }
                ret.setExcludeFoodIds(ids.subArray(0));
            }
        }
        return ret;
    }

    public double getPayMoney() {
        return payMoney;
    }

    /**
     * This coupon in the program's version's form, as the bill argument (unnamed.OrderParams)
     * holds it: unnamed.Coupon keeps the same JSON layout. The money paid with it goes along.
     */
    public unnamed.Coupon toCoupon2() {
        // The conversion goes through JSON: this object writes itself into a fresh JsonObject,
        // which the new instance then reads. payMoney is passed on separately because the JSON
        // carries none.
        unnamed.Coupon ret = new unnamed.Coupon();
        ret.read(write(new JsonObject()));
        ret.assignPayMoney(payMoney);
        return ret;
    }

    /** The coupon of the bill argument in this form, with the money paid with it. */
    public static Coupon valueOf(unnamed.Coupon coupon) {
        // Like toCoupon2 in reverse: a JSON write then read, with payMoney copied afterwards
        // because the JSON does not hold it.
        Coupon ret = new Coupon();
        ret.read(JsonObject.of(coupon.write(new JsonObject())));
        ret.setPayMoney(coupon.getPayMoney());
        return ret;
    }
    
    /**
     * Decided by the pay method alone, not by which constructor built this coupon.
     */
    public boolean isCrmCoupon() {
        return payMethod.isCRMCoupon();
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Widens the float into the double payMoney.
     */
    @Override
    public void setMoney(float money) {
        this.payMoney = money;
    }

    @Override
    public boolean isCoupon() {
        return true;
    }
    
    /**
     * Tests the OPTION_SUPERPOSITION bit: an option of 1 gives true and 0 gives false.
     */
    public boolean isSuperposition() {
        return (option & OPTION_SUPERPOSITION) > 0;
    }
}
