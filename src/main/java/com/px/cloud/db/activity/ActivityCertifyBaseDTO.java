/*
 * Holds one activity record and serializes it for the Saveable framework in binary and JSON form.
 * The record has an id, a name and type, start, end and creation times, scope settings, a quota,
 * and arrays of member grades, periods and foods. ActivityCertifyAdditionalPurchaseDTO and
 * ActivityCertifyDiscountDTO write their own fields first and then call these methods, so this
 * layout sits at the tail of their records. The binary write and read keep one fixed field order,
 * and the versioned write ignores its version. readObjectWithVersion records the version it reads
 * in a static field shared by this class and its subclasses.
 */
package com.px.cloud.db.activity;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.cloud.db.crmvip.CloudGetCardGradeRet;
import com.px.food.Food;

import java.io.IOException;

/**
 * 建立认证名目的基本信息实体类
 */
public class ActivityCertifyBaseDTO extends Saveable<ActivityCertifyBaseDTO> {

    private static final String TAG = "ActivityCertifyBaseDTO";
    /**
     * This is static, so every instance and subclass shares one value, and each versioned read
     * overwrites it with the latest version seen.
     */
    public static int PREV_VERSION = 0;
    /**
     * Shared instance; reading into it mutates the one object that every user of READER sees.
     */
    public static final ActivityCertifyBaseDTO READER = new ActivityCertifyBaseDTO();
    private long id;                    // 活动id
    private String activityName;        // 活动名称
    /**
     * The boxed Integer and Long fields start as null. Every binary and JSON write unboxes them,
     * so each must be set before writing; otherwise the write fails with false or null.
     */
    private Integer activityType;       // 活动类型
    private Long activityStartDate;     // 活动开始时间
    private Long activityEndDate;       // 活动结束时间
    private Long ctime;                 // 创建时间
    private Integer memberScope;        // 活动会员范畴
    private CloudGetCardGradeRet[] members;           // 会员等级信息列表
    private Integer goodsScope;         // 活动商品范畴
    private Integer quotaNum;           // 名额数量
    private Integer intervalScope;      // 有效期间设定
    private ActivityPeriod[] intervals;   // 有效期间的子项列表
    private Food[] foods;               // 活动指定的商品列表

    public void setId(long id) {
        this.id = id;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public void setActivityStartDate(Long activityStartDate) {
        this.activityStartDate = activityStartDate;
    }

    public void setActivityEndDate(Long activityEndDate) {
        this.activityEndDate = activityEndDate;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public void setMemberScope(Integer memberScope) {
        this.memberScope = memberScope;
    }

    public void setMembers(CloudGetCardGradeRet[] members) {
        this.members = members;
    }

    public void setGoodsScope(Integer goodsScope) {
        this.goodsScope = goodsScope;
    }

    public void setQuotaNum(Integer quotaNum) {
        this.quotaNum = quotaNum;
    }

    public void setIntervalScope(Integer intervalScope) {
        this.intervalScope = intervalScope;
    }

    public void setIntervals(ActivityPeriod[] intervals) {
        this.intervals = intervals;
    }

    public void setFoods(Food[] foods) {
        this.foods = foods;
    }

    public long getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public Long getActivityStartDate() {
        return activityStartDate;
    }

    public Long getActivityEndDate() {
        return activityEndDate;
    }

    public Long getCtime() {
        return ctime;
    }

    public Integer getMemberScope() {
        return memberScope;
    }

    public CloudGetCardGradeRet[] getMembers() {
        return members;
    }

    public Integer getGoodsScope() {
        return goodsScope;
    }

    public Integer getQuotaNum() {
        return quotaNum;
    }

    public Integer getIntervalScope() {
        return intervalScope;
    }

    public ActivityPeriod[] getIntervals() {
        return intervals;
    }


    public Food[] getFoods() {
        return foods;
    }
    public ActivityCertifyBaseDTO newObject() {
        return new ActivityCertifyBaseDTO();
    }

    public ActivityCertifyBaseDTO[] newArray(int size) {
        return new ActivityCertifyBaseDTO[size];
    }

    /**
     * Writes id, activityName, activityType, the three times, memberScope, members, goodsScope,
     * quotaNum, intervalScope, intervals and foods in that order, and read must consume exactly
     * this order. Any exception is swallowed and reported as false, leaving the bytes written so
     * far in dout.
     */
    public boolean write(DataOutput dout) {

        boolean ok = false;
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.activityName);
            dout.writeInt(this.activityType);
            dout.writeLong(this.activityStartDate);
            dout.writeLong(this.activityEndDate);
            dout.writeLong(this.ctime);
            dout.writeInt(this.memberScope);
            // Each array written with writeSaveableArray is read back in read by the element
            // type's READER.readArray, so the two sides must stay in step.
            writeSaveableArray(dout, this.members);
            dout.writeInt(this.goodsScope);
            dout.writeInt(this.quotaNum);
            dout.writeInt(this.intervalScope);
            writeSaveableArray(dout, this.intervals);
            writeSaveableArray(dout, this.foods);
            ok = true;
        } catch (Throwable e) {
        }
        return ok;
    }

