/*
 * Holds one ordered dish line: quantity and finished quantity, its money amount, status bits,
 * staff and operation records, and a Commodity snapshot with specification, practices and
 * additions. The line is written and read three ways: as a JsonObject, as a fixed
 * DataOutput/DataInput layout, and as a versioned layout where each field appears only above a
 * version threshold. In each pair the read side must consume fields in exactly the order and under
 * the same conditions as the write side. The static price helpers combine an integer base price
 * with practice surcharges and addition charges, dividing per-quantity values by num for weighed
 * food. The instance pricing methods feed this line's specification, practices, additions and
 * quantity into those helpers.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.ArrayTool;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;

import java.util.List;

/**
 * Orders sort by startTime through compareTo, and the newObject/newArray overrides let
 * Saveable-based readers build instances and arrays of this type.
 */
public class SingleOrder extends Saveable<SingleOrder> implements ISingleOrder, Comparable<SingleOrder> {
    /**
     * A shared instance of the type, in the same style as the READER constants of the other types
     * that this class reads with.
     */
    public static final SingleOrder READER = new SingleOrder();
    /**
     * Each flag is a distinct bit, so several can be combined in option; the is* tests use (option
     * & FLAG) > 0, and the mutators set or clear single bits.
     */
    public final static int OPTION_WAIT = 1;//等叫
    public final static int OPTION_URGE = 2;//已催
    public final static int OPTION_GIFT = 4;//赠
    public final static int OPTION_CANCEL = 8;//退
    public final static int OPTION_VIP = 16;//会员
    public final static int OPTION_COMBO = 32;//套餐
    public final static int OPTION_WEB = 64;//web
    public final static int OPTION_OUT = 128;//外卖记录
    public final static int OPTION_TMP = 256;//临时菜
    public final static int OPTION_AUTO_URGED = 512;//自动催菜
    public final static int OPTION_TEMPORARY = 1024;//临时菜
    public final static int OPTION_TE = 2048;//特调
    public final static int OPTION_CUICAI = 4096;//催菜
    public final static int OPTION_CANCEL_WAIT = 8192;//叫起
    public final static int OPTION_DELETE = 1 << 14;//删除
    public final static int OPTION_SERVER_VERSION = 1 << 15;
    public final static int OPTION_PHONE = 1 << 16;
    public final static int OPTION_HAND_POS = 1 << 17;
    public final static int OPTION_PHONE_MEIDA = 1 << 20;//美大手机预定订单
    /**
     * Bit 30 still gives a positive int, so the "> 0" style of test works for it; a flag at bit 31
     * would be negative.
     */
    public final static int OPTION_EDITING = 1 << 30;// 编辑中

    /**
     * Carried only by the DataOutput/DataInput formats, from version 72 in the versioned one.
     */
    private String mergeId = "";
    private String oldMergeId = "";

    /**
     * Identifier of this line; copy() takes it from the source, and getPrintDetailIds uses memo
     * for temporary items instead.
     */
    protected String detailId = "";
    protected String billId = ""; //账单id

    /**
     * A float currency amount for the whole line, not per unit: getPrice divides it by num for
     * real-time foods, and getReal subtracts the discounts from it.
     */
    protected float need = 0.0f;//实际应付金额（消费金额）

    /**
     * Compared with num by isFinished using a 0.0001 tolerance.
     */
    protected float finishNum = 0.0f;//完成数量
    protected String method = "";
    protected String waiterId = "";//员工信息

    protected String waiterName = "";//员工信息

    protected String memo = "";//备注
    /**
     * Bitmask of the OPTION_* constants; getFoodOption extracts a fixed subset of it.
     */
    protected int option = 0;
    protected int printState = 0;//打印状态
    /**
     * A float so weighed foods can have fractional quantities; many price helpers divide by it and
     * guard against 0.
     */
    protected float num = 0;
    protected int count = 0;
    protected long startTime = 0;//开始时间

    /**
     * Null means no discounts; getAllDiscount, getAllRealDiscount, getReal and getAdditionsMoney
     * all treat null as zero discount.
     */
    protected FoodDiscount discounts = null;//打折
    protected FoodCommission commission = null;

    /**
     * 菜品基础信息
     */
    protected final Commodity foodInfo = new Commodity();
    protected int itemid = 0;
    /**
     * Defaults to 100; in the versioned format it is stored only above version 26, so older
     * records keep this default.
     */
    protected int orderSingleDiscount = 100;


    protected int quickFinishId = 0;

    private String oldDetailIds = "";

    /**
     * Written in the versioned format only above version 56.
     */
    private int orderIndex = 0;//点单序号
    protected String orderSingleDiscountReason = "";

    /**
     * Used as the whole specification text by getSpecificationString when the OPTION_OUT bit is
     * set.
     */
    private String outSpecificationStr = "";//外卖订单 这里 不打印 菜品属性 和做法，打印里面显示这个字段，
    private String printCategory = "";//打印标识
    /**
     * Not part of any write or read below; copyByCoupon sets it on the copy after super.copy().
     */
    private float tempAllRealDiscount = 0;//临时缓存优惠券

    /**
     * Converts num and need with LongCalc.doubleToLong, adds 5 to the converted need before the
     * integer division, and scales by 100. When the converted quantity is 0 it returns 0 instead
     * of dividing. The versioned read uses it to fill realPrice for real-time foods in records
     * older than version 41.
     */
    public final int calcRealPrice() {
        long lnum = LongCalc.doubleToLong(num);
        int i;
        if (lnum != 0) {
            long lneed = LongCalc.doubleToLong(need) + 5;
            i = (int) (100 * lneed / lnum);
        } else {
            i = 0;
        }
        return i;
    }

    public String getOldDetailIds() {
        return oldDetailIds;
    }

    public void setOldDetailIds(String oldDetailIds) {
        this.oldDetailIds = oldDetailIds;
    }

    @Override
    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    @Override
    public float getNeed() {
        return need;
    }

    public void setNeed(float need) {
        this.need = need;
    }

    @Override
    public float getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(float finishNum) {
        this.finishNum = finishNum;
    }

