/*
 * Turns a shift handover, made of a Duty and its DutyInfo, into one nested ArrayPrintArgument for
 * printing. buildArgument first calls the row builders for payments, food types, food categories,
 * foods, gifts and cancellations. It then totals payment figures and packs scalar values, a
 * 31-slot array of row groups and a flag array into the result. Type and category rows get child
 * rows of matching foods found by getFoods and getFoodsByCategory, and getFoods writes a default
 * type into combo food objects it scans. Every value is placed purely by position, so inserting or
 * reordering one shifts all later indexes.
 */
package com.px.print.argument;

import com.chen.json.JsonDouble;
import com.chen.util.IntRef;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.duty.VipDuty;
import com.px.duty.VipPayInfo;
import com.px.order.FoodSellDetail;
import com.px.pay.PayMethod;
import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 交接班打印参数
 *
 */
public class SwitchDutyArgument extends BaseArgument {

    private static final String TAG = "SwitchDutyArgument";

    private final User user;
    private final Duty duty;

    /**
     * user supplies the printed name, and duty supplies both the header values and the DutyInfo;
     * both are dereferenced without null checks in buildArgument.
     */
    public SwitchDutyArgument(PrintType printManager, User user, Duty duty, float money) {
        super(printManager);
        this.user = user;
        this.duty = duty;
    }