    /**
     * The body is the same as write(DataOutput); version is not used, so both forms produce the
     * same bytes.
     */
    public boolean write(DataOutput dout, int version) {
        boolean ok = false;
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.activityName);
            dout.writeInt(this.activityType);
            dout.writeLong(this.activityStartDate);
            dout.writeLong(this.activityEndDate);
            dout.writeLong(this.ctime);
            dout.writeInt(this.memberScope);
            writeSaveableArray(dout, this.members);
            dout.writeInt(this.goodsScope);
            dout.writeInt(this.quotaNum);
            dout.writeInt(this.intervalScope);
            writeSaveableArray(dout, this.intervals);
            writeSaveableArray(dout, this.foods);
            ok = true;
        } catch (Throwable e) {

        }
        return ok;
    }

    /**
     * Arrays are passed to put unchanged. A null boxed field makes intValue or longValue throw,
     * and the method then returns null instead of dout.
     */
    public JsonObject write(JsonObject dout) {
        try {

            dout.put("id", this.id);
            dout.put("activityName", this.activityName);
            dout.put("activityType", this.activityType.intValue());
            dout.put("activityStartDate", this.activityStartDate.longValue());
            dout.put("activityEndDate", this.activityEndDate.longValue());
            dout.put("ctime", this.ctime.longValue());
            dout.put("memberScope", this.memberScope.intValue());
            dout.put("members", this.members);
            dout.put("goodsScope", this.goodsScope.intValue());
            dout.put("quotaNum", this.quotaNum.intValue());
            dout.put("intervalScope", this.intervalScope.intValue());
            dout.put("intervals", this.intervals);
            dout.put("foods", this.foods);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    /**
     * Follows write's order, reading the three time fields with readLLong. A failure partway
     * returns false and leaves the earlier fields changed.
     */
    public boolean read(DataInput din) {

        boolean ok = false;
        try {
            this.id = din.readLong();
            this.activityName = din.readUTF();
            this.activityType = din.readInt();
            this.activityStartDate = din.readLLong();
            this.activityEndDate = din.readLLong();
            this.ctime = din.readLLong();
            this.memberScope = din.readInt();
            // Each array is rebuilt by its element type's shared READER, in the same position
            // where write emitted it.
            this.members = CloudGetCardGradeRet.READER.readArray(din);
            this.goodsScope = din.readInt();
            this.quotaNum = din.readInt();
            this.intervalScope = din.readInt();
            this.intervals = ActivityPeriod.READER.readArray(din);
            this.foods = Food.READER.readArray(din);
            ok = true;
        } catch (Throwable e) {

        }
        return ok;
    }

    /**
     * Expects a version int before the record. It returns null for a null din, an unreadable
     * version or a failed read(din, version), and it sets PREV_VERSION before the body is read.
     */
    public ActivityCertifyBaseDTO readObjectWithVersion(DataInput din) {
        ActivityCertifyBaseDTO obj = null;
        int version;
        if (din != null) {
            try {
                version = din.readInt();
                PREV_VERSION = version;
            } catch (IOException e) {
                return obj;
            }

            obj = new ActivityCertifyBaseDTO();
            if (!obj.read(din, version)) {
                obj = null;
            }
        }
        return obj;
    }

    /**
     * Any key that cannot be read makes this return null, with the fields read before it already
     * overwritten.
     */
    public JsonObject read(JsonObject din) {
        try {

            this.id = din.readLong("id");
            this.activityName = din.readUTF("activityName");
            this.activityType = din.readInt("activityType");
            this.activityStartDate = din.readLong("activityStartDate");
            this.activityEndDate = din.readLong("activityEndDate");
            this.ctime = din.readLong("ctime");
            this.memberScope = din.readInt("memberScope");
            this.goodsScope = din.readInt("goodsScope");
            this.quotaNum = din.readInt("quotaNum");
            this.intervalScope = din.readInt("intervalScope");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

}
