/*
 * Holds one order's discount amounts by kind, each as a long, and moves them between a
 * FoodDiscount, a binary stream and a JSON object. The FoodDiscount constructor fills seven of the
 * eight amounts through NewCloudServerOrder.INT_100, and amtMeituanReserveDiscount is set only
 * through its setter or a read. The binary write and read share one fixed field order, while the
 * JSON pair is keyed by field name, so key order there does not matter. READER is a shared empty
 * instance whose newObject and newArray supply fresh objects and arrays of this type.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.FoodDiscount;

public class NewCloudDiscountDetail extends Saveable<NewCloudDiscountDetail> {
    public static final NewCloudDiscountDetail READER = new NewCloudDiscountDetail();

    private long amtMeituanReserveDiscount;//美团预定折扣
    private long amtComboDiscount;//套餐折扣
    private long amtSingleDiscount;//单品折扣
    private long amtTimeFoodDiscount;//时价菜折扣
    private long amtVipDiscount;//会员折扣

    private long amtVipPriceDiscount;//会员价折扣

    private long amtFullDiscount;//整单折扣
    private long amtPartDiscount;//部分单品折扣


    public NewCloudDiscountDetail() {
    }

    /**
     * Copies seven amounts from the FoodDiscount, each passed through NewCloudServerOrder.INT_100,
     * and leaves amtMeituanReserveDiscount at 0. A null foodDiscount throws on the first getter
     * call.
     */
    public NewCloudDiscountDetail(FoodDiscount foodDiscount){
        amtComboDiscount=NewCloudServerOrder.INT_100(foodDiscount.getComboDiscount());
        amtSingleDiscount=NewCloudServerOrder.INT_100(foodDiscount.getSingleDiscount());
        amtTimeFoodDiscount=NewCloudServerOrder.INT_100(foodDiscount.getTimeDiscount());
        amtVipDiscount=NewCloudServerOrder.INT_100(foodDiscount.getVipDiscountDiscount());
        amtVipPriceDiscount=NewCloudServerOrder.INT_100(foodDiscount.getVipPriceDiscount());
        amtFullDiscount=NewCloudServerOrder.INT_100(foodDiscount.getFullDiscount());
        amtPartDiscount=NewCloudServerOrder.INT_100(foodDiscount.getPartDiscount());

    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeLong(amtSingleDiscount);
            dout.writeLong(amtComboDiscount);
            dout.writeLong(amtVipDiscount);
            dout.writeLong(amtTimeFoodDiscount);

            dout.writeLong(amtVipPriceDiscount);
            dout.writeLong(amtPartDiscount);
            dout.writeLong(amtFullDiscount);
            dout.writeLong(amtMeituanReserveDiscount);
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            amtSingleDiscount = din.readLong();
            amtComboDiscount = din.readLong();
            amtVipDiscount = din.readLong();
            amtTimeFoodDiscount = din.readLong();

            amtVipPriceDiscount = din.readLong();
            amtPartDiscount = din.readLong();
            amtFullDiscount = din.readLong();
            amtMeituanReserveDiscount = din.readLong();
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject map) {
        amtComboDiscount = map.readLong("amtComboDiscount");
        amtSingleDiscount = map.readLong("amtSingleDiscount");
        amtTimeFoodDiscount = map.readLong("amtTimeFoodDiscount");
        amtVipDiscount = map.readLong("amtVipDiscount");
        amtVipPriceDiscount = map.readLong("amtVipPriceDiscount");
        amtPartDiscount = map.readLong("amtPartDiscount");
        amtFullDiscount = map.readLong("amtFullDiscount");
        amtMeituanReserveDiscount = map.readLong("amtMeituanReserveDiscount");
        return map;
    }

    @Override
    public JsonObject write(JsonObject map) {
        map.put("amtComboDiscount", amtComboDiscount);
        map.put("amtSingleDiscount", amtSingleDiscount);
        map.put("amtTimeFoodDiscount", amtTimeFoodDiscount);
        map.put("amtVipDiscount", amtVipDiscount);
        map.put("amtVipPriceDiscount", amtVipPriceDiscount);
        map.put("amtPartDiscount", amtPartDiscount);
        map.put("amtFullDiscount", amtFullDiscount);
        map.put("amtMeituanReserveDiscount", amtMeituanReserveDiscount);
        return map;
    }

    /**
     * Sums seven amounts and leaves out amtMeituanReserveDiscount. For example, combo 500, single
     * 200 and full 300 with the rest at 0 give 1000. The long sum wraps silently on overflow.
     */
    public long getAllDiscount(){
        return amtComboDiscount+amtSingleDiscount+amtTimeFoodDiscount+
                amtVipDiscount+amtVipPriceDiscount+amtPartDiscount+amtFullDiscount;
    }

    @Override
    public NewCloudDiscountDetail newObject() {
        return new NewCloudDiscountDetail();
    }

    @Override
    public NewCloudDiscountDetail[] newArray(int size) {
        return new NewCloudDiscountDetail[size];
    }

    public long getAmtSingleDiscount() {
        return amtSingleDiscount;
    }

    public void setAmtSingleDiscount(long amtSingleDiscount) {
        this.amtSingleDiscount = amtSingleDiscount;
    }

    public long getAmtComboDiscount() {
        return amtComboDiscount;
    }

    public void setAmtComboDiscount(long amtComboDiscount) {
        this.amtComboDiscount = amtComboDiscount;
    }

    public long getAmtVipDiscount() {
        return amtVipDiscount;
    }

    public void setAmtVipDiscount(long amtVipDiscount) {
        this.amtVipDiscount = amtVipDiscount;
    }

    public long getAmtTimeFoodDiscount() {
        return amtTimeFoodDiscount;
    }

    public void setAmtTimeFoodDiscount(long amtTimeFoodDiscount) {
        this.amtTimeFoodDiscount = amtTimeFoodDiscount;
    }

    public long getAmtVipPriceDiscount() {
        return amtVipPriceDiscount;
    }

    public void setAmtVipPriceDiscount(long amtVipPriceDiscount) {
        this.amtVipPriceDiscount = amtVipPriceDiscount;
    }

    public long getAmtPartDiscount() {
        return amtPartDiscount;
    }

    public void setAmtPartDiscount(long amtPartDiscount) {
        this.amtPartDiscount = amtPartDiscount;
    }

    public long getAmtFullDiscount() {
        return amtFullDiscount;
    }

    public void setAmtFullDiscount(long amtFullDiscount) {
        this.amtFullDiscount = amtFullDiscount;
    }

    public long getAmtMeituanReserveDiscount() {
        return amtMeituanReserveDiscount;
    }

    public void setAmtMeituanReserveDiscount(long amtMeituanReserveDiscount) {
        this.amtMeituanReserveDiscount = amtMeituanReserveDiscount;
    }
}