    @Override
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public int getPrintState() {
        return printState;
    }

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    @Override
    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }


    /**
     * Builds a new SingleOrder from the interface view; food id and name go into the embedded
     * foodInfo, and the other scalars are copied one by one. Returns null for null input.
     */
    public static SingleOrder copy(ISingleOrder i) {
        if (i == null) {
            return null;
        }
        SingleOrder so = new SingleOrder();
        so.setDetailId(i.getDetailId());
        so.setFoodId(i.getFoodId());
        so.setName(i.getName());
        so.setNeed(i.getNeed());
        so.setFinishNum(i.getFinishNum());
        so.setMethod(i.getMethod());
        so.setWaiterId(i.getWaiterId());
        so.setMemo(i.getMemo());
        so.setOption(i.getOption());
        so.setPrintState(i.getPrintState());
        so.setNum(i.getNum());
        so.setCount(i.getCount());
        so.setStartTime(i.getStartTime());

        // A zero finish time leaves finishiInfo null, so getFinishTime on the copy still reports 0
        // without an extra holder object.
        long finishTime = i.getFinishTime();
        if (finishTime != 0) {
            if (so.finishiInfo == null) {
                so.finishiInfo = new FinishFoodInfo();
            }
            so.finishiInfo.setOpTime(finishTime);
        }

        // Discounts and commission go through their own copy methods, so the new line gets what
        // those return.
        so.setDiscounts(FoodDiscount.copy(i.getDiscounts()));
        so.setCommission(FoodCommission.copy(i.getCommission()));
        // This test reads the option already set on the copy, so it must stay after setOption.
        // Operator, reason and time are kept only for cancelled or gifted lines; otherwise opInfo
        // stays null and the op getters return "" or 0.
        if (so.isCancel() || so.isGift()) {
            FoodOpInfo mopInfo = new FoodOpInfo();
            so.opInfo = mopInfo;
            mopInfo.setReason(i.getReason());
            mopInfo.setOpId(i.getOpId());
            mopInfo.setOpTime(i.getOpTime());

        }
        return so;
    }

    /**
     * Returns null for a null array; each element goes through copy(ISingleOrder), so null
     * elements stay null in the same positions.
     */
    public static SingleOrder[] copy(ISingleOrder[] ipays) {
        if (ipays == null)
            return null;

        SingleOrder[] sos = new SingleOrder[ipays.length];
        for (int i = 0; i < sos.length; i++) {
            sos[i] = copy(ipays[i]);
        }
        return sos;
    }

    @Override
    public FoodDiscount getDiscounts() {
        return discounts;
    }

    public void setDiscounts(FoodDiscount discounts) {
        this.discounts = discounts;
    }

    @Override
    public FoodCommission getCommission() {
        return commission;
    }

    public void setCommission(FoodCommission commission) {
        this.commission = commission;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public Commodity getFoodInfo() {
        return foodInfo;
    }

    public int getOrderSingleDiscount() {
        return orderSingleDiscount;
    }

    public void setOrderSingleDiscount(int orderSingleDiscount) {
        this.orderSingleDiscount = orderSingleDiscount;
    }

    @Override
    public String getOpId() {
        // Reads the operator id from opInfo; when opInfo is null the result is "", and getOpTime
        // and getReason likewise fall back to 0 and "".
        return opInfo == null ? "" : opInfo.getOpId();
    }

    public String getOpName() {
        return opInfo == null ? "" : opInfo.getOpName();
    }

    @Override
    public long getOpTime() {
        return opInfo == null ? 0 : opInfo.getOpTime();
    }

    @Override
    public String getReason() {
        return opInfo == null ? "" : opInfo.getReason();
    }

    @Override
    public long getFinishTime() {
        // The finish time lives in finishiInfo's op time; null gives 0.
        return finishiInfo == null ? 0 : finishiInfo.getOpTime();
    }

    public FinishFoodInfo getFinishiInfo() {
        return finishiInfo;
    }

    public void setFinishiInfo(FinishFoodInfo finishiInfo) {
        this.finishiInfo = finishiInfo;
    }

    public FoodOpInfo getOpInfo() {
        return opInfo;
    }

    public void setOpInfo(FoodOpInfo opInfo) {
        this.opInfo = opInfo;
    }

    public int getQuickFinishId() {
        return quickFinishId;
    }

    public void setQuickFinishId(int quickFinishId) {
        this.quickFinishId = quickFinishId;
    }

    public FoodSpecification getSpecification() {
        return specification;
    }

    public void setSpecification(FoodSpecification specification) {
        this.specification = specification;
    }

    public FoodPractice getPractice() {
        // Returns only the first practice, or null for a null or empty array; versioned writes
        // below version 62 store just this one, so any further practices are not written there.
        return practices != null && practices.length > 0 ? practices[0] : null;
    }

    //兼容老版本的单个做法
    private void setPractice(FoodPractice practice) {
        // Wraps a single practice into a one-element array; a null practice leaves practices null,
        // not an empty array.
        this.practices = practice == null ? null : new FoodPractice[]{practice};
    }

    public FoodPractice[] getPractices() {
        return practices;
    }


    public void setPractices(FoodPractice[] practices) {
        this.practices = practices;
    }

    public FoodOpInfo getPriceChangeInfo() {
        return priceChangeInfo;
    }

    public void setPriceChangeInfo(FoodOpInfo priceChangeInfo) {
        this.priceChangeInfo = priceChangeInfo;
    }

    public String getOrderSingleDiscountReason() {
        return orderSingleDiscountReason;
    }

    public void setOrderSingleDiscountReason(String orderSingleDiscountReason) {
        this.orderSingleDiscountReason = orderSingleDiscountReason;
    }

    @Override
    public JsonObject write(JsonObject dout) {

        try {


            dout.put("detailId", detailId);
            dout.put("billId", billId);
            dout.put("need", need);
            dout.put("finishNum", finishNum);
            dout.put("method", method);
            dout.put("waiterId", waiterId);
            dout.put("waiterName", waiterName);
            dout.put("memo", memo);
            dout.put("option", option);
            dout.put("printState", printState);
            dout.put("num", num);
            dout.put("count", count);
            dout.put("startTime", startTime);
            dout.put("discounts", discounts);
            dout.put("commission", commission);
            dout.put("foodInfo", foodInfo);
            dout.put("itemid", itemid);
            dout.put("orderSingleDiscount", orderSingleDiscount);
            dout.put("finishiInfo", finishiInfo);
            dout.put("opInfo", opInfo);
            dout.put("quickFinishId", quickFinishId);
            dout.put("realPrice", realPrice);
            dout.put("foodActivityDetail", foodActivityDetail);

            dout.put("oldDetailIds", oldDetailIds);
            dout.put("specification", specification);
            dout.put("practices", practices);

            dout.put("orderIndex", orderIndex);
            dout.put("priceChangeInfo", priceChangeInfo);

            dout.put("outSpecificationStr", outSpecificationStr);
            dout.put("printCategory", printCategory);

            dout.put("foodAdditions", foodAdditions);

        } catch (Throwable t) {
            dout = null;
        }
        return dout;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {

            detailId = din.readUTF("detailId");
            billId = din.readUTF("billId");
            need = din.readFloat("need");
            finishNum = din.readFloat("finishNum");
            method = din.readUTF("method");
            waiterId = din.readUTF("waiterId");
            waiterName = din.readUTF("waiterName");
            memo = din.readUTF("memo");
            option = din.readInt("option");
            printState = din.readInt("printState");
            num = din.readFloat("num");
            count = din.readInt("count");
            startTime = din.readLong("startTime");
            discounts = (FoodDiscount) din.readSaveable("discounts", FoodDiscount.READER);
            commission = (FoodCommission) din.readSaveable("commission", FoodCommission.READER);

            // foodInfo is final, so it is passed in to be filled rather than assigned; a false
            // result aborts the read with null.
            if (!din.readSaveableNotNull("foodInfo", foodInfo)) {
                return null;
            }

            itemid = din.readInt("itemid");
            orderSingleDiscount = din.readInt("orderSingleDiscount");
            finishiInfo = (FinishFoodInfo) din.readSaveable("finishiInfo", FinishFoodInfo.READER);
            opInfo = (FoodOpInfo) din.readSaveable("opInfo", FoodOpInfo.READER);
            quickFinishId = din.readInt("quickFinishId");
            realPrice = din.readInt("realPrice");
            foodActivityDetail = (FoodActivityDetail) din.readSaveable("foodActivityDetail", FoodActivityDetail.READER);
            oldDetailIds = din.readUTF("oldDetailIds");
            specification = (FoodSpecification) din.readSaveable("specification", FoodSpecification.READER);
            practices = (FoodPractice[]) din.readSaveableArray("practices", FoodPractice.READER);
            orderIndex = din.readInt("orderIndex");
            priceChangeInfo = (FoodOpInfo) din.readSaveable("priceChangeInfo", FoodOpInfo.READER);
            outSpecificationStr = din.readUTF("outSpecificationStr");
            printCategory = din.readUTF("printCategory");
            foodAdditions = (FoodAddition[]) din.readSaveableArray("foodAdditions", FoodAddition.READER);

        } catch (Throwable t) {
            din = null;
        }

        return din;
    }

    @Override
    public String getFoodId() {
        return foodInfo.getId();
    }

    public void setFoodId(String foodId) {
        this.foodInfo.setId(foodId);
    }

    @Override
    public String getName() {
        return foodInfo.getName();
    }

    public void setName(String name) {
        this.foodInfo.setName(name);
    }

    public String getFoodType() {
        return foodInfo.getType();
    }


    public String getUnit() {
        return foodInfo.getUnit();
    }

    /**
     * Line amount minus all real discounts; for example need 30 with 5 of real discounts gives 25.
     */
    public float getReal() {
        return need - (discounts == null ? 0 : discounts.getAllRealDiscount());
    }

    /**
     * Real-time foods with a positive quantity use need/num (need 45, num 1.5 gives 30); otherwise
     * the integer catalog price is divided by 100 (2500 gives 25.0).
     */
    public float getPrice() {
        return foodInfo.isRealTime() && num > 0 ? need / num : foodInfo.getPrice() / 100.f;
    }

    public float getAllDiscount() {
        return discounts == null ? 0 : discounts.getAllDiscount();
    }

    public float getAllRealDiscount() {
        return discounts == null ? 0 : discounts.getAllRealDiscount();
    }

    /**
     * Cancelled wins over gifted, so a line with both bits shows only the cancel marker.
     */
    public String getOptionString() {
        return isCancel() ? "(退)" : (isGift() ? "(赠)" : "");
    }

    /**
     * isFree suppresses the gift marker but never the cancel marker.
     */
    public String getOptionString(boolean isFree) {
        return isCancel() ? "(退)" : (!isFree && isGift() ? "(赠)" : "");
    }

    public boolean isGift() {
        return (option & OPTION_GIFT) > 0;
    }

    public boolean isCancel() {
        return (option & OPTION_CANCEL) > 0;
    }

    public boolean isVip() {
        return (option & OPTION_VIP) > 0;
    }

    public boolean isCombo() {
        return (option & OPTION_COMBO) > 0;
    }

    /**
     * True once the remaining quantity is below 0.0001, which includes finishNum above num; for
     * example num 2 and finishNum 1.99995 count as finished.
     */
    public boolean isFinished() {
        return num - finishNum < 0.0001;
    }

    public boolean isWait() {
        return (option & OPTION_WAIT) > 0;
    }

    /**
     * Tests OPTION_CANCEL_WAIT, the bit that callFood sets.
     */
    public boolean isCall() {
        return (option & OPTION_CANCEL_WAIT) > 0;
    }

    public boolean isTemp() {
        return (option & OPTION_TEMPORARY) > 0;
    }

    public boolean isOut() {
        return (option & OPTION_OUT) > 0;
    }

    public boolean isTe() {
        return (option & OPTION_TE) > 0;
    }

    /**
     * True only when the line is both temporary and OPTION_OUT.
     */
    public boolean isPrintAll() {
        return isTemp() && isOut() ? true : false;
    }

    public boolean isAutoUrged() {
        return (option & OPTION_AUTO_URGED) > 0;
    }

    /**
     * Clears only the wait bit; the separate call bit is set by callFood.
     */
    public void cancelWait() {
        option &= ~OPTION_WAIT;
    }

    public void waitFood() {
        option |= OPTION_WAIT;
    }

    /**
     * Sets OPTION_AUTO_URGED, which isAutoUrged tests; OPTION_URGE is not touched here.
     */
    public void urgeFood() {
        option |= OPTION_AUTO_URGED;
    }

    public void callFood() {
        option |= OPTION_CANCEL_WAIT;
    }

    /**
     * True when this line's quantity is at least the given one, within 0.0001; for example 2
     * against 2.00005 gives a difference of -0.00005 and passes.
     */
    public boolean checkNum(float num) {
        return this.num - num >= -0.0001;
    }

    /**
     * Absolute-difference comparison, so 1.00005 and 1 are equal while 1.001 and 1 are not.
     */
    public boolean numEqual(float num) {
        float diff = this.num - num;
        if (diff < 0) {
            diff = -diff;
        }
        return diff < 0.0001;
    }

    /**
     * Clears every bit in the given mask and always drops opInfo, whichever bits were passed.
     */
    public void cancelOp(int option) {
        this.option &= ~option;
        opInfo = null;
    }

    /**
     * Null means no finish record; getFinishTime then returns 0, and copy() creates one only for a
     * non-zero finish time.
     */
    protected FinishFoodInfo finishiInfo;//完成
    protected FoodOpInfo opInfo;

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public FoodActivityDetail getFoodActivityDetail() {
        return foodActivityDetail;
    }

    public void setFoodActivityDetail(FoodActivityDetail foodActivityDetail) {
        this.foodActivityDetail = foodActivityDetail;
    }

    /**
     * Non-real-time lines with an activity use the catalog price divided by 100; otherwise the
     * unit price is need/num, or need itself when num is 0.
     */
    public float getOldPrice() {
        return !foodInfo.isRealTime() && foodActivityDetail != null ? foodInfo.getPrice() / 100.f : (num == 0 ? need : need / num);
    }

    /**
     * With an activity on a non-real-time line the amount is rebuilt from getRealPrice(foodInfo),
     * which includes specification, practices and additions; for example 1200 with num 2 gives
     * 24.0. Otherwise need is returned.
     */
    public float getOldNeed() {
        return !foodInfo.isRealTime() && foodActivityDetail != null ? (getRealPrice(foodInfo) * num / 100.f) : need;
    }

    /**
     * Same choice as getOldNeed(), except the need branch is passed through NumTool.roundFloat.
     */
    public float getBillOldNeed() {
        return !foodInfo.isRealTime() && foodActivityDetail != null ? (getRealPrice(foodInfo) * num / 100.f) : NumTool.roundFloat(need);
    }

    /**
     * combo forces the plain catalog price times num over 100, ignoring specification, practices
     * and additions.
     */
    public float getOldNeed(boolean combo) {
        return combo || (!foodInfo.isRealTime() && foodActivityDetail != null) ? (foodInfo.getPrice() * num / 100.f) : need;
    }

    /**
     * Cases in order: real-time foods return realPrice; a non-default specification goes through
     * getRealVipPrice(foodInfo); an activity uses its VIP price plus surcharges; anything else
     * also uses getRealVipPrice(foodInfo).
     */
    public int getRealVipPrice() {
        int res;
        if (foodInfo.isRealTime()) {
            res = realPrice;
        } else if (specification != null && !specification.isDefault()) {
            res = getRealVipPrice(foodInfo);
        } else {
            if (foodActivityDetail != null) {
                res = foodActivityDetail.getVipPrice();
                // Percentage-type surcharges are computed on the specification's VIP price when a
                // specification exists, else on the activity VIP price itself.
                int price = specification != null ? specification.getVipPrice() : res;
                if (practices != null) {
                    int add = 0;
                    for (int i = 0; i < practices.length; i++) {
                        FoodPractice practice = practices[i];
                        // For weighed food a constant surcharge is spread over the quantity, and
                        // the cast truncates at each step; value 300 with num 1.5 adds 200.
                        if (foodInfo.isWeight() && practice.getAddMoneyType() == 1) {
                            if (num != 0) {
                                add = (int) (add + practice.getAddMoneyValue() / num);
                            }
                        } else {
                            add += practice.calcAddPrice(price);
                        }
                    }
                    res += add;
                } else {
                    // Addition charges are added only in the branch where practices is null.
                    res += getAdditionPrice(foodAdditions);
                }
            } else {
                res = getRealVipPrice(foodInfo);
            }
        }
        return res;
    }

    /**
     * With neither practices nor additions this returns price unchanged, since
     * getAdditionPriceWithNum of null adds nothing.
     */
    public static int getPriceJl(FoodPractice[] practices, int price, boolean weight, float num, FoodAddition[] foodAdditions) {
        if (practices == null && foodAdditions == null) {
            //普通做法
            return (int) (price + getAdditionPriceWithNum(foodAdditions, num));
        } else {//按修改后计算
            // Surcharges accumulate in floats; the final price += add narrows to int, which
            // truncates the fraction.
            float add = 0;
            float Additions = 0;
            if (practices != null) {
                for (int i = 0; i < practices.length; i++) {
                    FoodPractice practice = practices[i];
                    if (weight && practice.getAddMoneyType() == 1) {
                        if (num != 0) {
                            add += practice.getAddMoneyValue() / num;
                        }
                    } else {
                        add += practice.calcAddPrice(price);
                    }
                }
            }
            if (foodAdditions != null) {
                for (int i = 0; i < foodAdditions.length; i++) {
                    FoodAddition foodAddition = foodAdditions[i];
                    if (weight) {
                        if (num != 0) {
                            float priceUpValue = foodAddition.getPriceUpValue();
                            // For weighed food each addition uses its real quantity when one is
                            // set, scaled by 100 and divided by num; price-up 3 with real quantity
                            // 1 and num 0.5 adds 600.
                            float num1 = foodAddition.haveRealNum() ? foodAddition.getRealNum() : foodAddition.getNum();
                            Additions += num1 * priceUpValue * 100 / num;
                        }
                    } else {
                        // Non-weighed additions are price-up times count times 100, not divided by
                        // the quantity; price-up 2.5 with count 2 adds 500.
                        Additions += foodAddition.getPriceUpValue() * foodAddition.getNum() * 100;
                    }
                }
            }
            add += Additions;
            price += add;
            return price;
        }
    }

    /**
     * Same structure as getPriceJl, but add is an int, so every += narrows its float right-hand
     * side to int right away.
     */
    public static int getPrice(FoodPractice[] practices, int price, boolean weight, float num, FoodAddition[] foodAdditions) {
        if (practices == null && foodAdditions == null) {
            //普通做法
            return (int) (price + getAdditionPrice(foodAdditions));
        } else {//按修改后计算
            int add = 0;
            float Additions = 0;
            if (practices != null) {
                for (int i = 0; i < practices.length; i++) {
                    FoodPractice practice = practices[i];
                    if (weight && practice.getAddMoneyType() == 1) {
                        if (num != 0) {
                            add += practice.getAddMoneyValue() / num;
                        }
                    } else {
                        add += practice.calcAddPrice(price);
                    }
                }
            }
            if (foodAdditions != null) {
                for (int i = 0; i < foodAdditions.length; i++) {
                    FoodAddition foodAddition = foodAdditions[i];
                    if (weight) {
                        // Weighed additions here use the plain count with a 1000000/num factor;
                        // when num is 0 the running addition total is set to 0.
                        if (num != 0) {
                            Additions += foodAddition.getPriceUpValue() * foodAddition.getNum() * 1000000 / num;
                        } else {
                            Additions = 0;
                        }
                    } else {
                        Additions += foodAddition.getPriceUpValue() * foodAddition.getNum() * 100;
                    }
                }
            }
            add += Additions;
            price += add;
            return price;
        }
    }

    /**
     * Like getPrice(FoodPractice[]...), but accumulates in floats and scales weighed constant
     * surcharges by 10000/num before adding.
     */
    public static int getPricePractice(FoodPractice[] practices, int price, boolean weight, float num, FoodAddition[] foodAdditions) {
        if (practices == null && foodAdditions == null) {
            //普通做法
            return (int) (price + getAdditionPrice(foodAdditions));
        } else {//按修改后计算
            float add = 0;
            float Additions = 0;
            if (practices != null) {
                for (int i = 0; i < practices.length; i++) {
                    FoodPractice practice = practices[i];
                    if (weight && practice.getAddMoneyType() == 1) {
                        if (num != 0) {
                            add += practice.getAddMoneyValue() * 10000 / num;
                        }
                    } else {
                        add += practice.calcAddPrice(price);
                    }
                }
            }
            if (foodAdditions != null) {
                for (int i = 0; i < foodAdditions.length; i++) {
                    FoodAddition foodAddition = foodAdditions[i];
                    if (weight) {
                        if (num != 0) {
                            Additions += foodAddition.getPriceUpValue() * foodAddition.getNum() * 1000000 / num;
                        }
                    } else {
                        Additions += foodAddition.getPriceUpValue() * foodAddition.getNum() * 100;
                    }
                }
            }
            add += Additions;
            price += add;
            return price;
        }
    }

    /**
     * An empty list counts as no practices. The addition charge is divided by (int)(1000*num) and
     * multiplied by 1000.0, which divides by num truncated to thousandths; for example 600 with
     * num 1.5 gives 600/1500*1000 = 400. In this branch num 0 is treated as 1.
     */
    public static int getPrice(List<FoodPractice> practices, int price, boolean weight, float num, FoodAddition[] foodAdditions) {
        //普通做法
        if (practices == null || practices.isEmpty()) {
            return (int) (price + (double) getAdditionPrice(foodAdditions) / (int) (1000 * (num == 0 ? 1 : num)) * 1000.0);
        }
        int add = 0;
        for (int i = 0; i < practices.size(); i++) {
            FoodPractice practice = practices.get(i);
            if (weight && practice.getAddMoneyType() == 1) {
                if (num != 0) {
                    add += practice.getAddMoneyValue() / num;
                }
            } else {
                add += practice.calcAddPrice(price);
            }
        }
        // With practices present the addition charge is divided by the quantity only for weighed
        // food with non-zero num.
        add += (double) getAdditionPrice(foodAdditions) / (int) (1000 * (weight && num != 0 ? num : 1)) * 1000.0;
        return (int) (price + add);
    }

    /**
     * Sums the addition charges, then scales them by the VIP-discount and single-discount rates.
     * Both rates are measured against realPrice minus the time and VIP-price discounts. Returns 0
     * when there are no additions.
     */
    public int getAdditionsMoney() {
        int additionsPrice = 0;
        if (foodAdditions != null) {
            // With no discounts every discount amount counts as 0.
            float vipDiscountDiscount = discounts == null ? 0 : discounts.getVipDiscountDiscount();
            float singleDiscount = discounts == null ? 0 : discounts.getSingleDiscount();
            float timeDiscount = discounts == null ? 0 : discounts.getTimeDiscount();
            float vipPriceDiscount = discounts == null ? 0 : discounts.getVipPriceDiscount();
            // The base that the two rates are taken against: realPrice reduced by the INT_100
            // forms of the time and VIP-price discounts.
            int dicountMoney = this.realPrice - NumTool.INT_100(timeDiscount) - NumTool.INT_100(vipPriceDiscount);
            float vipDiscountRate = 1.0f;
            float singleDiscountRate = 1.0f;
            if (vipDiscountDiscount > 0) {
                // If INT_100 of the VIP discount is 100 and the base is 1000, the rate is 1 -
                // 100/1000 = 0.9.
                vipDiscountRate = NumTool.roundFloat(vipDiscountRate - NumTool.INT_100(vipDiscountDiscount) * 1.0f / dicountMoney);
            }
            if (singleDiscount > 0) {
                // The single discount is measured against the base already reduced by the VIP
                // rate: with INT_100 of 90 on 1000*0.9 = 900 the rate is 0.9 again.
                singleDiscountRate = NumTool.roundFloat(singleDiscountRate - NumTool.INT_100(singleDiscount) * 1.0f / (dicountMoney * vipDiscountRate));
            }
            for (int i = 0; i < foodAdditions.length; i++) {
                FoodAddition foodAddition = foodAdditions[i];
                if (isWeight()) {
                    if (num != 0) {
                        float priceUpValue = foodAddition.getPriceUpValue();
                        float num1 = foodAddition.haveRealNum() ? foodAddition.getRealNum() : foodAddition.getNum();
                        additionsPrice += priceUpValue * num1 * 100 / num;
                    }
                } else {
                    additionsPrice += foodAddition.getPriceUpValue() * foodAddition.getNum() * 100;
                }
            }
            // Both rates apply to the summed additions; 500 with rates 0.9 and 0.9 becomes
            // (int)(500*0.81) = 405.
            additionsPrice = (int) (additionsPrice * vipDiscountRate * singleDiscountRate);
        }
        return additionsPrice;
    }

    /**
     * Same as the tableNum overload with tableNum 1.
     */
    public static float getMoney(FoodPractice[] practices, int price, boolean weight, float num, FoodAddition[] foodAdditions) {
        return getMoney(practices, price, weight, num, 1, foodAdditions);
    }

    /**
     * Returns the line total in currency units. Without practices it is (price + additions/num) *
     * num / 100, so price 1500, num 2 and additions 300 give (1500+150)*2/100 = 33.0.
     */
    public static float getMoney(FoodPractice[] practices, int price, boolean weight, float num, int tableNum, FoodAddition[] foodAdditions) {
        float f;
        if (practices == null) {
            f = (price + (float) getAdditionPrice(foodAdditions) / num) * num / 100.f;
        } else {
            float add = 0;
            for (int i = 0; i < practices.length; i++) {
                FoodPractice practice = practices[i];
                if (weight && practice.getAddMoneyType() == 1) {
                    // Weighed constant surcharges count once per tableNum; all other surcharges
                    // are per-unit amounts multiplied by num.
                    add += practice.getAddMoneyValue() * tableNum;
                } else {
                    add += practice.calcAddPrice(price) * num;
                }
            }
            f = (price + (float) getAdditionPrice(foodAdditions) / num) * num / 100 + add / 100;
        }
        return f;
    }

    /**
     * Converts the hundredths price to units first and adds additions (count times price-up, no
     * ×100) plus practice surcharges. Weighed additions are divided by the quantity. For weighed
     * food with num 0 the bare converted price is returned.
     */
    public static float getPricenf(FoodPractice[] practices, float price, boolean weight, float num, FoodAddition[] foodAdditions) {
        float price1 = price / 100;
        if (!weight || num != 0) {
            price1 += weight ? ((double) getAdditionPricef(foodAdditions) / (num == 0 ? 1 : num) + getFoodPracticesPricef(practices, price1, num, weight)) : ((double) getAdditionPricef(foodAdditions) + getFoodPracticesPricef(practices, price1, num, weight));
        }
        return price1;
    }

    public static float getUnitPrice(FoodPractice[] practices, float price, boolean weight, float num, FoodAddition[] foodAdditions) {
        // Adds to price as given, with no division by 100; the addition total is divided by num,
        // or by 1 when num is 0.
        return price + (getAdditionPricef(foodAdditions) / (num == 0 ? 1 : num) + getFoodPracticesPricef(practices, price, num, weight));
    }

    /**
     * Adds only practice surcharges to the converted price; for weighed food with num 0 the bare
     * converted price is returned.
     */
    public static float getPricef(FoodPractice[] practices, float price, boolean weight, float num, FoodAddition[] foodAdditions) {
        float price1 = price / 100;
        if (!weight || num != 0) {
            price1 += (double) getFoodPracticesPricef(practices, price1, num, weight);
        }
        return price1;
    }

    /**
     * Type 1 surcharges are constant values over 100, further divided by the quantity for weighed
     * food (500 over num 2 gives 2.5). Type 2 is value times price over 10000. Null entries and
     * other types add nothing.
     */
    public static float getFoodPracticesPricef(FoodPractice[] practices, float price, float num, boolean weight) {
        float ret = 0;
        if (practices == null) {
            return ret;
        }
        for (FoodPractice fp : practices) {
            if (fp != null) {
                if (weight) {
                    if (fp.getAddMoneyType() == 1) {
                        ret += fp.getAddMoneyValue() / (num == 0 ? 1 : num) / 100.0;
                    } else if (fp.getAddMoneyType() == 2) {
                        ret += fp.getAddMoneyValue() * price / 10000;
                    }
                } else {
                    if (fp.getAddMoneyType() == 1) {
                        ret += fp.getAddMoneyValue() / 100.0;
                    } else if (fp.getAddMoneyType() == 2) {
                        ret += fp.getAddMoneyValue() * price / 10000;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Plain count times price-up per addition, ignoring any real quantity and without the ×100
     * scaling used by getAdditionPrice.
     */
    public static float getAdditionPricef(FoodAddition[] foodAdditions) {
        float ret = 0;
        for (int i = 0; i < ArrayTool.arrayLength(foodAdditions); i++) {
            FoodAddition foodAddition = foodAdditions[i];
            if (foodAddition != null) {
                float num = foodAddition.getNum() * foodAddition.getPriceUpValue();
                ret += num;
            }
        }
        return ret;
    }

    public static float getMoney(List<FoodPractice> practices, int price, boolean weight, float num, FoodAddition[] foodAdditions) {
        return getMoney(practices, price, weight, num, 1, foodAdditions);
    }

    /**
     * Without practices the total is (price*num + additions)/100; price 1500, num 2 and additions
     * 300 give 33.0. With practices, weighed constant surcharges count per tableNum and the others
     * per unit times num.
     */
    public static float getMoney(List<FoodPractice> practices, int price, boolean weight, float num, int tableNum, FoodAddition[] foodAdditions) {
        float f;
        if (practices == null) {
            f = (price * num + getAdditionPrice(foodAdditions)) / 100.f;
        } else {
            float add = 0;
            for (int i = 0; i < practices.size(); i++) {
                FoodPractice practice = practices.get(i);
                if (weight && practice.getAddMoneyType() == 1) {
                    add += practice.getAddMoneyValue() * tableNum;
                } else {
                    add += practice.calcAddPrice(price) * num;
                }
            }
            f = (price * num + add + getAdditionPrice(foodAdditions)) / 100;
        }
        return f;
    }

    /**
     * The specification price, when present, replaces the catalog price; practices and additions
     * for this line's quantity are then applied through getPriceJl.
     */
    public int getRealPrice(Commodity foodInfo) {
        int ret = foodInfo.getPrice();
        if (specification != null) {
            ret = specification.getPrice();
        }
        return getPriceJl(practices, ret, foodInfo.isWeight(), num, foodAdditions);
    }

    /**
     * Same base price as getRealPrice, but goes through getPrice with additions passed as null.
     */
    public int getRealPriceWithoutFoodAddition(Commodity foodInfo) {
        int ret = foodInfo.getPrice();
        if (specification != null) {
            ret = specification.getPrice();
        }
        return getPrice(practices, ret, foodInfo.isWeight(), num, null);
    }

    /**
     * VIP base price with the specification override, plus practices through getPrice. Additions
     * are then added through getAdditionPriceWithNum, divided by num only when this line's food is
     * weighed.
     */
    public int getRealVipPrice(Commodity foodInfo) {
        int ret = foodInfo.getVipPrice();
        if (specification != null) {
            ret = specification.getVipPrice();
        }
        int price = getPrice(practices, ret, foodInfo.isWeight(), num, null);
        return getAdditionPriceWithNum(foodAdditions, isWeight() ? num : 1) + price;
    }

    /**
     * Goes through getPriceNoJl, so additions do not change this price.
     */
    public int getRealVipPriceJl(Commodity foodInfo) {
        int ret = foodInfo.getVipPrice();
        if (specification != null) {
            ret = specification.getVipPrice();
        }
        return getPriceNoJl(practices, ret, foodInfo.isWeight(), num, foodAdditions);
    }


    public String getPrintDetailIds() {
        // Temporary items return their memo here; all others return "".
        return isTemp() ? memo : "";
    }


    public String getSpecificationString() {
        // Lines with the OPTION_OUT bit use the stored outSpecificationStr instead of building
        // text from specification and practices.
        return isOut() ? getOutSpecificationStr() : getSpecificationString(specification, practices);
    }

    /**
     * Formats as "[spec]{p1,p2}"; for example specification "Large" with practices "Spicy" and
     * "Mild" gives "[Large]{Spicy,Mild}". It returns "" when both are null, and an empty practices
     * array adds no braces.
     */
    public static String getSpecificationString(FoodSpecification specification, FoodPractice[] practices) {
        if (specification == null && practices == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (specification != null) {
            sb.append('[').append(specification.getName()).append(']');
        }
        if (ArrayTool.arrayLength(practices) > 0) {
            sb.append('{');
            for (int i = 0; i < practices.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(practices[i].getName());
            }
            sb.append('}');
        }
        return sb.toString();
    }

    //做法是否有常数加价
    public boolean haveConstAdd() {
        // True as soon as any practice has add-money type 1, the type that the weighed-price
        // helpers spread over the quantity.
        if (practices != null) {
            for (int i = 0; i < practices.length; i++) {
                if (practices[i].getAddMoneyType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getPracticeValue() {
        // Returns null rather than "" when there are no practices; otherwise the names are joined
        // with commas and no brackets.
        String practiceValue = null;
        if (practices != null && practices.length >= 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < practices.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(practices[i].getName());
            }
            practiceValue = sb.toString();
        }
        return practiceValue;
    }

    public void clearFoodDiscount() {
        discounts = null;
    }

    public void clearFoodDiscount(float clearNum) {
        // Passes the remaining share of the quantity to the discounts: num 4 with clearNum 1 gives
        // 0.75. Nothing happens when there are no discounts or clearNum is at most 0.001.
        if (discounts != null) {
            if (clearNum > 0.001) {
                discounts.clearFoodDiscount((num - clearNum) / num);
            }
        }
    }

    public int getFoodOption() {
        // Keeps only the temporary, combo, cancel, gift and wait bits; option GIFT|URGE|WAIT (7)
        // yields 5.
        return option & (OPTION_TEMPORARY | OPTION_COMBO | OPTION_CANCEL | OPTION_GIFT | OPTION_WAIT);
    }

    public String getMergeId() {
        return mergeId;
    }

    public void setMergeId(String mergeId) {
        this.mergeId = mergeId;
    }

    public String getOldMergeId() {
        return oldMergeId;
    }

    public void setOldMergeId(String oldMergeId) {
        this.oldMergeId = oldMergeId;
    }

    public FoodAddition[] getFoodAdditions() {
        return foodAdditions;
    }

    public void setFoodAdditions(FoodAddition[] foodAdditions) {
        this.foodAdditions = foodAdditions;
    }

    @Override
    public int compareTo(SingleOrder o) {
        // Ascending by startTime; Long.compare avoids the overflow that subtracting two longs
        // could cause.
        return Long.compare(startTime, o.startTime);
    }

    public int getSpecificationPrice() {
        // Specification price when one is set, otherwise the catalog price, with no surcharges.
        int ret = foodInfo.getPrice();
        if (specification != null) {
            ret = specification.getPrice();
        }
        return ret;
    }

    public String getOutSpecificationStr() {
        return outSpecificationStr;
    }

    public void setOutSpecificationStr(String outSpecificationStr) {
        this.outSpecificationStr = outSpecificationStr;
    }

    public String getPrintCategory() {
        return printCategory;
    }

    public void setPrintCategory(String printCategory) {
        this.printCategory = printCategory;
    }

    public boolean isMeiDaPreFood() {
        // Tests the OPTION_PHONE_MEIDA bit.
        return (option & OPTION_PHONE_MEIDA) > 0;
    }

    public boolean isWeight() {
        return foodInfo != null && foodInfo.isWeight();
    }

    public long getOldNeedLong() {
        // Long-valued counterpart of getOldNeed(), built with MoneyTool conversions: the activity
        // branch multiplies getRealPrice(foodInfo) by the converted quantity over 100.
        return !foodInfo.isRealTime() && foodActivityDetail != null ?
                MoneyTool.keepMoney((long) getRealPrice(foodInfo) * MoneyTool.toNum(num) / 100L) : MoneyTool.toMoney(need);
    }

    /**
     * Quantity is an int here. Each term is truncated to long as it is added. Weighed constant
     * surcharges count per tableNum, and additions are multiplied by num only for non-weighed
     * food. The result passes through MoneyTool.keepPositiveMoney.
     */
    public static long getMoneyLong(FoodPractice[] practices, int price, boolean weight, int num, int tableNum, FoodAddition[] foodAdditions) {
        long f;
        if (practices == null) {
            f = (long) price * num / 100 + getAdditionPrice(foodAdditions) * (weight ? 1 : num) * 100;
        } else {
            long add = 0;
            for (int i = 0; i < practices.length; i++) {
                FoodPractice practice = practices[i];
                if (weight && practice.getAddMoneyType() == 1) {
                    add += (long) (practice.getAddMoneyValue() * tableNum * 100);
                } else {
                    add += (long) (practice.calcAddPrice(price) * num / 100);
                }
            }
            f = (long) price * num / 100 + add + getAdditionPrice(foodAdditions) * (weight ? 1 : num) * 100;
        }
        return MoneyTool.keepPositiveMoney(f);
    }

    public long getOldNeedLong(boolean combo) {
        // combo forces the computed branch; unlike getOldNeed(boolean), that branch uses
        // getRealPrice(foodInfo), including specification, practices and additions, rather than
        // the bare catalog price.
        return !combo && (foodInfo.isRealTime() || foodActivityDetail == null) ? MoneyTool.toMoney(need) : MoneyTool.keepMoney((long) getRealPrice(foodInfo) * MoneyTool.toNum(num) / 100L);
    }

    public long getNeedLong() {
        return MoneyTool.toMoney(need);
    }

    public float getTempAllRealDiscount() {
        return tempAllRealDiscount;
    }

    public void setTempAllRealDiscount(float tempAllRealDiscount) {
        this.tempAllRealDiscount = tempAllRealDiscount;
    }

    public SingleOrder copyByCoupon() {
        // tempAllRealDiscount is set on the copy after super.copy().
        SingleOrder singleOrder = super.copy();
        singleOrder.setTempAllRealDiscount(tempAllRealDiscount);
        return singleOrder;
    }

    /**
     * Uses an addition's real quantity when it has one, multiplies by INT_100 of its price-up, and
     * narrows into the int total at each step; null entries are skipped.
     */
    public static int getAdditionPrice(FoodAddition[] foodAdditions) {
        int ret = 0;
        for (int i = 0; i < ArrayTool.arrayLength(foodAdditions); i++) {
            FoodAddition foodAddition = foodAdditions[i];
            if (foodAddition != null) {
                float num = foodAddition.haveRealNum() ? foodAddition.getRealNum() : foodAddition.getNum();
                ret += num * NumTool.INT_100(foodAddition.getPriceUpValue());
            }
        }
        return ret;
    }

    public boolean haveFoodAdditions() {
        return foodAdditions != null && foodAdditions.length > 0;
    }

    /**
     * Like getAdditionPrice, but each quantity is first divided by foodNum; a foodNum of 0 adds
     * nothing, so the result is 0.
     */
    public static int getAdditionPriceWithNum(FoodAddition[] foodAdditions, float foodNum) {
        int ret = 0;
        for (int i = 0; i < ArrayTool.arrayLength(foodAdditions); i++) {
            FoodAddition foodAddition = foodAdditions[i];
            if (foodAddition != null && foodNum != 0) {
                float num = foodAddition.haveRealNum() ? foodAddition.getRealNum() : foodAddition.getNum();
                ret += (num / foodNum) * NumTool.INT_100(foodAddition.getPriceUpValue());

            }
        }
        return ret;
    }

    /**
     * Additions are added once over 100, not multiplied by the quantity: price 1500, num 2 and
     * additions 300 with no practices give 30 + 3 = 33.0.
     */
    public static float getMoneyViewTotal(FoodPractice[] practices, int price, boolean weight, float num, int tableNum, FoodAddition[] foodAdditions) {
        float f;
        if (practices == null) {
            f = price * num / 100.f + getAdditionPrice(foodAdditions) / 100.f;
        } else {
            float add = 0;
            for (int i = 0; i < practices.length; i++) {
                FoodPractice practice = practices[i];
                if (weight && practice.getAddMoneyType() == 1) {
                    add += practice.getAddMoneyValue() * tableNum;
                } else {
                    add += practice.calcAddPrice(price) * num;
                }
            }
            f = price * num / 100 + add / 100 + getAdditionPrice(foodAdditions) / 100.f;
        }
        return f;
    }

    /**
     * Applies practice surcharges only; the additions argument does not change the result, and
     * with no practices the price is returned as given.
     */
    public static int getPriceNoJl(FoodPractice[] practices, int price, boolean weight, float num, FoodAddition[] foodAdditions) {
        if (practices == null) {
            //普通做法
            return price;
        } else {//按修改后计算
            int add = 0;
            if (practices != null) {
                for (int i = 0; i < practices.length; i++) {
                    FoodPractice practice = practices[i];
                    if (weight && practice.getAddMoneyType() == 1) {
                        if (num != 0) {
                            add += practice.getAddMoneyValue() / num;
                        }
                    } else {
                        add += practice.calcAddPrice(price);
                    }
                }
            }
            price += add;
            return price;
        }

    }

    @Override
    public SingleOrder[] newArray(int size) {
        return new SingleOrder[size];
    }

    @Override
    public SingleOrder newObject() {
        return new SingleOrder();
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean success = false;
        try {

            dout.writeUTF(this.detailId);
            dout.writeUTF(this.billId);
            dout.writeFloat(this.need);
            dout.writeFloat(this.finishNum);
            dout.writeUTF(this.method);
            dout.writeUTF(this.waiterId);
            dout.writeUTF(this.waiterName);
            dout.writeUTF(this.memo);
            dout.writeInt(this.option);
            dout.writeInt(this.printState);
            dout.writeFloat(this.num);
            dout.writeInt(this.count);
            dout.writeLong(this.startTime);
            // Nullable objects go through writeSaveable, matched by readCheckObject on the read
            // side, while foodInfo is written directly because it always exists.
            writeSaveable(dout, this.discounts);
            writeSaveable(dout, this.commission);
            this.foodInfo.write(dout);
            dout.writeInt(this.itemid);
            dout.writeInt(this.orderSingleDiscount);
            writeSaveable(dout, this.finishiInfo);
            writeSaveable(dout, this.opInfo);
            dout.writeInt(this.quickFinishId);
            dout.writeInt(this.realPrice);
            writeSaveable(dout, this.foodActivityDetail);
            dout.writeUTF(this.oldDetailIds);
            writeSaveable(dout, this.specification);
            writeSaveableArray(dout, this.practices);
            dout.writeInt(this.orderIndex);//点菜序号
            writeSaveable(dout, this.priceChangeInfo);
            dout.writeUTF(this.orderSingleDiscountReason);
            dout.writeUTF(this.mergeId);
            dout.writeUTF(this.oldMergeId);
            dout.writeUTF(this.outSpecificationStr);
            dout.writeUTF(this.printCategory);
            writeSaveableArray(dout, foodAdditions);
            success = true;
        } catch (Throwable t) {
        }
        return success;
    }


    @Override
    public boolean write(DataOutput dout, int version) {
        boolean success = false;
        try {

            dout.writeUTF(this.detailId);
            dout.writeUTF(this.billId);
            // Before version 26 the food snapshot was not stored as an object, so only its id and
            // name are written flat here.
            if (version < 26) {
                dout.writeUTF(foodInfo.getId());
                dout.writeUTF(foodInfo.getName());
            }
            dout.writeFloat(this.need);
            if (version < 18) {
                // Below version 18 discounts are flattened into floats, with 0 standing in for
                // missing discounts.
                dout.writeFloat(discounts == null ? 0 : discounts.getVipDiscount());
                dout.writeFloat(discounts == null ? 0 : discounts.getSingleDiscount());
            }
            dout.writeFloat(this.finishNum);
            if (version > 1 && version < 18) {
                dout.writeFloat(discounts == null ? 0 : discounts.getFullDiscount());
                dout.writeFloat(discounts == null ? 0 : discounts.getPartDiscount());
                if (version > 16) {
                    dout.writeFloat(discounts == null ? 0 : discounts.getComboDiscount());
                }
            }
            dout.writeUTF(this.method);
            // The reason and operator id are written flat only below 36 and the waiter name only
            // above 36, so at exactly version 36 none of them are written.
            if (version < 36) {
                dout.writeUTF(getReason());
            }
            dout.writeUTF(this.waiterId);
            if (version > 36) {
                dout.writeUTF(this.waiterName);
            }
            if (version < 36) {
                dout.writeUTF(getOpId());
                if (version > 30) {
                    dout.writeUTF(getOpName());
                }
            }
            dout.writeUTF(this.memo);
            dout.writeInt(this.option);
            dout.writeInt(this.printState);
            dout.writeFloat(this.num);
            dout.writeInt(this.count);
            dout.writeLong(this.startTime);
            if (version < 36) {
                dout.writeLong(getFinishTime());
                dout.writeLong(getOpTime());
            }
            // From version 18 discounts and commission are written as nested saveables, and from
            // 26 the full foodInfo and itemid follow.
            if (version > 17) {
                Saveable.writeSaveable(dout, this.discounts, version);
                Saveable.writeSaveable(dout, this.commission, version);

                if (version > 25) {
                    this.foodInfo.write(dout, version);
                    dout.writeInt(this.itemid);
                }
                if (version > 26) {
                    dout.writeInt(this.orderSingleDiscount);
                }
                // From version 36 the finish and operation records replace the flat fields written
                // for older versions above.
                if (version > 35) {
                    writeSaveable(dout, this.finishiInfo, version);
                    writeSaveable(dout, this.opInfo, version);
                    dout.writeInt(this.quickFinishId);
                }
            }
            if (version > 40) {
                dout.writeInt(this.realPrice);
            }
            if (version > 44) {
                writeSaveable(dout, this.foodActivityDetail, version);
                if (version > 48) {
                    dout.writeUTF(this.oldDetailIds);
                }
            }
            // Versions 52 to 61 store a single practice via getPractice; from 62 the whole array
            // is written.
            if (version > 51) {
                writeSaveable(dout, this.specification, version);
                if (version > 61) {
                    writeSaveableArray(dout, this.practices, version);
                } else {
                    writeSaveable(dout, this.getPractice(), version);
                }
            }

            if (version > 56) {
                dout.writeInt(this.orderIndex);//点菜序号
            }
            if (version > 60) {
                writeSaveable(dout, this.priceChangeInfo, version);
            }
            if (version > 67) {
                dout.writeUTF(this.orderSingleDiscountReason);
            }
            if (version > 71) {
                dout.writeUTF(this.mergeId);
                dout.writeUTF(this.oldMergeId);
            }
            if (version > 73) {
                dout.writeUTF(this.outSpecificationStr);
                dout.writeUTF(this.printCategory);
            }
            if (version > 79) {
                writeSaveableArray(dout, foodAdditions, version);
            }

            success = true;
        } catch (Throwable t) {
        }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success = false;
        try {

            detailId = din.readUTF();
            billId = din.readUTF();
            need = din.readFloat();
            finishNum = din.readFloat();
            method = din.readUTF();
            waiterId = din.readUTF();
            waiterName = din.readUTF();
            memo = din.readUTF();
            option = din.readInt();
            printState = din.readInt();
            num = din.readFloat();
            count = din.readInt();
            startTime = din.readLong();
            // Nullable objects are read back with readCheckObject, matching writeSaveable on the
            // write side.
            discounts = FoodDiscount.READER.readCheckObject(din);
            commission = FoodCommission.FOOD_READER.readCheckObject(din);

            if (!this.foodInfo.read(din)) {
                return false;
            }
            itemid = din.readInt();
            orderSingleDiscount = din.readInt();
            finishiInfo = (FinishFoodInfo) FinishFoodInfo.READER.readCheckObject(din);
            opInfo = (FoodOpInfo) FoodOpInfo.READER.readCheckObject(din);
            quickFinishId = din.readInt();
            realPrice = din.readInt();
            foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din);
            oldDetailIds = din.readUTF();
            this.specification = FoodSpecification.READER.readCheckObject(din);
            this.practices = (FoodPractice[]) FoodPractice.READER.readArray(din);
            this.orderIndex = din.readInt();//点菜序号
            this.priceChangeInfo = (FoodOpInfo) FoodOpInfo.READER.readCheckObject(din);
            orderSingleDiscountReason = din.readUTF();
            mergeId = din.readUTF();
            oldMergeId = din.readUTF();
            outSpecificationStr = din.readUTF();
            printCategory = din.readUTF();
            foodAdditions = (FoodAddition[]) FoodAddition.READER.readArray(din);

            success = true;
        } catch (Throwable t) {
        }
        return success;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean success = false;
        try {
            // Old records store operation data as flat fields, so the holder objects are created
            // first for the reads below to fill.
            if (version < 36) {
                finishiInfo = new FinishFoodInfo();
                opInfo = new FoodOpInfo();
            }
            detailId = din.readUTF();
            billId = din.readUTF();
            if (version < 26) {
                foodInfo.setId(din.readUTF());
                foodInfo.setName(din.readUTF());
            }
            need = din.readFloat();
            if (version < 18) {
                // Discounts for versions below 18 are created here; the full, part and combo reads
                // for versions 2 to 17 rely on this object.
                discounts = new FoodDiscount();
                discounts.setVipDiscount(din.readFloat());
                discounts.setSingleDiscount(din.readFloat());
            }
            finishNum = din.readFloat();
            if (version > 1 && version < 18) {
                discounts.setFullDiscount(din.readFloat());
                discounts.setPartDiscount(din.readFloat());
                if (version > 16) {
                    discounts.setComboDiscount(din.readFloat());
                }
            }
            method = din.readUTF();
            if (version < 36) {
                opInfo.setReason(din.readUTF());
            }
            waiterId = din.readUTF();
            if (version > 36) {
                waiterName = din.readUTF();
            }
            if (version < 36) {
                opInfo.setOpId(din.readUTF());
                if (version > 30) {
                    opInfo.setOpName(din.readUTF());
                }
            }
            memo = din.readUTF();
            option = din.readInt();
            printState = din.readInt();
            num = din.readFloat();
            count = din.readInt();
            startTime = din.readLong();
            if (version < 36) {
                finishiInfo.setOpTime(din.readLong());
                opInfo.setOpTime(din.readLong());
            }

            if (version > 17) {
                // A byte of 1 marks that a discount or commission object follows; any other value
                // leaves the field unchanged.
                if (din.readByte() == 1) {
                    this.discounts = FoodDiscount.READER.readObject(din, version);
                }
                if (din.readByte() == 1) {
                    this.commission = FoodCommission.FOOD_READER.readObject(din, version);
                }
                if (version > 25) {
                    this.foodInfo.read(din, version);
                    itemid = din.readInt();
                }
            }
            // Before version 26 there was no stored price, so it is rebuilt from the line amount:
            // need 30 and num 2 give 1500, also used as the VIP price. A quantity of 0 leaves the
            // price untouched.
            if (version < 26) {
                if (num > 0) {
                    foodInfo.setPrice((int) (need * 100 / num));
                    foodInfo.setVipPrice(foodInfo.getPrice());
                }
            }
            if (version > 26) {
                orderSingleDiscount = din.readInt();
            }
            if (version > 35) {
                finishiInfo = (FinishFoodInfo) FinishFoodInfo.READER.readCheckObject(din, version);
                opInfo = (FoodOpInfo) FoodOpInfo.READER.readCheckObject(din, version);
                quickFinishId = din.readInt();
            }
            // realPrice must be derived after foodInfo is complete: the catalog price for
            // non-real-time foods, otherwise calcRealPrice from need and num.
            if (version > 40) {
                realPrice = din.readInt();
            } else {
                if (!foodInfo.isRealTime()) {
                    realPrice = foodInfo.getPrice();
                } else {
                    realPrice = calcRealPrice();
                }
            }
            if (version > 44) {
                this.foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din, version);
                if (version > 48) {
                    oldDetailIds = din.readUTF();
                }
            }
            if (version > 51) {
                this.specification = FoodSpecification.READER.readCheckObject(din, version);
                if (version > 61) {
                    this.practices = (FoodPractice[]) FoodPractice.READER.readArray(din, version);
                } else {
                    // Versions 52 to 61 hold one practice, wrapped here into a one-element array.
                    this.setPractice(FoodPractice.READER.readCheckObject(din, version));
                }

            }


            if (version > 56) {
                this.orderIndex = din.readInt();//点菜序号
            }

            if (version > 60) {
                this.priceChangeInfo = (FoodOpInfo) FoodOpInfo.READER.readCheckObject(din, version);
            }
            if (version > 67) {
                this.orderSingleDiscountReason = din.readUTF();
            }

            if (version > 71) {
                this.mergeId = din.readUTF();
                this.oldMergeId = din.readUTF();
            }
            if (version > 73) {
                this.outSpecificationStr = din.readUTF();
                this.printCategory = din.readUTF();
            }


            if (version > 79) {
                this.foodAdditions = (FoodAddition[]) FoodAddition.READER.readArray(din, version);
            }
            success = true;
        } catch (Throwable t) {
        }
        return success;
    }

    /**
     * Replaces the catalog price in the pricing methods whenever it is non-null.
     */
    private FoodSpecification specification;// 菜品规格 版本52 使用
    private FoodPractice[] practices;//做法数组 版本62 使用
    private FoodActivityDetail foodActivityDetail;//特价商品 版本45 增加
    /**
     * Extra items whose price-up and count feed the addition-charge helpers; stored in the
     * versioned format only above version 79.
     */
    private FoodAddition[] foodAdditions;
    private FoodOpInfo priceChangeInfo;
    /**
     * Integer price in the same scale as the catalog price; for records older than version 41 the
     * versioned read derives it instead of reading it.
     */
    protected int realPrice;//原始售价
}