    /**
     * Builds one row per PayInfo and reports totals through the two out-parameters: every
     * payment's count is added to payCount, and the sum of getMoney values is written to payMoney.
     * A null array yields an empty array and a payMoney of 0. Each row carries the name, the count
     * text, money, the unreceived part and real money, plus six flags.
     */
    private ArrayPrintArgument[] getPayArgument(PayInfo[] pays, IntRef payCount, JsonDouble payMoney) {
        ArrayPrintArgument[] mpas = new ArrayPrintArgument[pays == null ? 0 : pays.length];

        double notRealMoney;

        double mpayMoney = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayInfo pi = pays[i];
                payCount.add(pi.getCount());
                mpayMoney += pi.getMoney();

                // Part of the amount not actually received, e.g. money 100 and real money 80 give
                // 20.
                notRealMoney = pi.getMoney() - pi.getRealMoney();
                boolean isDiscount = pi.getPayMethod() != null && pi.getPayMethod().isDiscount();

                // Stays false when the payment has no PayMethod. For rtype 2 or 3 the count text
                // gains the piece number, e.g. count 3 and num 5 print as 3(5张).
                boolean couponOrGroupon = false;
                PayMethod pm = pi.getPayMethod();
                if (pm != null) {
                    int rtype = pm.getRtype();
                    if (rtype != 2 && rtype != 3) {
                        //没有张
                        couponOrGroupon = false;
                    } else {
                        //优惠券和团购券要显示张数
                        couponOrGroupon = true;
                    }
                }
                // The flags use 0.005 as the threshold, so amounts below half a cent count as
                // zero; the last two flags are negations of each other, so exactly one of them is
                // true, and both depend on a non-null PayMethod being a discount.
                ArrayPrintArgument pa = new ArrayPrintArgument(new Object[]{
                        pi.getName(),
                        pi.getCount() + (couponOrGroupon ? "(" + pi.getNum() + "张)" : ""), pi.getMoney(), notRealMoney,
                        pi.getRealMoney()}, 0, (PrintArgument[][]) null,
                        new boolean[]{
                                pi.getCount() > 0,
                                pi.getMoney() > 0.005f,
                                notRealMoney > 0.005f,
                                pi.getRealMoney() > 0.005f,
                                // 是否代金券
                                isDiscount,
                                //不是赠送和代金券
                                !isDiscount

                        });
                mpas[i] = pa;

            }
        }
        // Executed even when pays is null, so the caller's payMoney is always set, to 0 in that
        // case.
        payMoney.setValue(mpayMoney);

        return mpas;
    }

    /**
     * Builds one row per food category holding name, need, real, discount and number. When foods
     * is given, the last category entry is not turned into a row, so the last slot of the returned
     * array stays null. In that case every built row gets child rows for the foods of its category
     * from a recursive call with foods null, so those children have no children of their own.
     */
    private ArrayPrintArgument[] getFoodCategorySellArgument(FoodSellDetail[] foodCates, FoodSellDetail[] foods) {
        ArrayPrintArgument[] mpas = new ArrayPrintArgument[foodCates == null ? 0 : foodCates.length];
        List<FoodSellDetail> foodCategoryFoods = null;
        if (foodCates != null) {
            int end;
            if (foods == null) {
                end = foodCates.length;
            } else {
                // Example: five category entries with foods present build rows 0 to 3, and slot 4
                // is left null.
                end = foodCates.length - 1;
            }

            for (int i = 0; i < end; i++) {
                FoodSellDetail fs = foodCates[i];
                String foodCate = fs.getFoodName();

                ArrayPrintArgument foodCategoryArg = new ArrayPrintArgument(new Object[]{
                        foodCate, fs.getNeed(), fs.getReal(), fs.getDiscount(), fs.getNum()
                });
                mpas[i] = foodCategoryArg;
                if (foods != null) {
                    // One list is reused across iterations; clearing it is safe because toArray in
                    // getFoodsByCategory has already copied the previous category's foods into a
                    // fresh array.
                    if (foodCategoryFoods == null) {
                        foodCategoryFoods = new ArrayList<FoodSellDetail>();
                    } else {
                        foodCategoryFoods.clear();
                    }
                    // Child rows under a category use start 51, while child rows under a food type
                    // use 36.
                    foodCategoryArg.setStart(51);
                    foodCategoryArg.setPas(new ArrayPrintArgument[][]{
                            getFoodCategorySellArgument(getFoodsByCategory(foodCate, foods, foodCategoryFoods), null)
                    });
                }
            }
        }
        return mpas;
    }


    /**
     * Same shape as the category builder but for food types. With foods present the last entry is
     * skipped, each row gets child rows of foods of that type via getFoods, and the top-level rows
     * are sorted with FoodTypeSorter(0). Called with foods null, it builds flat rows for every
     * entry in input order, which is how buildArgument makes the food, gift and cancel lists.
     */
    private ArrayPrintArgument[] getFoodTypeSellArgument(FoodSellDetail[] foodTypes, FoodSellDetail[] foods) {
        ArrayPrintArgument[] mpas = new ArrayPrintArgument[foodTypes == null ? 0 : foodTypes.length];
        List<FoodSellDetail> foodTypeFoods = null;
        if (foodTypes != null) {
            int end;
            if (foods == null) {
                end = foodTypes.length;
            } else {
                end = foodTypes.length - 1;
            }

            for (int i = 0; i < end; i++) {
                FoodSellDetail fs = foodTypes[i];
                String foodType = fs.getFoodName();

                ArrayPrintArgument foodTypeArg = new ArrayPrintArgument(new Object[]{
                        foodType, fs.getNeed(), fs.getReal(), fs.getDiscount(), fs.getNum()
                });

                mpas[i] = foodTypeArg;
                if (foods != null) {
                    if (foodTypeFoods == null) {
                        foodTypeFoods = new ArrayList<FoodSellDetail>();
                    } else {
                        foodTypeFoods.clear();
                    }
                    foodTypeArg.setStart(36);
                    foodTypeArg.setPas(new ArrayPrintArgument[][]{
                            getFoodTypeSellArgument(getFoods(foodType, foods, foodTypeFoods), null)
                    });
                }
            }

        }

        // Sorting happens only at the top level; child rows built with foods null keep the order
        // of the food array.
        if (foods != null) {
            Arrays.sort(mpas, new FoodTypeSorter(0));
        }
        return mpas;
    }

    /**
     * 获得某一类别下的菜名
     *
     */
    private FoodSellDetail[] getFoods(String foodType, FoodSellDetail[] foods, List<FoodSellDetail> foodTypeFoods) {
        // Appends to the caller's list every food whose type equals foodType, except the entry
        // named 菜品合计：, and returns them as a new array. A food with comboNum above 0 and an empty
        // type is given the type 套餐 on the shared object itself, so it matches the 套餐 type row
        // here and in every later scan.
        int end = foods.length;
        for (int i = 0; i < end; i++) {
            FoodSellDetail food = foods[i];
            if (food.getComboNum() > 0) {
                if (StringTool.isEmpty(food.getFoodType())) {
                    food.setFoodType("套餐");
                }
            }
            if (food.getFoodType().equals(foodType) && !StringTool.equals(food.getFoodName(), "菜品合计：")) {
                foodTypeFoods.add(food);
            }
        }
        return foodTypeFoods.toArray(new FoodSellDetail[foodTypeFoods.size()]);
    }

    /**
     * 某一菜类下的所有菜
     *
     */
    private FoodSellDetail[] getFoodsByCategory(String foodCategory, FoodSellDetail[] foods, List<FoodSellDetail> foodCategoryFoods) {
        // Matches foods by exact category name and appends them to the caller's list; unlike
        // getFoods, it excludes no total entry by name and changes no food object.
        int end = foods.length;
        for (int i = 0; i < end; i++) {
            FoodSellDetail foodSellDetail = foods[i];
            if (foodSellDetail.getFoodCategoryName().equals(foodCategory)) {
                foodCategoryFoods.add(foodSellDetail);
            }
        }
        return foodCategoryFoods.toArray(new FoodSellDetail[foodCategoryFoods.size()]);
    }


    /**
     * Assembles the handover receipt in three steps: rows for each section first, then totals read
     * from the food sell total entry and from the payments, and finally the single argument with
     * start 20.
     */
    @Override
    protected PrintArgument buildArgument(int option) {
        //交接班详单
        DutyInfo di = duty.getDutyInfo();
        // A DutyInfo missing from the duty is replaced by DutyInfo.READER, so the rest of the
        // method reads it without null checks.
        if (di == null) {
            di = DutyInfo.READER;
        }

        IntRef payCount = new IntRef();
        JsonDouble payMoney = new JsonDouble(0);
        //支付
        PayInfo[] pays = di.getPays();
        ArrayPrintArgument[] mpas = getPayArgument(pays, payCount, payMoney);
        //菜品分类销售
        ArrayPrintArgument[] foodTypes = getFoodTypeSellArgument(di.getFoodTypeSell(), di.getFoodSell());
        //菜类销售
        ArrayPrintArgument[] foodCategories = getFoodCategorySellArgument(
                di.getFoodCategorySell(), di.getFoodSell());

        //菜品销售
        ArrayPrintArgument[] foods = getFoodTypeSellArgument(di.getFoodSell(), null);
        //退菜
        FoodSellDetail[] cancels = di.getFoodCancel();
        //赠菜
        FoodSellDetail[] gifts = di.getFoodGift();
        //赠菜
        ArrayPrintArgument[] giftFoods = getFoodTypeSellArgument(gifts, null);
        //退菜
        ArrayPrintArgument[] cancelFoods = getFoodTypeSellArgument(cancels, null);

        // These stay 0 when there is no food sell data.
        double foodSellCount = 0;
        double foodSellNeedMoneyCount = 0;
        double foodSellRealMoneyCount = 0;
        //菜品销售那一行的总额
        FoodSellDetail[] fs = di.getFoodSell();
        if (fs != null && fs.length > 0) {
            // The last food sell entry is used as the totals line; its number, need and real
            // amounts feed the food sales summary.
            FoodSellDetail total = fs[fs.length-1];
            foodSellCount = total.getNum();
            foodSellNeedMoneyCount = total.getNeed();
            foodSellRealMoneyCount = total.getReal();
        }

        // realCount and realMoney sum over all payments, while notRealCount only adds the counts
        // of payments whose money exceeds real money by more than 0.0001, e.g. money 50, real 45
        // and count 2 add 2.
        int realCount = 0;
        int notRealCount = 0;
        double realMoney = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayInfo pi = pays[i];
                realCount += pi.getRealCount();
                realMoney += pi.getRealMoney();
                if (pi.getMoney() - pi.getRealMoney() > 0.0001) notRealCount += pi.getCount();
            }
        }

        // 会员相关数据统计
        VipDuty vipDuty = di.getVipDuty();

        //交接班详情里添加交班时间
        String dutyTime = di.getDutyTime();

        //折扣金额
        double discountTotal = di.getOldNeedMoney() - di.getNeedMoney();
        //外卖折扣金额
        double outDiscountTotal = di.getOutNeedMoney() - di.getOutRealMoney();

        // The discount totals, old need minus need (e.g. 120 − 100 = 20) and outside need minus
        // outside real, print only when NumTool.haveMoney accepts them, else 0.0. Service charge
        // is divided by 100, so 10 becomes 0.1. Row-group slots: payments 0, food types 8, foods
        // 16, gifts 17, cancels 18, member recharge and deposit payments 20 and 21, categories 30.
        // The ten flags test memo, free and credit counts, the gift and cancel last entries, the
        // deposit setting, unreceived and received payments, duty time and reprint count.
        ArrayPrintArgument pa = new ArrayPrintArgument(new Object[]{
                duty.getId(),
                TimeTool.dateTime(duty.getStartTime()),
                TimeTool.dateTime(duty.getEndTime()),
                user.getPrintName(),
                duty.getToName(),
                di.getTableCount(),
                //未结桌数
                di.getNotBillCount(),
                di.getPeopleCount(),
                //备用金
                duty.getImprestMoney(),
                //交班备注
                duty.getMemo(),
                //免单数
                di.getFreeCount(),
                //挂账数
                di.getCreditCount(),
                //免单金额
                di.getFreeMoney(),
                //实际支付笔数
                payCount.value,
                //交班金额
                duty.getNeedMoney(),
                //流水金额
                duty.getPreMoney(),
                //桌均
                di.getMoneyPerOrder(),
                //人均
                di.getMoneyPerPeople(),
                //赠送金额
                di.getGiftMoney(),
                //折扣金额
                di.getDiscountMoney(),
                //服务费比例
                di.getServiceCharge() / 100.0,
                //菜品实收
                di.getFoodRealMoney(),
                //超出结算时长的费用
                di.getOverFlowMoney(),
                //抹零方式抹零
                di.getWipeMethodWipe(),
                //抹零金额
                di.getWipeMoney(),
                //抹零合计
                di.getWipeMethodWipe() + di.getWipeMoney(),
                //收银员
                duty.getCashier(),

                //充值金额（会员充次）
                vipDuty.getVipAddCount(),
                vipDuty.getVipRechargeCount(),
                //会员储值
                vipDuty.getVipDeposit(),
                //会员余额支付
                vipDuty.getVipWithdrawal(),
                //未结算支付
                di.getNotBillMoney(),
                di.getOldNeedMoney(),
                payMoney.getValue(),
                di.getRecieveDeposit(),
                di.getBillDeposit(),
                //菜品销售统计使用
                foodSellCount,
                foodSellNeedMoneyCount,
                foodSellRealMoneyCount,

                // 充值赠送
                vipDuty.getVipRechargeGiftMoney(),
                vipDuty.getVipRechargeGiftScore(),

                //优惠券和团购券总额
                di.getCouponDiscount(),
                di.getGrouponDiscount(),
                di.getCouponDiscount() + di.getGrouponDiscount(),
                //优惠总额
                NumTool.haveMoney(discountTotal) ? discountTotal : 0.0,
                //实收笔数
                realCount,
                //实收金额
                realMoney,
                //交班时间,
                dutyTime,
                printType.getPrintSource().getRestaurantName(),

                //内用，外卖现金收入
                di.getInNeedMoney(),
                di.getOutNeedMoney(),
                di.getInRealMoney(),
                di.getOutRealMoney(),
                NumTool.haveMoney(outDiscountTotal) ? outDiscountTotal : 0.0,
                di.getMdPreDiscountMoney()
        }, 20,
                // 多组数据
                new ArrayPrintArgument[][]{
                        //支付销售、菜品分类销售

                        mpas, null, null, null, null, null, null, null, foodTypes, null,
                        null, null, null, null, null, null, foods, giftFoods, cancelFoods, null,
                        getPayArguments(vipDuty.getVipRechargePays()),
                        getPayArguments(vipDuty.getVipDepositPays()), null, null, null, null,
                        null, null, null, null, foodCategories
                },
                // 是否有备注、是否免单、是否挂账等
                new boolean[]{StringTool.isNotEmpty(duty.getMemo()), di.getFreeCount() > 0, di.getCreditCount() > 0,
                        gifts != null && gifts.length > 0 && gifts[gifts.length - 1].getNum() > 0,
                        cancels != null && cancels.length > 0 && cancels[cancels.length - 1].getNum() > 0,
                        printType.getPrintSource().getSet().isDeposit(), notRealCount > 0,
                        realCount > 0, StringTool.isNotEmpty(dutyTime),di.getRePrintCount() > 0 }
        );

        return pa;
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 1, duty.getId(), "");
    }

    @Override
    protected int getModelType() {
        return 1;
    }

    /**
     * 充值/押金参数
     *
     * @param pays 充值/押金
     * @return 参数
     */
    public static ArrayPrintArgument[] getPayArguments(VipPayInfo[] pays) {
        // Builds rows of type name, count and money for member recharge or deposit payments. It
        // returns null rather than an empty array for null or empty input, and a null entry leaves
        // a null slot at its index. Type 8 prints as 其他; other types take PayMethod.getTypeName.
        ArrayPrintArgument[] arguments;
        if (pays != null && pays.length > 0) {
            int size = pays.length;
            arguments = new ArrayPrintArgument[size];
            // 给打印参数赋值
            for (int i = 0; i < size; i++) {
                VipPayInfo p = pays[i];
                if (p != null) {
                    int type = p.getType();
                    arguments[i] = new ArrayPrintArgument(new Object[]{
                            type == 8 ? "其他" : PayMethod.getTypeName(type),
                            p.getCount(), p.getMoney()
                    });
                }
            }
        } else {
            arguments = null;
        }
        return arguments;
    }


}
